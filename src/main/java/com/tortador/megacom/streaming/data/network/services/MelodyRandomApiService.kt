/*
 * Declares one endpoint that returns a page of melodies as an RxJava Flowable, with sort fixed by
 * default to "random". create builds it from a configured Retrofit instance.
 */
package com.tortador.megacom.streaming.data.network.services

import com.tortador.megacom.streaming.domain.global.models.Melody
import io.reactivex.Flowable
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

interface MelodyRandomApiService {

    /**
     * Only sort has a default; page, pageSize, asc and random must all be passed and cannot be
     * null, so every query is always sent.
     */
    @GET("public/content/melodies")
    fun getRandomMelodies(
            @Query("page") page: Int,
            @Query("pageSize") pageSize: Int,
            @Query("sort") sort: String = "random",
            @Query("asc") asc: Boolean,
            @Query("random") random: Boolean
    ): Flowable<List<Melody>>

    companion object {
        fun create(retrofit: Retrofit): MelodyRandomApiService {
            return retrofit.create(MelodyRandomApiService::class.java)
        }
    }
}
