/*
 * Runs the music-queue details screen. It turns the player's current melodies into display models
 * and remembers which melody the user picked from its menu. It then adds, removes, downloads or
 * clears against that melody or the whole queue. Network actions go through the interactor, switch
 * to the main thread and report through snackbars. When an action needs login, it shows an auth
 * dialog whose request code is mapped in init back to the same action. Player updates arrive
 * through subscriptions opened once at construction, and musicList must be loaded before menu
 * positions are used.
 */
package com.tortador.megacom.streaming.presentation.mvp.musicqueuedetails

import android.annotation.SuppressLint
import android.os.Bundle

import com.arellomobile.mvp.InjectViewState
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.domain.global.exceptions.NotAuthorizedException
import com.tortador.megacom.streaming.domain.musicqueuedetails.MusicQueueDetailsInteractor
import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.convertMelodies
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.convertMelody
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_QUEUE_TRACKS_TO_FAVORITE
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_QUEUE_TRACKS_TO_PLAYLIST
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_MANY
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_ONCE
import com.tortador.megacom.streaming.presentation.utils.AppUtils

import common.player.entity.QueueInfo
import common.player.entity.Track

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import retrofit2.HttpException

/**
 * CheckResult is suppressed because every subscribe call here discards its Disposable.
 */
@InjectViewState
@SuppressLint("CheckResult")
class MusicQueueDetailsPresenter : AbsPresenter<MusicQueueDetailsView>() {
    private var queueInfo: QueueInfo? = null
    /**
     * Latest track reported by the player; setTrackPosition compares its id with each melody's
     * melodyMarketplaceId.
     */
    private var trackInfo: Track? = null
    /**
     * Display models kept in the same order as playerManager.melodies(), so showMelodyMenu can
     * index both with one position; clearQueue and removeFromQueue change both lists together to
     * keep them aligned.
     */
    private var musicList: MutableList<MelodyModel> = mutableListOf()
    /**
     * Position chosen in the last showMelodyMenu call, used by updatePlayingMelody to shift later
     * playing positions after a removal.
     */
    private var selectedPos = 0

    private val musicQueueDetailsInteractor: MusicQueueDetailsInteractor

