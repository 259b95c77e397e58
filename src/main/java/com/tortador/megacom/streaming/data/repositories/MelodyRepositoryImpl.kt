/*
 * Routes every melody query to one of seven services from ServiceFactory: random, tag, top,
 * artist, album, search and melody. Methods pick fixed paging, sort keys and flags and return the
 * service stream untouched. Most return Flowable, while the lookups by id list and by playlist
 * return Single. The novelty lists and getSortedByLikesMelodies are all tag queries on the fixed
 * id 72L with different sort strings.
 */
package com.tortador.megacom.streaming.data.repositories

import com.tortador.megacom.streaming.data.network.ServiceFactory
import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.global.models.Artist
import com.tortador.megacom.streaming.domain.global.models.Melody
import com.tortador.megacom.streaming.domain.global.repositories.MelodyRepository

import io.reactivex.Flowable
import io.reactivex.Single

class MelodyRepositoryImpl : MelodyRepository {

    private val melodyRandomApiService = ServiceFactory.melodyRandomApiService

    private val tagApiService = ServiceFactory.tagApiService

    private val topApiService = ServiceFactory.topApiService

    private val artistApiService = ServiceFactory.artistApiService

    private val albumApiService = ServiceFactory.albumApiService

    private val searchApiService = ServiceFactory.searchApiService

    private val melodyApiService = ServiceFactory.melodyApiService

    override fun getFourRandomMelodies(): Flowable<List<Melody>> {
        return melodyRandomApiService.getRandomMelodies(1, 4, "random",
            true, true)
    }

    override fun getFiveRandomNoveltyMelodies(): Flowable<List<Melody>> {
        // Tag 72L sorted by "id_mmp". getNoveltyMelodiesSortedByIdMmp sends the same query with
        // caller paging but null instead of false in the last slot, so the two results need not
        // match.
        return tagApiService.getMelodiesByTagPageable(72L, 1, 5, "id_mmp",
            false, false)
    }

    /**
     * Fixed first page of five, through the pageable overload.
     */
    override fun getMostListenedMelodies(): Flowable<List<Melody>> {
        return getMostListenedMelodies(1, 5)
    }

    override fun getMostListenedMelodies(page: Int, pageSize: Int): Flowable<List<Melody>> {
        return topApiService.getTopListens(
            page, pageSize,
            null, true, null
        )
    }

    override fun getFiveGenreMelodies(id: Long): Flowable<List<Melody>> {
        return tagApiService.getMelodiesByTagPageable(
            id, 1, 5,
            null, false, null
        )
    }

    /**
     * Same as getFiveGenreMelodies but with page size 15 and sorted by "like". getGenreMelodies is
     * the pageable form of this exact request.
     */
    override fun getFifteenGenreMelodies(id: Long): Flowable<List<Melody>> {
        return tagApiService.getMelodiesByTagPageable(
            id, 1, 15,
            "like", false, null
        )
    }

    /**
     * Returns only the first five melodies of the artist; getMelodiesByArtistId or
     * getArtistMelodies fetch more.
     */
    override fun getMelodiesByArtist(artist: Artist): Flowable<List<Melody>> {
        return artistApiService.artistMelodies(artist.id, 1, 5, null,
            null, null)
    }

    override fun getMelodiesByArtistId(id: Long, page: Int, pageSize: Int): Flowable<List<Melody>> {
        return artistApiService.artistMelodies(id, page, pageSize, null, null, null)
    }

    /**
     * Uses only the album id from the object and sends false where getAlbumMelodies(id, asc)
     * passes the caller's asc.
     */
    override fun getAlbumMelodies(album: Album): Flowable<List<Melody>> {
        return albumApiService.oneAlbumMelodies(album.id, null, null, null, false, null)
    }

    override fun findMelodies(text: String): Flowable<List<Melody>> {
        return findMelodies(text, 1, 3)
    }

    override fun findMelodies(text: String, page: Int, pageSize: Int): Flowable<List<Melody>> {
        return searchApiService.searchMelodies(text, page, pageSize, null,
            null, null)
    }

    override fun findMelodiesCount(text: String): Flowable<Int> {
        return searchApiService.melodiesCount(text)
    }

    // genre

    override fun getGenreMelodies(idTag: Long, page: Int, pageSize: Int): Flowable<List<Melody>> {
        return tagApiService.getMelodiesByTagPageable(
            idTag, page, pageSize,
            "like", false, null
        )
    }

    /**
     * Same tag 72L as the novelty lists but sorted by "like". Its last argument is false, unlike
     * the null sent by getGenreMelodies.
     */
    override fun getSortedByLikesMelodies(page: Int, pageSize: Int): Flowable<List<Melody>> {
        return tagApiService.getMelodiesByTagPageable(
            72L, page, pageSize,
            "like", false, false
        )
    }

    override fun getTopDownloadedMelodies(page: Int, pageSize: Int): Flowable<List<Melody>> {
        return topApiService.getTopDownloaded(page, pageSize, null, true, null)
    }

    override fun getNoveltyMelodiesSortedByIdMmp(page: Int, pageSize: Int): Flowable<List<Melody>> {
        return tagApiService.getMelodiesByTagPageable(
            72L, page, pageSize, "id_mmp",
            false, null
        )
    }

    override fun getRadioHitsMelodies(page: Int, pageSize: Int): Flowable<List<Melody>> {
        return topApiService.getRadioHits(page, pageSize, null, true, null)
    }

    override fun getMelodiesByIds(ids: MutableList<Long>): Single<List<Melody>> {
        return melodyApiService.getMelodiesByIds(ids)
    }

    /**
     * This sends the token and playlist id, with every remaining argument null.
     */
    override fun getPlaylistMelodies(token: String, id: Long): Single<List<Melody>> {
        return melodyApiService.getPlaylistMelodies(token, id, null, null, null,
            null, null)
    }

    /**
     * Requests page 1 with page size 223 in a single call, unlike the paged getMelodiesByArtistId.
     */
    override fun getArtistMelodies(id: Long): Flowable<List<Melody>> {
        return artistApiService.artistMelodies(id, 1, 223, null, null, null)
    }

    /**
     * The caller chooses the fifth argument; a null asc is passed through as is.
     */
    override fun getAlbumMelodies(id: Long, asc: Boolean?): Flowable<List<Melody>> {
        return albumApiService.oneAlbumMelodies(id, null, null, null, asc, null)
    }
}
