/*
 * Declares compilation queries, each emitted as an RxJava Flowable and each taking a Language.
 * Searches come in unpaged, paged and count forms over the same query text.
 */
package com.tortador.megacom.streaming.domain.global.repositories

import com.tortador.megacom.streaming.domain.global.models.Artist
import com.tortador.megacom.streaming.domain.global.models.Compilation
import com.tortador.megacom.streaming.domain.global.models.Language
import io.reactivex.Flowable

interface CompilationRepository {
    fun getFiveRandomCompilations(lang: Language): Flowable<List<Compilation>>
    fun getCompilationById(idCompilation: Long, lang: Language): Flowable<Compilation>
    /**
     * Keyed by the same idCompilation as getCompilationById, but it yields the compilation's
     * artists rather than the compilation.
     */
    fun getCompilationArtistsById(idCompilation: Long, lang: Language): Flowable<List<Artist>>
    fun getAllCompilations(lang: Language): Flowable<List<Compilation>>

    fun findCompilation(query: String, language: Language) : Flowable<List<Compilation>>

    /**
     * Unlike the album and artist searches, page and pageSize here are non-null Int, and a
     * Language is required.
     */
    fun findCompilation(query: String, page: Int, pageSize: Int, language: Language) : Flowable<List<Compilation>>

    fun findCompilationCount(query: String, language: Language) : Flowable<Int>

}
