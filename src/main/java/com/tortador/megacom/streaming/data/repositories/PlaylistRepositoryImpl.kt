/*
 * Manages a user's playlists through the playlist service, passing the caller's token on every
 * call. Adding melodies to a playlist, creating a playlist and renaming one each build a JSON body
 * by hand: a map of field names becomes a JSONObject, which is serialized and wrapped as an
 * application/json body in UTF-8. The other calls forward ids or lists directly.
 */
package com.tortador.megacom.streaming.data.repositories

import android.support.v4.util.ArrayMap

import com.tortador.megacom.streaming.data.network.ServiceFactory
import com.tortador.megacom.streaming.domain.global.models.Playlist
import com.tortador.megacom.streaming.domain.global.repositories.PlaylistRepositories

import io.reactivex.Completable
import io.reactivex.Single

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

class PlaylistRepositoryImpl : PlaylistRepositories {

    private val playlistApiServices = ServiceFactory.playlistApiService

    override fun getPlaylists(token: String): Single<List<Playlist>> {
        return playlistApiServices.getPlaylists(token)
    }

    override fun getPlaylistById(token: String, playlistId: Long): Single<Playlist> {
        return playlistApiServices.getPlaylist(token, playlistId)
    }

    override fun addMelodies(
        token: String,
        playlistId: Long,
        ids: List<Long>
    ): Completable {

        // The keys "id" and "melodiesIds" are the field names the service receives, so renaming
        // them changes the request JSON.
        val args = ArrayMap<String, Any?>()
        args["id"] = playlistId
        args["melodiesIds"] = ids

        // Building a JSONObject from the map turns the id list into a JSON array.
        val jsonObject = JSONObject(args)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
            jsonObject.toString())

        return playlistApiServices.addMelodiesToPlaylist(token, body)
    }

    /**
     * Creates a new playlist named title with the given melodies. Unlike the overload above, it
     * calls addPlaylist, and ids may be null.
     */
    override fun addMelodies(
        token: String,
        title: String,
        ids: List<Long>?
    ): Completable {

        val args = ArrayMap<String, Any?>()
        args["title"] = title
        args["melodiesIds"] = ids

        val jsonObject = JSONObject(args)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
            jsonObject.toString())

        return playlistApiServices.addPlaylist(token, body)
    }

    override fun addMelodyToFavorite(token: String, id: Long): Completable {
        return playlistApiServices.addMelodyToFavoritePlaylist(token, id)
    }

    /**
     * Sends the id list directly as a service argument rather than inside a JSON body as
     * addMelodies does.
     */
    override fun addMelodiesToFavorite(token: String, ids: List<Long>): Completable {
        return playlistApiServices.addMelodiesToFavoritePlaylist(token, ids)
    }

    override fun checkTrackInFavorite(token: String, trackId: Long): Single<Boolean> {
        return playlistApiServices.checkTrackInFavorite(token, trackId)
    }

    override fun deleteTrackFromPlaylist(
        token: String,
        playlistId: Long,
        trackId: Long
    ): Completable {
        return playlistApiServices.deleteMelodyFromPlaylist(token, playlistId, trackId)
    }

    override fun deletePlaylist(token: String, playlistId: Long): Completable {
        return playlistApiServices.deletePlaylist(token, playlistId)
    }

    /**
     * Uses the same body-building steps as addMelodies, with "id" and "title" as the only fields.
     */
    override fun editPlaylist(token: String, playlistId: Long, title: String): Completable {

        val args = ArrayMap<String, Any?>()
        args["id"] = playlistId
        args["title"] = title

        val jsonObject = JSONObject(args)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
            jsonObject.toString())

        return playlistApiServices.editPlaylists(token, body)
    }
}
