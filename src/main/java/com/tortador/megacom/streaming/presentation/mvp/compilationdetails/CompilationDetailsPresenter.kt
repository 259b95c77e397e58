/*
 * Runs a compilation details screen: it loads the compilation through the interactor, keeps the
 * raw model in `content`, maps it for the view and drives the melody actions (playlist, favorites,
 * play next, download) with login checks. Player output is copied into `queueInfo`, `trackInfo`
 * and `isEmpty`. Together with `content`, these decide which row is highlighted and whether
 * playing or shuffling must first replace the player queue. Auth dialogs return through the
 * `results` handlers registered in `init`, which rerun the action the user started. Melody actions
 * use `selectedMelody`, set by `showMelodyMenu`, and return without effect while it is null.
 */
package com.tortador.megacom.streaming.presentation.mvp.compilationdetails

import android.annotation.SuppressLint
import android.os.Bundle
import com.arellomobile.mvp.InjectViewState
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.domain.compilationdetails.CompilationDataModel
import com.tortador.megacom.streaming.domain.compilationdetails.CompilationDetailsInteractor
import com.tortador.megacom.streaming.domain.global.exceptions.NotAuthorizedException
import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.CompilationDataModelMapper
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.convertMelody
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants
import com.tortador.megacom.streaming.presentation.ui.global.player.CompilationQueueType
import com.tortador.megacom.streaming.presentation.utils.AppUtils
import common.player.entity.QueueInfo
import common.player.entity.Track
import io.reactivex.android.schedulers.AndroidSchedulers
import retrofit2.HttpException

/**
 * Presenter that pairs the compilation data with live player state and turns auth, network and
 * session failures into dialogs, retries or snackbars.
 */
@InjectViewState
@SuppressLint("CheckResult")
class CompilationDetailsPresenter : AbsPresenter<CompilationDetailsView>() {
    private val compilationDetailsInteractor: CompilationDetailsInteractor = CompilationDetailsInteractor()
    /**
     * Raw compilation model, set only when a load emits; null until then, and several methods
     * dereference it with `!!`, so they need a finished load.
     */
    private var content: CompilationDataModel? = null
    /**
     * Last queue description pushed by the player; its id is compared with the compilation id to
     * tell whether this compilation is already queued.
     */
    private var queueInfo: QueueInfo? = null
    private var trackInfo: Track? = null
    /**
     * Starts true, so highlighting and queue reuse stay off until the player reports a non-empty
     * queue.
     */
    private var isEmpty = true

