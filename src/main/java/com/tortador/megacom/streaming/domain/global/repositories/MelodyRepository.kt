/*
 * Declares the track queries behind the catalogue screens: random, novelty, chart, genre, album
 * and artist lists, plus text search with a count. Most calls return an RxJava Flowable. The id
 * and playlist lookups return a Single and complete after one list.
 */
package com.tortador.megacom.streaming.domain.global.repositories

import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.global.models.Artist
import com.tortador.megacom.streaming.domain.global.models.Melody
import io.reactivex.Flowable
import io.reactivex.Single

interface MelodyRepository {
    fun getFourRandomMelodies(): Flowable<List<Melody>>
    fun getFiveRandomNoveltyMelodies(): Flowable<List<Melody>>
    fun getMostListenedMelodies(page: Int, pageSize: Int): Flowable<List<Melody>>
    /**
     * isAsc defaults to null, so Kotlin callers may leave it out, as
     * HomeDetailsInteractor.loadAlbumTracks does. The meaning of null is left to the
     * implementation.
     */
    fun getAlbumMelodies(idAlbum: Long, isAsc: Boolean? = null): Flowable<List<Melody>>
    fun getFifteenGenreMelodies(id: Long): Flowable<List<Melody>>
    fun getAlbumMelodies(album: Album): Flowable<List<Melody>>
    /**
     * Takes a MutableList and answers with a Single, unlike the Flowable reads around it.
     */
    fun getMelodiesByIds(ids: MutableList<Long>): Single<List<Melody>>
    /**
     * Genre, artist and chart lists take page and pageSize, as the searches do.
     */
    fun getGenreMelodies(idTag: Long, page: Int, pageSize: Int): Flowable<List<Melody>>
    fun getFiveGenreMelodies(idTag: Long): Flowable<List<Melody>>
    fun getArtistMelodies(id: Long): Flowable<List<Melody>>
    fun getMelodiesByArtistId(id: Long, page: Int, pageSize: Int): Flowable<List<Melody>>
    fun getTopDownloadedMelodies(page: Int, pageSize: Int): Flowable<List<Melody>>
    fun getRadioHitsMelodies(page: Int, pageSize: Int): Flowable<List<Melody>>
    fun getNoveltyMelodiesSortedByIdMmp(page: Int, pageSize: Int): Flowable<List<Melody>>
    fun getSortedByLikesMelodies(page: Int, pageSize: Int): Flowable<List<Melody>>
    fun getMelodiesByArtist(artist: Artist): Flowable<List<Melody>>
    fun findMelodies(text: String): Flowable<List<Melody>>
    fun findMelodies(text: String, page: Int, pageSize: Int): Flowable<List<Melody>>
    fun findMelodiesCount(text: String): Flowable<Int>
    /**
     * This parameterless overload is the one getHomeData zips into the home screen, separate from
     * the paged version above.
     */
    fun getMostListenedMelodies(): Flowable<List<Melody>>
    /**
     * The only call here that needs a token, so it serves user playlists rather than the public
     * catalogue.
     */
    fun getPlaylistMelodies(token: String, idPlaylist: Long): Single<List<Melody>>

}
