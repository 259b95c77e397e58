/*
 * Drives a screen that lists artists found by a search text, along with a mini player and a menu
 * for the track now playing. Search results go from the interactor into the private content list,
 * then through ArtistsDataModelMapper to the view; openArtist later indexes that same list, so a
 * load must have delivered first. The menu actions share selectedMelody, which showMelodyMenu sets
 * from the player's current track. Add and delete failures pass through addFailure or
 * deleteFailure, which may refresh the session and rerun the action. Handlers registered in init
 * run a follow-up when a result returns with a matching request code.
 */
package com.tortador.megacom.streaming.presentation.mvp.melodylistdetails

import android.annotation.SuppressLint
import android.os.Bundle

import com.arellomobile.mvp.InjectViewState
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.domain.global.exceptions.NotAuthorizedException
import com.tortador.megacom.streaming.domain.global.models.Artist
import com.tortador.megacom.streaming.domain.melodylistdetails.MelodyListDetailsInteractor
import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.ArtistsDataModelMapper
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.convertMelody
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants
import com.tortador.megacom.streaming.presentation.utils.AppUtils

import common.player.entity.QueueInfo
import common.player.entity.Track

import io.reactivex.android.schedulers.AndroidSchedulers

import retrofit2.HttpException

@InjectViewState
@SuppressLint("CheckResult")
class ArtistListDetailsPresenter : AbsPresenter<ArtistsListDetailsView>() {

    private var queueInfo: QueueInfo? = null

    /**
     * Latest track info pushed by the player's info stream; it is written in subscribePlayer.
     */
    private var trackInfo: Track? = null

    /**
     * Holds the rows from the last search load. Because it is lateinit, reading it in openArtist
     * before any load has delivered throws.
     */
    private lateinit var content: List<Artist>

    private val melodyListDetailsInteractor = MelodyListDetailsInteractor()

