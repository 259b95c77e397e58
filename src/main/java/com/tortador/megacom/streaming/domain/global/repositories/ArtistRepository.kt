/*
 * Declares the artist queries: listings, paged listings, text search with a count, and lookups by
 * id or genre. Each result is an RxJava Flowable, and only some calls take a Language.
 */
package com.tortador.megacom.streaming.domain.global.repositories

import com.tortador.megacom.streaming.domain.global.models.Artist
import com.tortador.megacom.streaming.domain.global.models.Language
import io.reactivex.Flowable

interface ArtistRepository {
    fun getHomeArtistPreviewList(lang: Language): Flowable<List<Artist>>

    fun getAllArtists(): Flowable<List<Artist>>

    fun findArtists(text: String): Flowable<List<Artist>>

    fun findArtists(text: String, page: Int?, pageSize: Int?): Flowable<List<Artist>>

    fun findArtistsCount(text: String): Flowable<Int>

    /**
     * The nullable page and pageSize match the paged findArtists overload, so the same pager
     * arguments fit both.
     */
    fun getAllArtistsPageable(page: Int?, pageSize: Int?): Flowable<List<Artist>>

    fun getArtistById(id: Long, lang: Language): Flowable<Artist>

    fun getSixGenreArtists(id: Long, lang: Language): Flowable<List<Artist>>

}
