/*
 * Declares Retrofit GET calls for public tag content: a page of tags, a single tag by id, and the
 * albums, melodies and artists under a tag. Each call returns a Flowable that emits the decoded
 * body once and completes. It errors instead on a non-2xx status or a network failure. Nullable
 * paging and sort values are dropped from the URL when null.
 */
package com.tortador.megacom.streaming.data.network.services

import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.global.models.Artist
import com.tortador.megacom.streaming.domain.global.models.Language
import com.tortador.megacom.streaming.domain.global.models.Melody
import com.tortador.megacom.streaming.domain.global.models.Tag

import io.reactivex.Flowable

import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface TagApiService {
    /**
     * lang is required, and its query value is whatever Retrofit's string conversion yields for
     * Language. That is toString() unless a converter factory supplies a different conversion.
     */
    @GET("public/content/tags")
    fun getAllTags(
            @Query("page") page: Int?,
            @Query("pageSize") pageSize: Int?,
            @Query("sort") sort: String?,
            @Query("asc") asc: Boolean?,
            @Query("random") random: Boolean?,
            @Query("lang") lang: Language
    ): Flowable<List<Tag>>

    /**
     * The id is placed in the path, so 7 gives public/content/tags/7, and lang is still sent as a
     * query value.
     */
    @GET("public/content/tags/{id}")
    fun getTagById(@Path("id") id: Long, @Query("lang") lang: Language): Flowable<Tag>

    @GET("public/content/tags/{id}/albums")
    fun getAlbumsByTagPageable(
            @Path("id") id: Long,
            @Query("lang") lang: Language,
            @Query("page") page: Int?,
            @Query("pageSize") pageSize: Int?,
            @Query("sort") sort: String?,
            @Query("asc") asc: Boolean?,
            @Query("random") random: Boolean?
    ): Flowable<List<Album>>

    /**
     * Unlike the album and artist listings, this call sends no lang query. Its page and pageSize
     * are non-null, so they always appear in the URL.
     */
    @GET("public/content/tags/{id}/melodies")
    fun getMelodiesByTagPageable(
            @Path("id") id: Long,
            @Query("page") page: Int,
            @Query("pageSize") pageSize: Int,
            @Query("sort") sort: String?,
            @Query("asc") asc: Boolean?,
            @Query("random") random: Boolean?
    ): Flowable<List<Melody>>

    /**
     * Takes the same parameters as the album listing, with the tag id in the path and lang
     * required.
     */
    @GET("public/content/tags/{id}/artists")
    fun getArtistsByTagPageable(
            @Path("id") id: Long,
            @Query("lang") lang: Language,
            @Query("page") page: Int?,
            @Query("pageSize") pageSize: Int?,
            @Query("sort") sort: String?,
            @Query("asc") asc: Boolean?,
            @Query("random") random: Boolean?
    ): Flowable<List<Artist>>

    companion object {
        fun create(retrofit: Retrofit): TagApiService =
                retrofit.create(TagApiService::class.java)
    }
}
