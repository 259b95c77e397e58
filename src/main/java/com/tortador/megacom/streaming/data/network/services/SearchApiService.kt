/*
 * Declares text search over albums, artists, melodies and compilations as a Retrofit interface
 * returning RxJava Flowables. Each content type has a pageable list call and a count call on the
 * same path with /count appended. The count calls take only the text, plus a language for
 * compilations, and emit one Int. Counts and pages are separate requests, so nothing here keeps
 * them in step with each other.
 */
package com.tortador.megacom.streaming.data.network.services

import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.global.models.Artist
import com.tortador.megacom.streaming.domain.global.models.Compilation
import com.tortador.megacom.streaming.domain.global.models.Language
import com.tortador.megacom.streaming.domain.global.models.Melody
import io.reactivex.Flowable
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

interface SearchApiService {

    /**
     * text is required and always sent; page, pageSize, sort, asc and random are nullable, and any
     * left null are dropped from the query string.
     */
    @GET("public/content/albums/search")
    fun searchAlbums(
            @Query("text") text: String,
            @Query("page") page: Int?,
            @Query("pageSize") pageSize: Int?,
            @Query("sort") sort: String?,
            @Query("asc") asc: Boolean?,
            @Query("random") random: Boolean?
    ): Flowable<List<Album>>

    /**
     * Same path as ArtistApiService.allArtists, but text has no default here, so every caller must
     * supply it.
     */
    @GET("public/content/artists/search")
    fun searchArtists(
            @Query("text") text: String,
            @Query("page") page: Int?,
            @Query("pageSize") pageSize: Int?,
            @Query("sort") sort: String?,
            @Query("asc") asc: Boolean?,
            @Query("random") random: Boolean?
    ): Flowable<List<Artist>>

    @GET("public/content/melodies/search")
    fun searchMelodies(
            @Query("text") text: String,
            @Query("page") page: Int?,
            @Query("pageSize") pageSize: Int?,
            @Query("sort") sort: String?,
            @Query("asc") asc: Boolean?,
            @Query("random") random: Boolean?
    ): Flowable<List<Melody>>

    /**
     * Only the text is sent, so the count does not depend on any paging or sorting chosen for the
     * list calls.
     */
    @GET("public/content/albums/search/count")
    fun albumsCount(@Query("text") text: String): Flowable<Int>

    @GET("public/content/artists/search/count")
    fun artistsCount(@Query("text") text: String): Flowable<Int>

    @GET("public/content/melodies/search/count")
    fun melodiesCount(@Query("text") text: String): Flowable<Int>

    /**
     * Compilations are the only searched type that also needs lang, both for this count and in
     * compilationsByTitlePageable; the other searches send no language.
     */
    @GET("public/content/compilations/search/count")
    fun compilationsCount(
            @Query("text") text: String,
            @Query("lang") lang: Language
    ): Flowable<Int>

    /**
     * The paging queries behave as in searchAlbums, and the non-null lang is always appended after
     * them.
     */
    @GET("public/content/compilations/search")
    fun compilationsByTitlePageable(
            @Query("text") text: String,
            @Query("page") page: Int?,
            @Query("pageSize") pageSize: Int?,
            @Query("sort") sort: String?,
            @Query("asc") asc: Boolean?,
            @Query("random") random: Boolean?,
            @Query("lang") lang: Language
    ): Flowable<List<Compilation>>

    companion object {
        // Each call to create asks Retrofit for a new generated implementation of this interface.
        fun create(retrofit: Retrofit): SearchApiService {
            return retrofit.create(SearchApiService::class.java)
        }
    }
}
