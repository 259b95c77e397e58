/*
 * Declares the user library endpoints for playlists and favourite melodies. Every call sends the
 * session token in the Megacom-Token header; reads return Single and writes return Completable.
 * Playlist bodies arrive as ready-made OkHttp RequestBody values, so the caller does the
 * serialization. On a client that includes NetworkInterceptor, a 208 reply to any of these calls
 * surfaces as DuplicatePlaylistNameException. The last three calls use the streaming-api/api paths
 * and snake_case query names, unlike the protected/library calls.
 */
package com.tortador.megacom.streaming.data.network.services

import com.tortador.megacom.streaming.domain.global.models.Playlist
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface PlaylistApiService {

    @GET("protected/library/playlists")
    fun getPlaylists(@Header("Megacom-Token") token: String): Single<List<Playlist>>

    @GET("protected/library/playlists/{id}")
    fun getPlaylist(@Header("Megacom-Token") token: String, @Path("id") playlistId: Long): Single<Playlist>

    /**
     * Same path as editPlaylists: PUT here and POST there is the only difference on the wire, so
     * swapping the annotations swaps the two operations.
     */
    @PUT("protected/library/playlists")
    fun addPlaylist(@Header("Megacom-Token") token: String, @Body playlist: RequestBody): Completable

    @POST("protected/library/playlists")
    fun editPlaylists(@Header("Megacom-Token") token: String, @Body playlist: RequestBody): Completable

    /**
     * The playlist id is sent as a query, not in the path as getPlaylist does.
     */
    @DELETE("protected/library/playlists")
    fun deletePlaylist(@Header("Megacom-Token") token: String, @Query("id") id: Long): Completable

    @PUT("protected/library/playlists/ids")
    fun addMelodiesToPlaylist(@Header("Megacom-Token") token: String, @Body playlist: RequestBody): Completable

    @DELETE("protected/library/playlists/{id}/melodies")
    fun deleteMelodyFromPlaylist(@Header("Megacom-Token") token: String,
                                 @Path("id") playlistId: Long?,
                                 @Query("melody") melodiesId: Long): Completable


    /**
     * The reply body is decoded as a Boolean; a null trackId drops the melodyId query altogether.
     */
    @GET("protected/library/melodies/id")
    fun checkTrackInFavorite(@Header("Megacom-Token") token: String, @Query("melodyId") trackId: Long?): Single<Boolean>

    @POST("protected/library/melodies")
    fun addMelodyToFavoritePlaylist(@Header("Megacom-Token") token: String, @Query("melody") melody: Long): Completable

    /**
     * Each element of the list becomes its own ids query, so [3, 7] is sent as ids=3&ids=7, and an
     * empty list sends no ids query at all.
     */
    @POST("protected/library/melodies/ids")
    fun addMelodiesToFavoritePlaylist(@Header("Megacom-Token") token: String, @Query("ids") melodies: List<Long>): Completable

    /**
     * playlist_id is an Int here but a Long in addMelodyToPlaylist, so callers that hold a Long id
     * must convert it for this call.
     */
    @DELETE("streaming-api/api/playlist/delete_melodies")
    fun deleteAllMelodiesFromPlaylist(@Header("Megacom-Token") token: String,
                                      @Query("playlist_id") playlistId: Int?): Completable

    @DELETE("streaming-api/api/favorite/delete_all_melodies")
    fun deleteAllMelodiesFromFavoritePlaylist(@Header("Megacom-Token") token: String): Completable

    @POST("streaming-api/api/playlist/add_melody")
    fun addMelodyToPlaylist(@Header("Megacom-Token") token: String,
                            @Query("playlist_id") playlistId: Long?,
                            @Query("melody_id") melodyId: Long): Completable

    companion object {
        /**
         * Each call to create asks Retrofit for a new generated implementation of this interface.
         */
        fun create(retrofit: Retrofit): PlaylistApiService {
            return retrofit.create(PlaylistApiService::class.java)
        }
    }
}
