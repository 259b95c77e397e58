/*
 * Declares the album endpoints as a Retrofit interface whose calls return RxJava Flowables. Paths
 * are relative, so the Retrofit instance passed to create supplies the base URL and converters.
 * Listing albums needs page and pageSize, while the album melodies call lets every paging query be
 * null.
 */
package com.tortador.megacom.streaming.data.network.services

import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.global.models.Language
import com.tortador.megacom.streaming.domain.global.models.Melody
import io.reactivex.Flowable
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface AlbumApiService {

    /**
     * page and pageSize are non-null, so they are always sent; sort, asc or random left null are
     * dropped from the query string by Retrofit.
     */
    @GET("public/content/albums")
    fun listAlbums(
            @Query("page") page: Int,
            @Query("pageSize") pageSize: Int,
            @Query("sort") sort: String?,
            @Query("asc") asc: Boolean?,
            @Query("random") random: Boolean?
    ): Flowable<List<Album>>

    /**
     * lang is non-null here, so a language query is always part of the request.
     */
    @GET("public/content/albums/{id}")
    fun oneAlbum(@Path("id") id: Long, @Query("lang") lang: Language): Flowable<Album>

    @GET("public/content/albums/{id}/melodies")
    fun oneAlbumMelodies(
            @Path("id") id: Long,
            @Query("page") page: Int?,
            @Query("pageSize") pageSize: Int?,
            @Query("sort") sort: String?,
            @Query("asc") asc: Boolean?,
            @Query("random") random: Boolean?
    ): Flowable<List<Melody>>

    companion object {
        // Each call to create asks Retrofit for a new generated implementation of this interface.
        fun create(retrofit: Retrofit): AlbumApiService {
            return retrofit.create(AlbumApiService::class.java)
        }
    }
}
