/*
 * Drives the full-screen player. It copies the player's progress, play state and track info into
 * the view, passes playback controls on to playerManager, and handles favorite, playlist and
 * download actions for the current track. selectedMelody is the shared target of those actions; it
 * is re-read from playerManager when the track changes or the menu opens, while isFavorite holds
 * what the star shows. Server calls go through playerDetailsInteractor and are observed on the
 * main thread. Auth failures open a dialog tagged with a request code, and the handlers registered
 * in init rerun the matching action when that dialog returns OK, while expired sessions trigger a
 * token refresh followed by a retry.
 */
package com.tortador.megacom.streaming.presentation.mvp.playerdetails

import android.annotation.SuppressLint
import android.os.Bundle

import com.arellomobile.mvp.InjectViewState
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.domain.global.exceptions.NotAuthorizedException
import com.tortador.megacom.streaming.domain.global.models.Melody
import com.tortador.megacom.streaming.domain.playerdetails.PlayerDetailsInteractor
import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.convertMelody
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_PLAYER
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.REQUEST_OPEN_MUSIC_QUEUE_CODE
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_ONCE
import com.tortador.megacom.streaming.presentation.utils.AppUtils

import common.player.entity.PlayingProgress
import common.player.entity.QueueInfo
import common.player.entity.Track

import io.reactivex.android.schedulers.AndroidSchedulers

import retrofit2.HttpException

@InjectViewState
@SuppressLint("CheckResult")
class PlayerDetailsPresenter : AbsPresenter<PlayerDetailsView>() {

    /**
     * Public so it can also be passed to setDialogLimitedNeed in checkNeedDialog.
     */
    val playerDetailsInteractor = PlayerDetailsInteractor()

    private var isEmpty: Boolean = true

    /**
     * Holds the latest progress snapshot from the player; seekTo needs its duration and does
     * nothing while it is still null.
     */
    private var progress: PlayingProgress? = null
    private var queueInfo: QueueInfo? = null
    private var trackInfo: Track? = null

    /**
     * Mirrors the star state shown in the view and decides whether starPressed adds or deletes.
     */
    private var isFavorite = false


