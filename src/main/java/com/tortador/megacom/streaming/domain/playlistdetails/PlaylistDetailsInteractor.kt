/*
 * Runs playlist operations for the current user on the io scheduler. Each public method starts
 * from isLogin(), then reads the stored token, then calls a repository with it. Loading a playlist
 * chains the playlist fetch with a melody fetch and merges both through a
 * PlaylistInfoMetaDataModel combiner. The delete and edit calls complete when the repository call
 * completes. Any error from isLogin, the token read or the repository reaches the subscriber.
 */
package com.tortador.megacom.streaming.domain.playlistdetails

import com.tortador.megacom.streaming.domain.global.BaseSubscriberInteractor
import com.tortador.megacom.streaming.domain.global.PlaylistInfoMetaDataModel
import com.tortador.megacom.streaming.domain.global.models.Melody

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class PlaylistDetailsInteractor() : BaseSubscriberInteractor() {

    fun getPlayList(id: Long): Single<PlaylistInfoMetaDataModel> {
        return isLogin()
            .subscribeOn(Schedulers.io())
            .flatMap { preferencesRepository.getToken() }
            .flatMap { loadPlayList(it, id) }
    }

    /**
     * Fetches the playlist with the given token, then reads the token again for the melody
     * request, which uses the fetched playlist's id.
     */
    private fun loadPlayList(token: String, id: Long): Single<PlaylistInfoMetaDataModel> {
        return playlistRepositories.getPlaylistById(token, id)
            .toObservable()
            .flatMap {
                // Both sources emit a single item, so combineLatest emits exactly one combined
                // model. A melody failure has become an empty list here, so only a playlist or
                // token failure can fail this load. elementAtOrError(0) turns that one emission
                // into the Single, and errors if nothing is emitted.
                Observable.combineLatest(
                    Observable.just(it),
                    preferencesRepository.getToken()
                        .flatMapObservable { token ->
                            // A failed melody load falls back to an empty track list
                            melodyRepository.getPlaylistMelodies(token, it.id)
                                .onErrorResumeNext { th: Throwable ->
                                    Single.just(
                                        ArrayList<Melody>()
                                    )
                                }
                                .toObservable()
                        },
                    PlaylistInfoMetaDataModel()
                )
            }
            .elementAtOrError(0)
    }

    /**
     * Completes or errors together with the repository delete; no value is returned.
     */
    fun deleteTrackFromPlaylist(playlistId: Long, trackId: Long): Completable {
        return isLogin()
            .subscribeOn(Schedulers.io())
            .flatMap { preferencesRepository.getToken() }
            .flatMapCompletable { token ->
                playlistRepositories.deleteTrackFromPlaylist(
                    token,
                    playlistId,
                    trackId
                )
            }
    }

    /**
     * Follows the same login, token and repository chain as deleteTrackFromPlaylist.
     */
    fun deletePlaylist(playlistId: Long): Completable {
        return isLogin()
            .subscribeOn(Schedulers.io())
            .flatMap { preferencesRepository.getToken() }
            .flatMapCompletable { token ->
                playlistRepositories.deletePlaylist(token, playlistId)
            }
    }

    /**
     * Sends the new title for the playlist; an empty title is passed through unchanged.
     */
    fun editPlaylist(playlistId: Long, title: String): Completable {
        return isLogin()
            .subscribeOn(Schedulers.io())
            .flatMap { preferencesRepository.getToken() }
            .flatMapCompletable { token ->
                playlistRepositories.editPlaylist(token, playlistId, title)
            }
    }

}
