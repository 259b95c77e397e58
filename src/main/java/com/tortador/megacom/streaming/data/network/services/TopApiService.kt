/*
 * Declares Retrofit GET calls for ranked melody lists. Three come from the public content API
 * (radio hits, most listened and most downloaded), and two more come from a no-auth streaming
 * path. None of them sends a token header. The first three require page and pageSize and emit
 * decoded melodies once through a Flowable. The no-auth pair take nullable paging and return an
 * untyped Flowable<Any>, leaving the body's shape to the caller.
 */
package com.tortador.megacom.streaming.data.network.services

import com.tortador.megacom.streaming.domain.global.models.Melody

import io.reactivex.Flowable

import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

interface TopApiService {

    /**
     * page and pageSize are non-null, so they are always sent, while a null sort, asc or random is
     * omitted.
     */
    @GET("public/content/melodies/radio")
    fun getRadioHits(
            @Query("page") page: Int,
            @Query("pageSize") pageSize: Int,
            @Query("sort") sort: String?,
            @Query("asc") asc: Boolean?,
            @Query("random") random: Boolean?
    ): Flowable<List<Melody>>

    @GET("public/content/melodies/top/listened")
    fun getTopListens(
            @Query("page") page: Int,
            @Query("pageSize") pageSize: Int,
            @Query("sort") sort: String?,
            @Query("asc") asc: Boolean?,
            @Query("random") random: Boolean?
    ): Flowable<List<Melody>>

    @GET("public/content/melodies/top/downloaded")
    fun getTopDownloaded(
            @Query("page") page: Int,
            @Query("pageSize") pageSize: Int,
            @Query("sort") sort: String?,
            @Query("asc") asc: Boolean?,
            @Query("random") random: Boolean?
    ): Flowable<List<Melody>>

    /**
     * These send page_number rather than page, and a null pageNumber or pageSize is left out of
     * the URL.
     */
    @GET("streaming-api/no-auth-api/top/listens")
    fun getTopListenedNoAuth(
            @Query("page_number") pageNumber: Int?,
            @Query("pageSize") pageSize: Int?
    ): Flowable<Any>

    @GET("streaming-api/no-auth-api/top/downloads")
    fun getTopDownloadsNoAuth(
            @Query("page_number") pageNumber: Int?,
            @Query("pageSize") pageSize: Int?
    ): Flowable<Any>


    companion object {
        // Like the other services, this relies on the Retrofit instance having an RxJava 2 call
        // adapter for Flowable and a converter for the melody bodies.
        fun create(retrofit: Retrofit): TopApiService = retrofit.create(TopApiService::class.java)
    }
}