    init {
        // Each request code maps a returning screen or auth dialog to the action that was waiting
        // on it, so a successful login resumes the interrupted favorite, playlist, download or
        // player action.
        results.addCommandResultOk(REQUEST_OPEN_MUSIC_QUEUE_CODE, {
            viewState.setResultOk()
            back()
        }).addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE, {
            addTrackToFavorite()
        }).addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST, {
            openChoosePlaylistForTrack()
        }).addCommandResultOk(REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY, {
            download()
        }).addCommand(REQUEST_CHOOSE_PLAYLIST_CODE, RESULT_SUCCESS_FOR_ONCE, {
            val string = resourcesManager.getString(R.string.track_added_successfully)
            viewState.showSnackbar(string)
        }).addCommandResultOk(REQUEST_AUTH_CODE_FOR_PLAYER, {
            checkSubscribeForPlayer()
        })

        // The presenter expects a track to already be current, because the favorite check
        // dereferences it with !!.
        selectedMelody = playerManager.currentTrack()
        checkMelodyIsFavorite(selectedMelody!!.melodyMarketplaceId)

        playerDetailsInteractor.updateSubscriberState()
    }

    /**
     * Sets both isFavorite and the star from the server answer; any failure other than an expired
     * session, and a failed refresh, fall back to not-favorite.
     */
    internal fun checkMelodyIsFavorite(id: Long) {
        playerDetailsInteractor.checkMelody(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    isFavorite = it
                    viewState.favorite(it)
                }, {
                    // An expired session is refreshed once and the check is retried
                    if (AppUtils.sessionExpired(it)) {
                        playerDetailsInteractor.refresh()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    checkMelodyIsFavorite(id)
                                }, {
                                    isFavorite = false
                                    viewState.favorite(false)
                                })
                    } else {
                        isFavorite = false
                        viewState.favorite(false)
                    }
                })
    }

    fun starPressed() {
        if (isFavorite) {
            deleteTrackFromFavorite()
        } else {
            addTrackToFavorite()
        }
    }

    /**
     * Player updates reach the view only after this is called; the presenter does not subscribe on
     * its own.
     */
    fun initPlayer() {
        subscribePlayer()
    }

    private fun subscribePlayer() {
        playerManager.playerOutput.subscribeProgress {
            progress = it
            // Unsubscribed users see DURATION_UNAUTHORIZED as the bar length instead of the real
            // duration.
            if (pref.isSubsribed()) {
                viewState.updateProgress(it.progress, it.duration)
            } else {
                viewState.updateProgress(it.progress, DURATION_UNAUTHORIZED)
            }
        }

        playerManager.playerOutput.subscribePlayState {
            viewState.setPlaying(it)
        }

        playerManager.playerOutput.subscribeEmpty {
            isEmpty = it
        }

        playerManager.playerOutput.subscribeQueueInfo {
            queueInfo = it
        }

        // On each track change, the Melody is looked up by the track id for its picture, and the
        // repeat, shuffle and next/prev controls are re-read because they depend on the current
        // position in the queue.
        playerManager.playerOutput.subscribeInfo {
            val melody: Melody? = playerManager.getTrackForId(it.id)
            val url = melody!!.pictureUrl
            viewState.setTrackInfo(it.title, it.subtitle, url)
            viewState.setRepeated(playerManager.isRepeated())
            viewState.setShuffle(playerManager.isShuffled())
            viewState.setHasNextPrev(playerManager.hasPrev(), playerManager.hasNext())
        }

        playerManager.playerOutput.subscribeError {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    /**
     * The current track is re-read after advancing, so the favorite check and later menu, playlist
     * and download actions target the new track.
     */
    fun nextTrack() {
        playerManager.nextTrack()
        selectedMelody = playerManager.currentTrack()
        checkMelodyIsFavorite(selectedMelody!!.melodyMarketplaceId)
        checkNeedDialog()
    }

    fun prevTrack() {
        playerManager.prevTrack()
        selectedMelody = playerManager.currentTrack()
        checkMelodyIsFavorite(selectedMelody!!.melodyMarketplaceId)
        checkNeedDialog()
    }

    fun toggleTrack() { playerManager.toggleMelody() }

    /**
     * Next/prev availability is re-read after the mode is toggled, since it is taken from
     * playerManager rather than kept here.
     */
    fun repeat() {
        playerManager.repeat()
        viewState.setRepeated(playerManager.isRepeated())
        viewState.setHasNextPrev(playerManager.hasPrev(), playerManager.hasNext())
    }

    fun shuffle() {
        playerManager.shuffle()
        viewState.setShuffle(playerManager.isShuffled())
        viewState.setHasNextPrev(playerManager.hasPrev(), playerManager.hasNext())
    }

    fun openMusicQueue() {
        router.navigateTo("MUSIC_QUEUE", REQUEST_OPEN_MUSIC_QUEUE_CODE)
    }

    /**
     * Refreshes selectedMelody before building the menu so the menu acts on the track that is
     * actually playing.
     */
    fun showMelodyMenu() {
        selectedMelody = playerManager.currentTrack()
        val melody = convertMelody(selectedMelody!!)
        viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melody)
    }

    /**
     * progress is a percentage: with a known duration of 200000 and progress 25, the target is
     * 200000 / 100 * 25 = 50000. Unsubscribed users seek within DURATION_UNAUTHORIZED, matching
     * the capped bar set in subscribePlayer.
     */
    fun seekTo(progress: Int) {
        if (this.progress != null) {
            if (pref.isSubsribed()) {
                playerManager.seekTo((this.progress!!.duration / 100f * progress).toLong())
            } else {
                playerManager.seekTo(DURATION_UNAUTHORIZED / 100 * progress)
            }
        }
    }

    /**
     * On failure, addFailure either opens the auth dialog, whose OK result calls this method again
     * from init, or refreshes an expired session and then calls this method again.
     */
    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            playerDetailsInteractor.addTrackToMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val string = resourcesManager.getString(R.string.track_added_to_favorites)
                        viewState.showSnackbar(string)
                        viewState.favorite(true)
                        isFavorite = true
                    }, addFailure(REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE, {
                        addTrackToFavorite()
                    }))
        }
    }

    /**
     * Deleting has no auth-dialog path; an expired session leads to a refresh and retry, and every
     * other error shows the offline message.
     */
    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            playerDetailsInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val string = resourcesManager.getString(R.string.track_deleted_from_favorites)
                        viewState.showSnackbar(string)
                        viewState.favorite(false)
                        isFavorite = false
                    }, deleteFailure({
                        deleteTrackFromFavorite()
                    }))
        }
    }

    /**
     * A completed login check opens the chooser directly; an error opens the auth dialog, whose OK
     * result leads to openChoosePlaylistForTrack.
     */
    fun addTrackToPlaylist() {
        playerDetailsInteractor.isLoginCompletable().observeOn(AndroidSchedulers.mainThread())
                .subscribe({ openChoosePlaylistForTrack() },
                        { viewState.showAuthDialog(REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST) })
    }

    /**
     * The chooser receives the melody id and the request code; its RESULT_SUCCESS_FOR_ONCE result
     * is handled in init with a success snackbar.
     */
    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val args = Bundle()
            args.putLong("id", selectedMelody!!.melodyMarketplaceId)
            args.putInt("requestCode", REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", args)
        }
    }

    /**
     * Builds the error handler for add actions. NotAuthorizedException asks for login under the
     * given code, an HttpException with an expired session re-authorizes and reruns action, other
     * HTTP errors report failure, and anything else is shown as no connection.
     */
    private fun addFailure(auth: Int, action: () -> Unit) = { it: Throwable ->
        when (it) {
            is NotAuthorizedException -> viewState.showAuthDialog(auth)
            is HttpException -> if (AppUtils.sessionExpired(it)) {
                reauthorization(action)
            } else {
                val string = resourcesManager.getString(R.string.operation_failed)
                viewState.showSnackbar(string)
            }
            else -> {
                val string = resourcesManager.getString(R.string.internet_off)
                viewState.showSnackbar(string)
            }
        }
    }

    /**
     * Builds the error handler for delete actions; only the expired-session check is made before
     * falling back to the offline message.
     */
    private fun deleteFailure(action: () -> Unit) = { it: Throwable ->
        if (AppUtils.sessionExpired(it)) {
            reauthorization(action)
        } else {
            val string = resourcesManager.getString(R.string.internet_off)
            viewState.showSnackbar(string)
        }
    }

    /**
     * After a successful refresh, action runs again. On failure, a server-side logout also logs
     * out locally, and every failure shows operation_failed.
     */
    private fun reauthorization(action: () -> Unit) {
        playerDetailsInteractor.refresh()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ action.invoke() }) {
                    if (AppUtils.userLogoutFromServer(it)) {
                        playerDetailsInteractor.logout().observeOn(AndroidSchedulers.mainThread()).subscribe()
                    }
                    val string = resourcesManager.getString(R.string.operation_failed)
                    viewState.showSnackbar(string)
                }
    }

    /**
     * Only NotAuthorizedException gets a response, the auth dialog, whose OK result calls download
     * from init; other errors show nothing.
     */
    fun downloadMelody() {
        playerDetailsInteractor.checkLoginAndGetToken()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ download() }) {
                    if (it is NotAuthorizedException) {
                        viewState.showAuthDialog(REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY)
                    }
                }
    }

    /**
     * The download runs only when the subscriber state is "ACTIVE" and the server's download count
     * allows it. downloadProxy starts the local download first; the server is then told about the
     * melody id, and the result of that report is discarded.
     */
    private fun download() {
        if (selectedMelody != null) {
            playerDetailsInteractor.getSubscriberState()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ state ->
                        if (state.state == "ACTIVE") {
                            playerDetailsInteractor.getSubscriberDownloads()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({
                                        // At most 10 downloads are allowed
                                        if (it < 10) {
                                            downloadProxy.downloadMelody(selectedMelody!!)
                                            playerDetailsInteractor.download(selectedMelody!!.melodyMarketplaceId.toInt())
                                                    .subscribe({
                                                    }, {
                                                    })
                                        } else {
                                            viewState.showSnackbar(resourcesManager.getString(R.string.downloads_limit_text))
                                        }
                                    }, {
                                        viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                                    })
                        } else {
                            viewState.showSnackbar(resourcesManager.getString(R.string.auth_alert_text_6))
                        }
                    }, {
                        viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                    })
        }
    }

    /**
     * On each emission, the dialogs are checked only while the screen is resumed, so nothing is
     * shown to a view in the background.
     */
    fun checkNeedDialog() {
        playerDetailsInteractor.checkNeedDialog()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (isResumed()) {
                        checkSubscribeForPlayer()
                        setDialogLimitedNeed(playerDetailsInteractor)
                    }
                }
    }

    /**
     * Success needs no action; on failure a resumed screen shows the auth dialog under
     * REQUEST_AUTH_CODE_FOR_PLAYER, and its OK result calls this check again from init.
     */
    private fun checkSubscribeForPlayer() {
        playerDetailsInteractor.player()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                }, {
                    if (isResumed()) {
                        viewState.showAuthDialog(REQUEST_AUTH_CODE_FOR_PLAYER)
                    }
                })
    }
}
