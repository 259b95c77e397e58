/*
 * Declares the artist endpoints as a Retrofit interface returning RxJava Flowables. allArtists
 * lists artists through the search path, and the other calls fetch one artist or page through that
 * artist's albums or melodies by id. Every paging and sorting query is nullable and is left out of
 * the URL when null.
 */
package com.tortador.megacom.streaming.data.network.services

import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.global.models.Artist
import com.tortador.megacom.streaming.domain.global.models.Language
import com.tortador.megacom.streaming.domain.global.models.Melody
import io.reactivex.Flowable
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ArtistApiService {

    /**
     * text defaults to an empty string, so a caller that omits it still sends a text query, just
     * an empty one. SearchApiService.searchArtists uses the same path but has no default.
     */
    @GET("public/content/artists/search")
    fun allArtists(
        @Query("text") text: String = "",
        @Query("page") page: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("sort") sort: String?,
        @Query("asc") asc: Boolean?,
        @Query("random") random: Boolean?
    ): Flowable<List<Artist>>

    /**
     * The artist id fills the path, and the five optional queries work the same way as in
     * artistMelodies.
     */
    @GET("public/content/artists/{id}/albums")
    fun artistAlbums(
        @Path("id") id: Long,
        @Query("page") page: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("sort") sort: String?,
        @Query("asc") asc: Boolean?,
        @Query("random") random: Boolean?
    ): Flowable<List<Album>>

    /**
     * When lang is null, it is left out of the URL.
     */
    @GET("public/content/artists/{id}")
    fun artistById(
        @Path("id") id: Long,
        @Query("lang") lang: Language?
    ): Flowable<Artist>

    /**
     * With all optional queries null, the request carries only the id in its path.
     */
    @GET("public/content/artists/{id}/melodies")
    fun artistMelodies(
        @Path("id") id: Long,
        @Query("page") page: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("sort") sort: String?,
        @Query("asc") asc: Boolean?,
        @Query("random") random: Boolean?
    ): Flowable<List<Melody>>

    companion object {
        // Each call to create asks Retrofit for a new generated implementation of this interface.
        fun create(retrofit: Retrofit): ArtistApiService {
            return retrofit.create(ArtistApiService::class.java)
        }
    }
}
