/*
 * Declares the authentication endpoints. Both token calls send a credential in the Authentication
 * header and get the token back as a Single<String>, while restorePassword only signals completion
 * or failure. create builds the implementation from a configured Retrofit instance.
 */
package com.tortador.megacom.streaming.data.network.services

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface AuthenticationApiService {

    @GET("streaming-api/authentication/msisdn")
    fun getAuthTokenByMsisdn(@Header("Authentication") authentication: String): Single<String>

    /**
     * When omitted by a Kotlin caller, source is sent as 1 and temp as false; passing null
     * explicitly drops that query instead.
     */
    @GET("public/authentication/token")
    fun getAuthToken(
            @Header("Authentication") authentication: String,
            @Query("source") source: Int? = 1,
            @Query("temp") temp: Boolean? = false
    ): Single<String>

    @GET("public/authentication/restore")
    fun restorePassword(
            @Query("source") source: Int,
            @Query("msisdn") msisdn: String
    ): Completable

    companion object Factory {
        fun create(retrofit: Retrofit): AuthenticationApiService {
            return retrofit.create(AuthenticationApiService::class.java)
        }
    }
}
