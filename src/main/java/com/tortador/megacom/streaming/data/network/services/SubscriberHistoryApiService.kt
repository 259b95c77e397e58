/*
 * Declares Retrofit endpoints for six subscriber history resources, each reachable under seven
 * HTTP verbs: DELETE, GET, HEAD, OPTIONS, PATCH, POST and PUT. Four resources are per-melody paths
 * built from a sourceId and a melodyId, in a plain and an error form for listens and for preview
 * downloads. The other two are collection paths for downloads and listens. Every call sends the
 * token in a request header and returns a Completable, so response bodies are dropped and the
 * caller sees only success or failure. Instances come from the companion's create, which needs a
 * Retrofit instance set up with an RxJava 2 call adapter.
 */
package com.tortador.megacom.streaming.data.network.services

import io.reactivex.Completable

import retrofit2.Retrofit
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.OPTIONS
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Method names join a verb prefix to a resource. ListenPreviewAction maps to downloadMelody and
 * ListenTrackAction maps to listen. The WithError forms add an error segment before melodyId, and
 * SubscriberDownloads and SubscriberListens are the collection paths.
 */
interface SubscriberHistoryApiService {

    /**
     * Retrofit rejects a null sourceId or melodyId with IllegalArgumentException, because path
     * values may not be null. With sourceId 3 and melodyId 42 the request goes to
     * streaming-api/api/3/subscriber/downloadMelody/42, resolved against the base URL.
     */
    @DELETE("streaming-api/api/{sourceId}/subscriber/downloadMelody/{melodyId}")
    fun deleteListenPreviewAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    /**
     * This differs from the plain preview path only by the error segment, so ids 3 and 42 give
     * streaming-api/api/3/subscriber/downloadMelody/error/42.
     */
    @DELETE("streaming-api/api/{sourceId}/subscriber/downloadMelody/error/{melodyId}")
    fun deleteListenPreviewWithErrorAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    /**
     * Uses the listen segment in place of downloadMelody, so ids 3 and 42 give
     * streaming-api/api/3/subscriber/listen/42.
     */
    @DELETE("streaming-api/api/{sourceId}/subscriber/listen/{melodyId}")
    fun deleteListenTrackAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    @DELETE("streaming-api/api/{sourceId}/subscriber/listen/error/{melodyId}")
    fun deleteListenWithErrorAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    /**
     * The collection endpoints take no ids, so the token header is the only data sent.
     */
    @DELETE("streaming-api/api/subscriber/downloads")
    fun deleteSubscriberDownloads(
            @Header("Megacom-Token") token: String): Completable

    @DELETE("streaming-api/api/subscriber/listens")
    fun deleteSubscriberListens(
            @Header("Megacom-Token") token: String): Completable

    /**
     * GET bodies are discarded here as well. The Completable completes on a 2xx status, errors
     * with HttpException on any other status, and errors with an IOException when the network
     * fails.
     */
    @GET("streaming-api/api/{sourceId}/subscriber/downloadMelody/{melodyId}")
    fun getListenPreviewAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    @GET("streaming-api/api/{sourceId}/subscriber/downloadMelody/error/{melodyId}")
    fun getListenPreviewWithErrorAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    @GET("streaming-api/api/{sourceId}/subscriber/listen/{melodyId}")
    fun getListenTrackAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    @GET("streaming-api/api/{sourceId}/subscriber/listen/error/{melodyId}")
    fun getListenWithErrorAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    /**
     * The whole downloads collection is fetched, but the Completable gives the caller no access to
     * its content.
     */
    @GET("streaming-api/api/subscriber/downloads")
    fun getSubscriberDownloads(
            @Header("Megacom-Token") token: String): Completable

    @GET("streaming-api/api/subscriber/listens")
    fun getSubscriberListens(
            @Header("Megacom-Token") token: String): Completable

    /**
     * Retrofit requires HEAD methods to have a Void response type. The RxJava 2 adapter treats
     * Completable as Void, which is what lets every HEAD declaration here pass Retrofit's checks.
     */
    @HEAD("streaming-api/api/{sourceId}/subscriber/downloadMelody/{melodyId}")
    fun headListenPreviewAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    @HEAD("streaming-api/api/{sourceId}/subscriber/downloadMelody/error/{melodyId}")
    fun headListenPreviewWithErrorAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    @HEAD("streaming-api/api/{sourceId}/subscriber/listen/{melodyId}")
    fun headListenTrackAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    @HEAD("streaming-api/api/{sourceId}/subscriber/listen/error/{melodyId}")
    fun headListenWithErrorAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    @HEAD("streaming-api/api/subscriber/downloads")
    fun headSubscriberDownloads(
            @Header("Megacom-Token") token: String): Completable