    init {
        // The interactor is created before the result handlers and subscriptions below, because
        // both end up calling methods that use it.
        musicQueueDetailsInteractor = MusicQueueDetailsInteractor()

        // Repeat the requested action once the auth dialog or playlist chooser returns
        results
            .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST) { openChoosePlaylistForTrack() }
            .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE) { addTrackToFavorite() }
            .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_QUEUE_TRACKS_TO_FAVORITE) { addTracksToFavorites() }
            .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_QUEUE_TRACKS_TO_PLAYLIST) { openChoosePlaylistForQueueTracks() }
            .addCommandResultOk(REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY) { download() }
            .addCommand(REQUEST_CHOOSE_PLAYLIST_CODE, RESULT_SUCCESS_FOR_ONCE) {
                // Both choose-playlist handlers share one request code and differ only by result
                // code, one for a single track and one for many.
                viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
            }
            .addCommand(REQUEST_CHOOSE_PLAYLIST_CODE, RESULT_SUCCESS_FOR_MANY) {
                viewState.showSnackbar(resourcesManager.getString(R.string.tracks_added_successfully))
            }

        // Subscribing here lets play state, track changes and errors reach the view from
        // construction on; the subscriber state update is then requested from the interactor.
        subscribePlayer()
        musicQueueDetailsInteractor.updateSubscriberState()
    }

    /**
     * Replaces musicList with a fresh mutable copy and returns that same object, so clearQueue and
     * removeFromQueue later mutate the list the caller received.
     */
    fun loadMelodiesList(): List<MelodyModel> {
        musicList =
            convertMelodies(playerManager.melodies()).toMutableList()
        return musicList
    }

    /**
     * Does nothing without a selection. On failure, addFailure shows the auth dialog whose request
     * code reruns this method after login, or refreshes an expired session and retries.
     */
    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            musicQueueDetailsInteractor.addTrackToMedia(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Action {
                        viewState
                            .showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites))
                    }, addFailure(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE) { addTrackToFavorite() })
        }
    }

    fun addTrackToPlaylist() {
        // Completion opens the playlist chooser directly; any error shows the auth dialog, and the
        // init mapping reopens the chooser after a successful login.
        musicQueueDetailsInteractor.isLoginCompletable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action { openChoosePlaylistForTrack() }, Consumer {
                viewState.showAuthDialog(
                    REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST
                )
            })
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            // Failures go through deleteFailure, which retries after a session refresh and
            // otherwise shows the no-connection message.
            musicQueueDetailsInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Action { viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_favorites)) },
                    deleteFailure { deleteTrackFromFavorite() })
        }
    }

    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            // A single id is sent under "id"; the chooser's answer comes back under
            // REQUEST_CHOOSE_PLAYLIST_CODE and is handled in init.
            bundle.putLong("id", selectedMelody!!.melodyMarketplaceId)
            bundle.putInt("requestCode", REQUEST_CHOOSE_PLAYLIST_CODE)

            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    /**
     * Builds the error handler for add operations. Example: an HttpException for an expired
     * session calls reauthorization(action), so the original add runs again after the refresh; any
     * other HttpException shows the failure text, and every non-HTTP error is shown as no
     * connection.
     */
    private fun addFailure(auth: Int, action: () -> Unit) = Consumer<Throwable> {
        when {
            it is NotAuthorizedException -> viewState.showAuthDialog(auth)
            it is HttpException -> if (AppUtils.sessionExpired(it)) reauthorization(action) else
                viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))

            else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    /**
     * Reruns the action only if the refresh completes. If the refresh fails and AppUtils reports a
     * server-side logout, the interactor's logout also runs; the failure snackbar shows on every
     * refresh failure.
     */
    private fun reauthorization(action: () -> Unit) {
        musicQueueDetailsInteractor.refresh()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action { action() }, Consumer { e ->
                if (AppUtils.userLogoutFromServer(e)) musicQueueDetailsInteractor.logout()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe()

                viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
            })
    }

    /**
     * Unlike addFailure, this handler makes no NotAuthorizedException check, so anything
     * sessionExpired does not match shows the no-connection message.
     */
    private fun deleteFailure(action: () -> Unit) = Consumer<Throwable> {
        if (AppUtils.sessionExpired(it)) reauthorization(action) else
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
    }

    fun showMelodyMenu(pos: Int) {
        // pos indexes both the player's list and musicList, so it must be in range for both or the
        // lookup throws.
        selectedMelody = playerManager.melodies()[pos]
        selectedPos = pos
        viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, musicList[pos])
    }

    fun showMusicQueueMenu() {
        viewState.showMusicQueueMenu()
    }

    fun addTracksToFavorites() {
        // Sends the ids of the whole queue in one request, independent of any selected melody.
        val melodiesIds = AppUtils.getMelodiesIds(playerManager.melodies())
        musicQueueDetailsInteractor.addTracksToMedias(melodiesIds)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Action {
                    viewState
                        .showSnackbar(resourcesManager.getString(R.string.tracks_added_to_favorites))
                }, addFailure(REQUEST_AUTH_CODE_FOR_ADDING_QUEUE_TRACKS_TO_FAVORITE) { addTracksToFavorites() })
    }

    fun addTracksToPlaylist() {
        musicQueueDetailsInteractor.isLoginCompletable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action {
                openChoosePlaylistForQueueTracks()
            }, Consumer { viewState.showAuthDialog(REQUEST_AUTH_CODE_FOR_ADDING_QUEUE_TRACKS_TO_PLAYLIST) })
    }

    private fun openChoosePlaylistForQueueTracks() {
        val melodiesIds = AppUtils.getMelodiesIds(playerManager.melodies())
        val bundle = Bundle()
        // Several ids go as a long array under "ids", in contrast to the single "id" key used for
        // one track.
        bundle.putLongArray("ids", melodiesIds.toLongArray())
        bundle.putInt("requestCode", REQUEST_CHOOSE_PLAYLIST_CODE)

        router.navigateTo("CHOOSE_PLAYLIST", bundle)
    }

    fun clearQueue() {
        // Clearing both lists together keeps positions aligned before the view shows the empty
        // state.
        musicList.clear()
        playerManager.clear()
        viewState.queueCleared()
    }

    fun toggle(position: Int) {
        // position indexes the player's list; setPlaying then pushes the resulting state to the
        // view once.
        playerManager.toggleMelody(playerManager.melodies()[position])
        setPlaying()
    }

    fun toggle() {
        playerManager.toggleMelody()
        setPlaying()
    }

    /**
     * Shows the latest play state once; later changes arrive through the subscription in
     * subscribePlayer.
     */
    fun setPlaying() {
        // Disposing right after subscribing keeps this listener from running alongside the
        // long-lived one in subscribePlayer.
        playerManager.playerOutput.subscribePlayState { isPlaying ->
            viewState.setPlaying(isPlaying)
        }.dispose()
    }

    // Marks the queue entries matching the currently playing track
    private fun setTrackPosition() {
        val list = playerManager.melodies()
        // Example: with queue [A, B, A] and A playing, the view gets position 0 twice, because
        // indexOf returns the first equal element for each match.
        list.filter { melody -> melody.melodyMarketplaceId == trackInfo?.id }
            .forEach { viewState.setPLayingTrackPosition(list.indexOf(it)) }
    }

    private fun subscribePlayer() {
        playerManager.playerOutput.subscribePlayState { isPlaying ->
            viewState.setPlaying(isPlaying)
        }

        playerManager.playerOutput.subscribeQueueInfo { info ->
            queueInfo = info
        }

        playerManager.playerOutput.subscribeInfo { track ->
            trackInfo = track
            // trackInfo is assigned before setTrackPosition reads it, so positions reflect the new
            // track.
            setTrackPosition()
        }

        playerManager.playerOutput.subscribeError {
            // Every player error is reported as no connection.
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    fun initTitle() {
        viewState.setTitle(playerManager.queueName(resourcesManager))
        // The subtitle receives the count of melodies in the player queue.
        viewState.setSubtitle(playerManager.melodies().size)
    }

    fun removeFromQueue() {
        if (selectedMelody != null) {
            // musicList.remove matches by equality between a freshly converted model and the
            // stored one, while the player removes the melody object itself. An empty list then
            // shows the cleared state; otherwise the title and count are refreshed.
            val model = convertMelody(selectedMelody!!)
            musicList.remove(model)
            playerManager.removeTrack(selectedMelody!!)
            if (musicList.isEmpty()) viewState.queueCleared() else initTitle()
        }
    }

    fun updatePlayingMelody(playingPosition: Int) {
        // Example: with selectedPos 1 and playing position 3, the view is told 2, since the
        // removed earlier entry shifts later ones down by one; positions at or before selectedPos
        // are left unchanged.
        if (selectedMelody != null && playingPosition > selectedPos) {
            viewState.setPLayingTrackPosition(playingPosition - 1)
        }
    }

    fun downloadMelody() {
        // Only NotAuthorizedException opens the auth dialog, whose mapping reruns download after
        // login; other errors show nothing.
        musicQueueDetailsInteractor.checkLoginAndGetToken().observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
            download()
        }, Consumer {
            if (it is NotAuthorizedException) {
                viewState.showAuthDialog(REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY)
            }
        })
    }

    private fun download() {
        if (selectedMelody != null) {
            // A download needs subscriber state "ACTIVE" and a download count below 10 from
            // getSubscriberDownloads. downloadProxy then starts the melody download and the
            // interactor is sent the id as an Int, ignoring its outcome.
            musicQueueDetailsInteractor.getSubscriberState().observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                if (it.state == "ACTIVE") {
                    musicQueueDetailsInteractor.getSubscriberDownloads().observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                        if (it < 10) {
                            downloadProxy.downloadMelody(selectedMelody!!)
                            musicQueueDetailsInteractor.download(selectedMelody!!.melodyMarketplaceId.toInt()).subscribe(Action {
                            }, Consumer { })
                        } else {
                            viewState.showSnackbar(resourcesManager.getString(R.string.downloads_limit_text))
                        }
                    }, Consumer {
                        viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                    })
                } else {
                    // Subscribers whose state is not "ACTIVE" get this message instead of a
                    // download.
                    viewState.showSnackbar(resourcesManager.getString(R.string.auth_alert_text_6))
                }
            }, Consumer {
                viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
            })
        }
    }
}
