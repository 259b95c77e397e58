/*
 * Declares the compilation endpoints as a Retrofit interface returning RxJava Flowables: a
 * pageable list and a single compilation by id. Both calls take a required language query. create
 * builds the implementation from a configured Retrofit instance.
 */
package com.tortador.megacom.streaming.data.network.services

import com.tortador.megacom.streaming.domain.global.models.Compilation
import com.tortador.megacom.streaming.domain.global.models.Language
import io.reactivex.Flowable
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface CompilationApiService {

    /**
     * page is a Long here, where most other list calls take an Int; null paging or sorting values
     * are left out of the URL.
     */
    @GET("public/content/compilations")
    fun getAllCompilation(
            @Query("page") page: Long?,
            @Query("pageSize") pageSize: Int?,
            @Query("sort") sort: String?,
            @Query("asc") asc: Boolean?,
            @Query("random") random: Boolean?,
            @Query("lang") lang: Language
    ): Flowable<List<Compilation>>

    /**
     * The id fills the path, and lang is always sent because it cannot be null.
     */
    @GET("public/content/compilations/{id}")
    fun getCompilationById(
            @Path("id") id: Long,
            @Query("lang") lang: Language
    ): Flowable<Compilation>

    companion object {
        fun create(retrofit: Retrofit): CompilationApiService {
            return retrofit.create(CompilationApiService::class.java)
        }
    }
}