    //region initialization
    init {
        // Handlers are keyed by request code. The auth codes rerun the action that needed a login,
        // so after a successful login the favorite, playlist, download or player check goes ahead
        // without another tap.
        results
            .addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE) {
                addTrackToFavorite()
            }.addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST) {
                openChoosePlaylistForTrack()
            }.addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY) {
                download()
            }.addCommand(RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE, RouterConstants.RESULT_SUCCESS_FOR_ONCE) {
                viewState.showSnackbar(
                    resourcesManager.getString(R.string.track_added_successfully)
                )
            }.addCommandResultOk(RouterConstants.REQUEST_OPEN_PLAYER_CODE) {
                viewState.showSnackbar(
                    resourcesManager.getString(R.string.queue_cleared)
                )
            }.addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_PLAYER) {
                checkSubscribeForPlayer()
            }

        // Refreshes the stored subscriber state once, when the presenter is created.
        melodyListDetailsInteractor.updateSubscriberState()
    }


    //endregion


    //region open screen methods
    fun loadAllSearchedArtists(text:String) {
            viewState.showLoading()
            melodyListDetailsInteractor.findSearchedArtists(text)
                .map {
                    // Storing the raw list before mapping keeps content and the displayed rows in
                    // the same order, so a row position can index content directly.
                    content = it
                    it
                }
                .map(ArtistsDataModelMapper())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.showContent(it)
                }, {
                    viewState.showNoInternet()
                }, {
                    viewState.hideLoading()
                })

    }

    fun openArtist(pos: Int) {
        val bundle = Bundle()
        // pos is a row position in the mapped list, and it selects the artist at the same index in
        // content.
        bundle.putLong("id", content[pos].id)
        router.navigateTo("ARTIST", bundle)
    }

    //endregion


    //region player
    fun initPLayer() {
        subscribePlayer()
    }

    private fun subscribePlayer() {
        playerManager.playerOutput
            .subscribeProgress {
                // A zero position gives 0 without dividing. For example, a progress of 30000 over
                // a duration of 120000 gives 0.25 * 100 = 25.
                val percent = if(it.progress == 0L){
                    0
                } else {
                    // Subscribers are measured against the real track duration; everyone else is
                    // measured against DURATION_UNAUTHORIZED.
                    if (pref.isSubsribed()) {
                        ((it.progress.toFloat() / it.duration) * 100).toInt()
                    } else {
                        ((it.progress.toFloat() / DURATION_UNAUTHORIZED) * 100).toInt()
                    }
                }

                viewState.updatePlayerProgress(percent)
            }
        playerManager.playerOutput
            .subscribePlayState { viewState.setPLaying(it) }
        playerManager.playerOutput
            .subscribeEmpty { viewState.setMiniPLayer(!it) }
        playerManager.playerOutput
            .subscribeInfo {
                trackInfo = it
                viewState.setTitle(it.title, it.subtitle)
                // Each new track info re-runs the dialog and subscription checks.
                checkNeedDialog()
            }
        playerManager.playerOutput
            .subscribeError {
                viewState.showSnackbar(
                    resourcesManager.getString(R.string.internet_off)
                )
            }
    }

    fun toggle() {
        playerManager.toggleMelody()
    }
    //endregion


    //region  menu
    fun showMelodyMenu() {
        // This needs a track to be playing: a null current track makes the !! on the next lines
        // throw.
        val melody = playerManager.currentTrack()
        selectedMelody = melody
        val model = convertMelody(melody!!)


        viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, model)
    }

    fun addTrackToFavorite() {
        // Inside run, melodyMarketplaceId is read from selectedMelody. Nothing happens when no
        // melody has been selected.
        selectedMelody?.run {
            melodyListDetailsInteractor
                .addTrackToMedia(melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites))
                }, addFailure(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE) { addTrackToFavorite() })
        }
    }

    fun deleteTrackFromFavorite() {
        selectedMelody?.run {
            melodyListDetailsInteractor
                .deleteTrackFromMedia(melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_favorites))
                }, deleteFailure() { deleteTrackFromFavorite() })
        }
    }

    fun addTrackToPlaylist() {
        // If the login check succeeds, the playlist chooser opens straight away. Otherwise an auth
        // dialog opens, and an OK result from it reaches openChoosePlaylistForTrack through the
        // init handler.
        melodyListDetailsInteractor.isLoginCompletable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                openChoosePlaylistForTrack()
            }, {
                viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST)
            })
    }

    private fun openChoosePlaylistForTrack() {
        selectedMelody?.let {
            val bundle = Bundle()
            bundle.putLong("id", it.melodyMarketplaceId)
            bundle.putInt("requestCode", RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    /**
     * Builds an error handler. A missing login asks the user to authorize with the given code. An
     * HTTP error caused by an expired session triggers a refresh and retry, and any other HTTP
     * error shows operation_failed. Every other throwable shows internet_off.
     */
    private fun addFailure(auth: Int, action: () -> Unit): (Throwable) -> Unit {
        return {
            when (it) {
                is NotAuthorizedException -> viewState.showAuthDialog(auth)
                is HttpException -> if (AppUtils.sessionExpired(it)) {
                    reauthorization(action)
                } else {
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                }
                else -> {
                    viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                }
            }
        }
    }

    /**
     * Unlike addFailure, this never asks for login: an expired session refreshes and retries, and
     * every other error is reported as internet_off.
     */
    private fun deleteFailure(action: () -> Unit): (Throwable) -> Unit {
        return {
            if (AppUtils.sessionExpired(it)) {
                reauthorization(action)
            } else {
                viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
            }
        }
    }

    /**
     * Refreshes the session and reruns action on success. On failure, if the server has logged the
     * user out, it also logs out locally. In every failure case, operation_failed is shown.
     */
    private fun reauthorization(action: () -> Unit) {
        melodyListDetailsInteractor
            .refresh()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                action()
            }, {
                if (AppUtils.userLogoutFromServer(it)) {
                    melodyListDetailsInteractor.logout()
                        .observeOn(AndroidSchedulers.mainThread()).subscribe()
                }
                viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
            })
    }


    fun downloadMelody() {
        viewState.showLoading()
        melodyListDetailsInteractor
            .checkLoginAndGetToken()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ download() }, {
                viewState.hideLoading()
                if (it is NotAuthorizedException) {
                    viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY)
                }
            })
    }

    private fun download() {
        selectedMelody?.run {
            melodyListDetailsInteractor.getSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ state ->
                    if (state.state == "ACTIVE") {
                        melodyListDetailsInteractor.getSubscriberDownloads()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                { downloads ->
                                    viewState.hideLoading()
                                    // The download limit is checked against the server count: 9
                                    // existing downloads lets this one start, while 10 shows
                                    // downloads_limit_text.
                                    if (downloads < 10) {
                                        downloadProxy
                                            .downloadMelody(selectedMelody!!)
                                        // Reports the download to the server alongside the local
                                        // download. The empty handlers ignore both the result and
                                        // any error.
                                        melodyListDetailsInteractor
                                            .download(selectedMelody!!.melodyMarketplaceId.toInt())
                                            .subscribe({}, {})
                                    } else {
                                        viewState.showSnackbar(
                                            resourcesManager.getString(
                                                R.string.downloads_limit_text
                                            )
                                        )
                                    }
                                },
                                {
                                    viewState.hideLoading()
                                    viewState.showSnackbar(
                                        resourcesManager.getString(
                                            R.string.operation_failed
                                        )
                                    )
                                }
                            )
                    } else {
                        viewState.hideLoading()
                        viewState.showSnackbar(resourcesManager.getString(R.string.auth_alert_text_6))
                    }
                }, {
                    viewState.hideLoading()
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                })

        }

    }
    //endregion

    fun checkNeedDialog() {
        melodyListDetailsInteractor.checkNeedDialog()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Dialogs appear only while the screen is resumed. A check that finishes in the
                // background is dropped.
                if (isResumed()) {
                    checkSubscribeForPlayer()
                    setDialogLimitedNeed(melodyListDetailsInteractor)
                }
            }
    }

    /**
     * A successful player check needs no action. On failure, a resumed screen shows an auth
     * dialog, and its OK result reruns this check through the init handler.
     */
    private fun checkSubscribeForPlayer() {
        melodyListDetailsInteractor.player()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

            }, {
                if (isResumed()) {
                    viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_PLAYER)
                }
            })
    }
}