    /**
     * Each auth-success code reruns the action that raised the dialog, so after logging in the
     * user continues where they left off without tapping again.
     */
    init {
        // Handlers for results returned to the request codes used by this screen
        results
                .addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST) { openChoosePlaylistForTrack() }
                .addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE) { addTrackToFavorite() }
                .addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY) { download() }
                .addCommand(RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE, RouterConstants.RESULT_SUCCESS_FOR_ONCE) {
                    viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
                }
                .addCommand(RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE, RouterConstants.RESULT_SUCCESS_FOR_MANY) {
                    viewState.showSnackbar(resourcesManager.getString(R.string.tracks_added_successfully))
                }
                .addCommandResultOk(RouterConstants.REQUEST_OPEN_PLAYER_CODE) {
                    viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared))
                }
                .addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_PLAYER) {
                    checkSubscribeForPlayer()
                }

        // Called once per presenter instance, at construction.
        compilationDetailsInteractor.updateSubscriberState()
    }

    fun loadContent(id: Long) {
        viewState.showLoading()
        // `observeOn` comes before the maps, so `content` is written and the highlight computed on
        // the main thread. The loading state ends in the completion callback, and the error path
        // shows the no-internet state.
        compilationDetailsInteractor.getCompilationData(id)
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    content = it
                    // Highlighting runs on the raw model before mapping, so a track already
                    // playing is marked as soon as the list arrives.
                    setTrackPosition()
                    return@map it
                }
                .map(CompilationDataModelMapper())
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
        // `pos` indexes `content.artists`, and the artist id travels to the ARTIST route under the
        // key "id".
        bundle.putLong("id", content!!.artists[pos].id)
        router.navigateTo("ARTIST", bundle)
    }

    fun showMelodyMenu() {
        // Uses the currently playing track instead of a list row, so the menu actions apply to
        // whatever the player holds.
        selectedMelody = playerManager.currentTrack()
        viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, convertMelody(selectedMelody!!))
    }

    fun showMelodyMenu(pos: Int) {
        // Ignored until the compilation has loaded; `pos` indexes `compilation.melodies`.
        content?.let {
            selectedMelody = it.compilation.melodies[pos]
            viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, convertMelody(selectedMelody!!))
        }
    }

    fun addTrackToPlaylist() {
        // Any failure of the login check opens the auth dialog, and its OK handler in `init` calls
        // `openChoosePlaylistForTrack`.
        compilationDetailsInteractor
                .isLoginCompletable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    openChoosePlaylistForTrack()
                }, {
                    viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST)
                })
    }

    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            bundle.putLong("id", selectedMelody!!.melodyMarketplaceId)
            // The request code makes the chooser's result come back to the
            // REQUEST_CHOOSE_PLAYLIST_CODE handlers, which pick the singular or plural message
            // from the result code.
            bundle.putInt("requestCode", RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            compilationDetailsInteractor
                    .addTrackToMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites))
                    }, addFailure(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE) {
                        addTrackToFavorite()
                    })
        }
    }

    fun addTrackToPlayNext() {
        if (selectedMelody != null) {
            playerManager.addTrack(selectedMelody!!)
            viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
        }
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            compilationDetailsInteractor
                    .deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_favorites))
                    }, deleteFailure {
                        deleteTrackFromFavorite()
                    })
        }
    }

    /**
     * Failures are sorted in this order: NotAuthorizedException opens the auth dialog for `auth`,
     * an HttpException with an expired session refreshes and reruns `action`, any other
     * HttpException reports a failed operation, and every other error is shown as a lost
     * connection.
     */
    private fun addFailure(auth: Int, action: () -> Unit): (Throwable) -> Unit = {
        when {
            it is NotAuthorizedException -> viewState.showAuthDialog(auth)
            it is HttpException -> {
                if (AppUtils.sessionExpired(it)) {
                    reauthorization(action)
                } else {
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                }
            }
            else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    /**
     * There is no NotAuthorizedException branch here: only an expired session leads to a refresh
     * and retry, and everything else is reported as a lost connection.
     */
    private fun deleteFailure(action: () -> Unit): (Throwable) -> Unit = {
        if (AppUtils.sessionExpired(it)) {
            reauthorization(action)
        } else {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    /**
     * Example: adding a favorite fails with an expired session, the refresh succeeds and
     * `addTrackToFavorite` runs again. If the refresh fails, a server-side logout also triggers a
     * local logout, and the failure snackbar shows either way.
     */
    private fun reauthorization(action: () -> Unit) {
        compilationDetailsInteractor.refresh()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    action()
                }, {
                    if (AppUtils.userLogoutFromServer(it)) {
                        compilationDetailsInteractor.logout().observeOn(AndroidSchedulers.mainThread()).subscribe()
                    }
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                })
    }

    fun initPLayer() {
        subscribePlayer()
    }

    private fun subscribePlayer() {
        playerManager.playerOutput.subscribeProgress {
            // Zero progress short-circuits to 0. Subscribers get progress against the track
            // duration, e.g. 30000 of 120000 gives 25. Others get progress against
            // DURATION_UNAUTHORIZED.
            viewState.updatePlayerProgress(if (it.progress == 0L) {
                0
            } else {
                if (pref.isSubsribed()) {
                    ((it.progress.toFloat() / it.duration.toFloat()) * 100).toInt()
                } else {
                    ((it.progress.toFloat() / DURATION_UNAUTHORIZED.toFloat()) * 100).toInt()
                }
            })
        }

        playerManager.playerOutput.subscribePlayState {
            viewState.setPLaying(it)
        }

        playerManager.playerOutput.subscribeEmpty {
            // Stored for `toggle(position)` and `setTrackPosition`, which treat an empty player as
            // having no usable queue.
            isEmpty = it
            viewState.setMiniPLayer(!it)
        }

        playerManager.playerOutput.subscribeInfo {
            trackInfo = it
            viewState.setTitle(it.title, it.subtitle)
            // Each new track re-highlights its row, refreshes the shuffle button and re-runs the
            // dialog check.
            setTrackPosition()
            viewState.setShuffle(playerManager.isShuffled())
            checkNeedDialog()
        }

        playerManager.playerOutput.subscribeQueueInfo {
            // Only stored; highlighting waits for the next track info or load.
            queueInfo = it
        }

        playerManager.playerOutput.subscribeError {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    fun toggle() {
        playerManager.toggleMelody()
    }

    fun toggle(position: Int) {
        // Reusing the queue keeps its current order and shuffle when this compilation is already
        // loaded in the player. Example: queue id 5 and compilation id 7 means the queue is
        // replaced with this compilation's melodies.
        if (!isEmpty && content!!.compilation.id == queueInfo!!.id) {

        } else {
            playerManager.addTracksToQueue(CompilationQueueType(content!!.compilation, content!!.compilation.melodies))
        }

        // Needs `content` loaded; `position` indexes `compilation.melodies`.
        playerManager.toggleMelody(content!!.compilation.melodies[position])
    }

    private fun setTrackPosition() {
        // All four values must be present and the player non-empty; otherwise the highlight is
        // left unchanged.
        if (content != null && content?.compilation?.melodies != null && queueInfo != null && trackInfo != null && !isEmpty) {
            content!!.compilation.melodies
                    .filter {
                        if (trackInfo != null) {
                            return@filter it.melodyMarketplaceId == trackInfo!!.id
                        } else {
                            return@filter false
                        }
                    }
                    .forEach {
                        viewState.setPLayingTrackPosition(content!!.compilation.melodies.indexOf(it))
                    }
        }
    }

    fun shuffle() {
        if (queueInfo != null || content == null) {
            // If the queue already holds this compilation, or it has not loaded yet, only shuffle
            // is toggled. Otherwise the compilation is queued, its first melody is started and
            // then shuffle is applied, which needs at least one melody.
            if (queueInfo == null || content == null || queueInfo!!.id == content!!.compilation.id) {
                playerManager.shuffle()
                viewState.setShuffle(playerManager.isShuffled())
                return
            }
        }
        // Example: queue id 3 while compilation id 8 is shown, or no queue yet with content
        // loaded; both reach this branch.
        playerManager.addTracksToQueue(CompilationQueueType(content!!.compilation, content!!.compilation.melodies))
        playerManager.toggleMelody(content!!.compilation.melodies[0])
        playerManager.shuffle()
        viewState.setShuffle(playerManager.isShuffled())
    }

    fun openSearch() {
        router.navigateTo("SEARCH")
    }

    fun downloadMelody() {
        // Only NotAuthorizedException leads to the auth dialog, whose OK handler calls `download`.
        compilationDetailsInteractor.checkLoginAndGetToken()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    download()
                }, {
                    if (it is NotAuthorizedException) {
                        viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY)
                    }
                })
    }

    private fun download() {
        if (selectedMelody != null) {
            compilationDetailsInteractor.getSubscriberState()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The account must report state "ACTIVE" before the download count is
                        // fetched.
                        if (it.state == "ACTIVE") {
                            compilationDetailsInteractor
                                    .getSubscriberDownloads()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({
                                        // Downloads are allowed while the subscriber has fewer than 10
                                        if (it < 10) {
                                            // The local download starts before the server is told,
                                            // and the result of the server call changes nothing on
                                            // screen.
                                            downloadProxy.downloadMelody(selectedMelody!!)
                                            compilationDetailsInteractor.download(selectedMelody!!.melodyMarketplaceId.toInt())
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

    fun checkNeedDialog() {
        compilationDetailsInteractor
                .checkNeedDialog()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Runs after every track change. The follow-up checks are skipped while
                    // `isResumed()` is false.
                    if (isResumed()) {
                        checkSubscribeForPlayer()
                        setDialogLimitedNeed(compilationDetailsInteractor)
                    }
                }
    }

    private fun checkSubscribeForPlayer() {
        compilationDetailsInteractor
                .player()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                }, {
                    if (isResumed()) {
                        viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_PLAYER)
                    }
                })
    }
}
