/*
 * Reads genre tags from the tag service: a short popular list, the full list, or one tag by id.
 * Each call passes the caller's language.
 */
package com.tortador.megacom.streaming.data.repositories

import com.tortador.megacom.streaming.data.network.ServiceFactory
import com.tortador.megacom.streaming.domain.global.models.Language
import com.tortador.megacom.streaming.domain.global.models.Tag
import com.tortador.megacom.streaming.domain.global.repositories.GenresRepository

import io.reactivex.Flowable

class GenresRepositoryImpl : GenresRepository {

    private val tagApiService = ServiceFactory.tagApiService

    override fun getPopularGenres(language: Language): Flowable<List<Tag>> {
        // The popular list differs from getAllGenres only by the fixed 1 and 5 and the true in the
        // fifth slot.
        return tagApiService.getAllTags(1, 5, null,
            null, true, language)
    }

    override fun getAllGenres(language: Language): Flowable<List<Tag>> {
        return tagApiService.getAllTags(null, null, null,
            null, null, language)
    }

    override fun getTagById(id: Long, language: Language): Flowable<Tag> {
        return tagApiService.getTagById(id, language)
    }
}
