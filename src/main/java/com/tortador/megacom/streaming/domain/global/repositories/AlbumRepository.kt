/*
 * Declares the album queries the domain layer reads from. Every call returns an RxJava Flowable of
 * albums, one album or a count, and only the genre and id lookups take a Language.
 */
package com.tortador.megacom.streaming.domain.global.repositories

import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.global.models.Artist
import com.tortador.megacom.streaming.domain.global.models.Language
import io.reactivex.Flowable

interface AlbumRepository {
    fun getSixRandomGenreAlbums(idGenre: Long, lang: Language): Flowable<List<Album>>
    fun getAlbumById(id: Long, lang: Language): Flowable<Album>
    fun getNoveltyAlbums(): Flowable<List<Album>>
    fun getAlbumsByArtistId(id: Long): Flowable<List<Album>>
    fun getAlbumsByArtist(artist: Artist): Flowable<List<Album>>

    fun findAlbums(text: String): Flowable<List<Album>>
    /**
     * page and pageSize are nullable here, so callers may pass null. How null is handled is left
     * to the implementation.
     */
    fun findAlbums(text: String, page: Int?, pageSize: Int?): Flowable<List<Album>>
    fun findAlbumsCount(text: String): Flowable<Int>

}
