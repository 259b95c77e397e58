/*
 * Connects the domain album repository to the shared network services. Each method forwards to one
 * call on an album, artist, tag or search service taken from ServiceFactory and returns that
 * stream unchanged. Fixed paging and flag arguments are filled in here, so callers supply only
 * ids, text or language.
 */
package com.tortador.megacom.streaming.data.repositories

import com.tortador.megacom.streaming.data.network.ServiceFactory
import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.global.models.Artist
import com.tortador.megacom.streaming.domain.global.models.Language
import com.tortador.megacom.streaming.domain.global.repositories.AlbumRepository

import io.reactivex.Flowable

class AlbumRepositoryImpl : AlbumRepository {

    private val albumApiService = ServiceFactory.albumApiService

    private val artistApiService = ServiceFactory.artistApiService

    private val tagApiService = ServiceFactory.tagApiService

    private val searchApiService = ServiceFactory.searchApiService

    override fun getNoveltyAlbums(): Flowable<List<Album>> {
        return albumApiService.listAlbums(1, 6,
            null, false, null)
    }

    /**
     * Sends the same fixed 1 and 6 as getNoveltyAlbums, but through the tag service with the
     * caller's tag id and language.
     */
    override fun getSixRandomGenreAlbums(id: Long, language: Language): Flowable<List<Album>> {
        return tagApiService.getAlbumsByTagPageable(id, language, 1, 6,
            null, false, null)
    }

    override fun getAlbumsByArtistId(id: Long): Flowable<List<Album>> {
        return artistApiService.artistAlbums(id, null, null, null, false, null)
    }

    /**
     * Differs from getAlbumsByArtistId only in the fifth argument, true here and false there, so
     * the two methods send different requests and can't be swapped.
     */
    override fun getAlbumsByArtist(artist: Artist): Flowable<List<Album>> {
        return artistApiService.artistAlbums(artist.id, null, null, null, true, null)
    }

    override fun getAlbumById(id: Long, language: Language): Flowable<Album> {
        return albumApiService.oneAlbum(id, language)
    }

    /**
     * Preview search: page 1 with page size 3, delegated to the three-argument overload.
     */
    override fun findAlbums(text: String): Flowable<List<Album>> {
        return findAlbums(text, 1, 3)
    }

    override fun findAlbums(text: String, page: Int?, pageSize: Int?): Flowable<List<Album>> {
        return searchApiService.searchAlbums(text, page, pageSize, null, null, null)
    }

    override fun findAlbumsCount(text: String): Flowable<Int> {
        return searchApiService.albumsCount(text)
    }
}
