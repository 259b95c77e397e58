/*
 * Forwards artist queries from the domain layer to the tag, artist and search services held from
 * ServiceFactory. Methods fill in fixed arguments and return the service streams as they are, and
 * the short overloads chain to the pageable ones.
 */
package com.tortador.megacom.streaming.data.repositories

import com.tortador.megacom.streaming.data.network.ServiceFactory
import com.tortador.megacom.streaming.domain.global.models.Artist
import com.tortador.megacom.streaming.domain.global.models.Language
import com.tortador.megacom.streaming.domain.global.repositories.ArtistRepository

import io.reactivex.Flowable

class ArtistRepositoryImpl : ArtistRepository {

    private val tagApiService = ServiceFactory.tagApiService

    private val artistApiService = ServiceFactory.artistApiService

    private val searchApiService = ServiceFactory.searchApiService

    override fun getHomeArtistPreviewList(lang: Language): Flowable<List<Artist>> {
        // Same request as getSixGenreArtists, except that the tag id is fixed at 18 instead of
        // coming from the caller.
        return tagApiService.getArtistsByTagPageable(18, lang, 1, 6, null, false, null)
    }

    override fun getAllArtists(): Flowable<List<Artist>> {
        // Delegates with null for both page and page size, so how many artists come back is left
        // to the service's handling of missing paging values.
        return getAllArtistsPageable(null, null)
    }

    override fun getAllArtistsPageable(page: Int?, pageSize: Int?): Flowable<List<Artist>> {
        // the first parameter keeps its default value
        return artistApiService.allArtists(page = page, pageSize = pageSize, sort = "title",
            asc = null, random = null)
    }

    override fun getSixGenreArtists(id: Long, lang: Language): Flowable<List<Artist>> {
        return tagApiService.getArtistsByTagPageable(id, lang, 1, 6, null, false, null)
    }

    override fun getArtistById(id: Long, lang: Language): Flowable<Artist> {
        return artistApiService.artistById(id, lang)
    }


    /**
     * Preview search with page 1 and page size 3, through the overload below.
     */
    override fun findArtists(text: String): Flowable<List<Artist>> {
        return findArtists(text, 1, 3)
    }

    override fun findArtists(text: String, page: Int?, pageSize: Int?): Flowable<List<Artist>> {
        return searchApiService.searchArtists(text, page, pageSize, null, null, null)
    }

    override fun findArtistsCount(text: String): Flowable<Int> {
        return searchApiService.artistsCount(text)
    }
}
