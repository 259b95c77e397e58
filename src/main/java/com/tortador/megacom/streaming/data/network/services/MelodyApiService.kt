/*
 * Declares melody requests as a Retrofit interface whose calls return a single RxJava list. The
 * playlist call runs against the protected library and needs a session token, while fetching by
 * ids uses the public content path. create builds the implementation from a configured Retrofit
 * instance.
 */
package com.tortador.megacom.streaming.data.network.services

import com.tortador.megacom.streaming.domain.global.models.Melody
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * One call pages through a playlist's melodies, the other fetches melodies by their ids.
 */
interface MelodyApiService {

    /**
     * The session token is sent in the Megacom-Token header, as in PlaylistApiService.
     */
    @GET("protected/library/playlists/{id}/melodies")
    fun getPlaylistMelodies(
            @Header("Megacom-Token") token: String,
            @Path("id") id: Long?,
            @Query("page") page: Long?,
            @Query("pageSize") pageSize: Int?,
            @Query("sort") sort: String?,
            @Query("asc") asc: Boolean?,
            @Query("random") random: Boolean?
    ): Single<List<Melody>>


    @GET("public/content/melodies/{id}")
    fun getMelodiesByIds(@Query("id") ids: List<Long>): Single<List<Melody>>

    companion object {
        fun create(retrofit: Retrofit): MelodyApiService {
            return retrofit.create(MelodyApiService::class.java)
        }
    }
}
