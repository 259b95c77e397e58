/*
 * Declares Retrofit calls for a subscriber's state, library and history. They look up subscriber
 * state by msisdn, list and remove library melodies, list, add and remove library albums, and
 * check album membership. They also read an Int from the download history and record downloads and
 * listens. Reads return a Single decoded by the Retrofit converter, and writes return a
 * Completable. Every call except getSubscriber sends the token header.
 */
package com.tortador.megacom.streaming.data.network.services

import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.global.models.Melody
import com.tortador.megacom.streaming.domain.global.models.SubscriberState

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.Retrofit
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SubscriberMediaApiService {

    @GET("internal/subscriber")
    fun getSubscriber(@Query("msisdn") msisdn: String): Single<SubscriberState>

    /**
     * Any null page, pageSize, sort, asc or random is left out of the URL entirely rather than
     * sent as an empty value.
     */
    @GET("protected/library/melodies")
    fun getAllTracksFromMedia(
            @Header("Megacom-Token") token: String,
            @Query("page") page: Int?,
            @Query("pageSize") pageSize: Int?,
            @Query("sort") sort: String?,
            @Query("asc") asc: Boolean?,
            @Query("random") random: Boolean?
    ): Single<List<Melody>>

    /**
     * trackId is sent as the melody query value, so 42 gives protected/library/melodies?melody=42.
     */
    @DELETE("protected/library/melodies")
    fun deleteTracksFromMedia(
            @Header("Megacom-Token") token: String,
            @Query("melody") trackId: Long
    ): Completable

    /**
     * Takes the same optional paging and sort parameters as the melody listing, except that page
     * is a Long here.
     */
    @GET("protected/library/albums")
    fun getAllAlbumsFromMedia(
            @Header("Megacom-Token") token: String,
            @Query("page") page: Long?,
            @Query("pageSize") pageSize: Int?,
            @Query("sort") sort: String?,
            @Query("asc") asc: Boolean?,
            @Query("random") random: Boolean?

    ): Single<List<Album>>

    @POST("protected/library/albums")
    fun addAlbumToMedia(
            @Header("Megacom-Token") token: String,
            @Query("album") albumId: Long?
    ): Completable

    @DELETE("protected/library/albums")
    fun deleteAlbumFromMedia(
            @Header("Megacom-Token") token: String,
            @Query("album") albumId: Long?
    ): Completable

    /**
     * The id is a path segment here, so Retrofit rejects a null albumId. The Boolean result is
     * read from the response body by the converter.
     */
    @GET("protected/library/albums/id/{id}")
    fun checkAlbumInMedia(
            @Header("Megacom-Token") token: String,
            @Path("id") albumId: Long?
    ): Single<Boolean>

    @GET("protected/history/download")
    fun getSubscriberDownloads(
            @Header("Megacom-Token") token: String
    ): Single<Int>


    /**
     * For Kotlin callers who omit source, Kotlin fills in 1 before the Retrofit proxy is invoked,
     * whereas Java callers must pass it. Because melody follows source and has no default, it must
     * be passed by name when source is left out.
     */
    @POST("protected/history/download")
    fun downloadMelody(
            @Header("Megacom-Token") token: String,
            @Query("source") source: Int = 1,
            @Query("melody") melody: Int
    ): Completable

    /**
     * Uses the same default of 1 for source as downloadMelody, posting to the listen history path
     * instead.
     */
    @POST("protected/history/listen")
    fun addListenTrackHistory(
            @Header("Megacom-Token") token: String,
            @Query("source") source: Int = 1,
            @Query("melody") melody: Int
    ): Completable


    companion object {
        fun create(retrofit: Retrofit): SubscriberMediaApiService = retrofit.create(SubscriberMediaApiService::class.java)
    }
}
