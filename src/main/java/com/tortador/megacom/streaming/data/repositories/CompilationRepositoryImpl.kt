/*
 * Serves compilations from the compilation, tag and search services held from ServiceFactory,
 * passing the caller's language on every call and returning each service stream unchanged. A
 * compilation's artists are fetched through the tag service with the compilation id, so
 * compilation ids and tag ids are used as the same key here.
 */
package com.tortador.megacom.streaming.data.repositories

import com.tortador.megacom.streaming.data.network.ServiceFactory
import com.tortador.megacom.streaming.domain.global.models.Artist
import com.tortador.megacom.streaming.domain.global.models.Compilation
import com.tortador.megacom.streaming.domain.global.models.Language
import com.tortador.megacom.streaming.domain.global.repositories.CompilationRepository

import io.reactivex.Flowable

class CompilationRepositoryImpl : CompilationRepository {

    private val compilationApiService = ServiceFactory.compilationApiService

    private val tagApiService = ServiceFactory.tagApiService

    private val searchApiService = ServiceFactory.searchApiService

    /**
     * Sends the fixed 1 and 5 and true in the fifth slot; getAllCompilations sends null in all of
     * those places.
     */
    override fun getFiveRandomCompilations(language: Language): Flowable<List<Compilation>> {
        return compilationApiService.getAllCompilation(
            1, 5,
            null, null, true, language
        )
    }

    override fun getAllCompilations(language: Language): Flowable<List<Compilation>> {
        return compilationApiService.getAllCompilation(
            null, null,
            null, null, null, language
        )
    }

    override fun getCompilationById(id: Long, language: Language): Flowable<Compilation> {
        return compilationApiService.getCompilationById(id, language)
    }

    /**
     * Reuses the tag artist endpoint with the compilation id and null paging, the same call
     * ArtistRepositoryImpl makes for genre artists.
     */
    override fun getCompilationArtistsById(id: Long, language: Language): Flowable<List<Artist>> {
        return tagApiService.getArtistsByTagPageable(id, language, null, null, null, false, null)
    }

    /**
     * Preview search with page 1 and page size 3; the total comes separately from
     * findCompilationCount.
     */
    override fun findCompilation(text: String, language: Language): Flowable<List<Compilation>> {
        return findCompilation(text, 1, 3, language)
    }

    override fun findCompilation(
        text: String,
        page: Int,
        pageSize: Int,
        language: Language
    ): Flowable<List<Compilation>> {
        return searchApiService.compilationsByTitlePageable(
            text, page, pageSize, null,
            null, null, language
        )
    }

    override fun findCompilationCount(text: String, language: Language): Flowable<Int> {
        return searchApiService.compilationsCount(text, language)
    }
}