    @HEAD("streaming-api/api/subscriber/listens")
    fun headSubscriberListens(
            @Header("Megacom-Token") token: String): Completable

    /**
     * OPTIONS requests carry the same header and path ids. Any Allow header in the reply is not
     * exposed, since a Completable offers no access to the response.
     */
    @OPTIONS("streaming-api/api/{sourceId}/subscriber/downloadMelody/{melodyId}")
    fun optionsListenPreviewAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    @OPTIONS("streaming-api/api/{sourceId}/subscriber/downloadMelody/error/{melodyId}")
    fun optionsListenPreviewWithErrorAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    @OPTIONS("streaming-api/api/{sourceId}/subscriber/listen/{melodyId}")
    fun optionsListenTrackAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    @OPTIONS("streaming-api/api/{sourceId}/subscriber/listen/error/{melodyId}")
    fun optionsListenWithErrorAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    @OPTIONS("streaming-api/api/subscriber/downloads")
    fun optionsSubscriberDownloads(
            @Header("Megacom-Token") token: String): Completable

    @OPTIONS("streaming-api/api/subscriber/listens")
    fun optionsSubscriberListens(
            @Header("Megacom-Token") token: String): Completable

    @PATCH("streaming-api/api/{sourceId}/subscriber/downloadMelody/{melodyId}")
    fun patchListenPreviewAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    @PATCH("streaming-api/api/{sourceId}/subscriber/downloadMelody/error/{melodyId}")
    fun patchListenPreviewWithErrorAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    @PATCH("streaming-api/api/{sourceId}/subscriber/listen/{melodyId}")
    fun patchListenTrackAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    @PATCH("streaming-api/api/{sourceId}/subscriber/listen/error/{melodyId}")
    fun patchListenWithErrorAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    @PATCH("streaming-api/api/subscriber/downloads")
    fun patchSubscriberDownloads(
            @Header("Megacom-Token") token: String): Completable

    @PATCH("streaming-api/api/subscriber/listens")
    fun patchSubscriberListens(
            @Header("Megacom-Token") token: String): Completable

    /**
     * The same path rules as the other verbs apply, so a null sourceId or melodyId is rejected
     * before any request is sent.
     */
    @POST("streaming-api/api/{sourceId}/subscriber/downloadMelody/{melodyId}")
    fun postListenPreviewAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    @POST("streaming-api/api/{sourceId}/subscriber/downloadMelody/error/{melodyId}")
    fun postListenPreviewWithErrorAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    @POST("streaming-api/api/{sourceId}/subscriber/listen/{melodyId}")
    fun postListenTrackAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    @POST("streaming-api/api/{sourceId}/subscriber/listen/error/{melodyId}")
    fun postListenWithErrorAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    @POST("streaming-api/api/subscriber/downloads")
    fun postSubscriberDownloads(
            @Header("Megacom-Token") token: String): Completable

    @POST("streaming-api/api/subscriber/listens")
    fun postSubscriberListens(
            @Header("Megacom-Token") token: String): Completable

    /**
     * The PUT variants mirror POST and PATCH: they send an empty body, and only the status decides
     * whether the Completable completes or errors.
     */
    @PUT("streaming-api/api/{sourceId}/subscriber/downloadMelody/{melodyId}")
    fun putListenPreviewAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    @PUT("streaming-api/api/{sourceId}/subscriber/downloadMelody/error/{melodyId}")
    fun putListenPreviewWithErrorAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    @PUT("streaming-api/api/{sourceId}/subscriber/listen/{melodyId}")
    fun putListenTrackAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    @PUT("streaming-api/api/{sourceId}/subscriber/listen/error/{melodyId}")
    fun putListenWithErrorAction(
            @Header("Megacom-Token") token: String,
            @Path("sourceId") sourceId: Int?,
            @Path("melodyId") melodyId: Int?): Completable

    @PUT("streaming-api/api/subscriber/downloads")
    fun putSubscriberDownloads(
            @Header("Megacom-Token") token: String): Completable

    @PUT("streaming-api/api/subscriber/listens")
    fun putSubscriberListens(
            @Header("Megacom-Token") token: String): Completable

    companion object {
        /**
         * Retrofit builds a proxy whose method calls are parsed from these annotations. The
         * relative paths resolve against the Retrofit base URL, which must end in a slash.
         */
        fun create(retrofit: Retrofit): SubscriberHistoryApiService = retrofit.create(SubscriberHistoryApiService::class.java)
    }
}
