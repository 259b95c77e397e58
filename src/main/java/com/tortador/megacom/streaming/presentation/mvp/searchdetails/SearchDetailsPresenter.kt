/*
 * Presenter for the search details screen. It runs a text search through the interactor, keeps the
 * raw result in `content` and sends a mapped copy to the view, so every later position-based call
 * indexes into the most recent result. Opening a melody menu sets `selectedMelody`, which the
 * playlist, favorite, queue and download actions then read. Handlers registered in `init` re-run a
 * deferred action when an auth or playlist screen returns a matching result code. Player streams
 * drive the mini player, the progress bar and highlighting of the playing row.
 */
package com.tortador.megacom.streaming.presentation.mvp.searchdetails

import android.annotation.SuppressLint
import android.os.Bundle

import com.arellomobile.mvp.InjectViewState
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.domain.global.exceptions.NotAuthorizedException
import com.tortador.megacom.streaming.domain.searchdetails.SearchDataModel
import com.tortador.megacom.streaming.domain.searchdetails.SearchDetailsInteractor
import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.SearchDataModelMapper
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.convertMelody
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants
import com.tortador.megacom.streaming.presentation.utils.AppUtils

import common.player.entity.Track

import io.reactivex.android.schedulers.AndroidSchedulers

import retrofit2.HttpException

@SuppressLint("CheckResult")
@InjectViewState
class SearchDetailsPresenter : AbsPresenter<SearchDetailsView>() {

    private val searchDetailsInteractor = SearchDetailsInteractor()
    /**
     * Latest raw search result, null until the first search emits. Views pass list positions that
     * index into it, so `content!!` calls fail before that.
     */
    private var content: SearchDataModel? = null

    /**
     * Set by `search` before its length check; the `openAll*` methods throw if `search` was never
     * called.
     */
    private lateinit var text: String

    /**
     * Makes the first `toggle(position)` after a search queue the whole melody list only once.
     */
    private var isAlreadyAdded = false
    private var isEmpty = true
    /**
     * Current track from the player info stream; matched against `content` to highlight a row.
     */
    private var trackInfo: Track? = null

    /**
     * Maps request codes and results to follow-up actions. For example, a successful login started
     * with REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST reopens the playlist chooser for the
     * same `selectedMelody`.
     */
    init {
        results.addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST) {
            openChoosePlaylistForTrack()
        }.addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE) {
            addTrackToFavorite()
        }.addCommand(RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE, RouterConstants.RESULT_SUCCESS_FOR_ONCE) {
            viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
        }.addCommand(RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE, RouterConstants.RESULT_SUCCESS_FOR_MANY) {
            viewState.showSnackbar(resourcesManager.getString(R.string.tracks_added_successfully))
        }.addCommandResultOk(RouterConstants.REQUEST_OPEN_PLAYER_CODE) {
            viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared))
        }.addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY) {
            download()
        }.addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_PLAYER) {
            checkSubscribeForPlayer()
        }

        searchDetailsInteractor.updateSubscriberState()
    }

    /**
     * Resets the queue flag and the row highlight first. A query shorter than 2 characters, such
     * as "a", shows the empty state without any request.
     */
    fun search(text: String) {
        isAlreadyAdded = false
        viewState.setPLayingTrackPosition(-1)

        this.text = text
        if (text.length < 2) {
            viewState.showEmpty()
            return
        }

        viewState.showLoading()

        searchDetailsInteractor.search(text)
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // Stores the raw result before mapping, so position lookups and
                    // `setTrackPosition` see the new data. The highlight is set before
                    // `showContent` runs.
                    content = it
                    setTrackPosition()
                    return@map it
                }
                .map(SearchDataModelMapper())
                .subscribe({
                    viewState.showContent(it)
                }, {
                    // The error path must hide loading itself; on success, loading is hidden only
                    // by the completion callback.
                    viewState.hideLoading()
                    viewState.searchError()
                }, {
                    viewState.hideLoading()
                })
    }

    fun openArtist(pos: Int) {
        val args = Bundle()
        // `pos` is an index into `content.artists`; an out-of-range or pre-search call throws.
        args.putLong("id", content!!.artists[pos].id)
        router.navigateTo("ARTIST", args)
    }

    fun openAlbum(pos: Int) {
        val args = Bundle()
        args.putLong("id", content!!.albums[pos].id)
        router.navigateTo("ALBUM", args)
    }

    fun openCompilation(pos: Int) {
        val args = Bundle()
        args.putLong("id", content!!.compilations[pos].id)
        router.navigateTo("COLLECTION", args)
    }

    fun openAllTracks() {
        val args = Bundle()
        args.putString("text", text)
        router.navigateTo("ALL_SEARCHED_TRACKS", args)
    }

    fun openAllArtists() {
        val args = Bundle()
        args.putString("text", text)
        router.navigateTo("ALL_SEARCHED_ARTISTS", args)
    }

    fun openAllAlbums() {
        val args = Bundle()
        args.putString("text", text)
        router.navigateTo("ALL_SEARCHED_ALBUMS", args)
    }

    /**
     * Uses the player's current track; `melody!!` throws when nothing is loaded.
     */
    fun showMelodyMenu() {
        val melody = playerManager.currentTrack()
        selectedMelody = melody
        val melodyUI = convertMelody(melody!!)
        viewState.showMelodyMenu(id = selectedMelody!!.melodyMarketplaceId, melody = melodyUI)
    }

    fun showMelodyMenu(pos: Int) {
        val melody = content!!.melodies[pos]
        selectedMelody = melody
        val melodyUI = convertMelody(melody)
        viewState.showMelodyMenu(id = selectedMelody!!.melodyMarketplaceId, melody = melodyUI)
    }

    /**
     * Does nothing when no melody is selected. It passes REQUEST_CHOOSE_PLAYLIST_CODE so that the
     * chooser's result reaches the snackbar handlers in `init`.
     */
    private fun openChoosePlaylistForTrack() {
        selectedMelody?.let {
            val args = Bundle()
            args.putLong("id", it.melodyMarketplaceId)
            args.putInt("requestCode", RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", args)
        }
    }

    fun addTrackToPlaylist() {
        // A failed login check shows the auth dialog; its OK result runs
        // `openChoosePlaylistForTrack` through `init`.
        searchDetailsInteractor.isLoginCompletable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ openChoosePlaylistForTrack() }, { viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST) })
    }

    fun addTrackToFavorite() {
        selectedMelody?.let {
            // On failure this passes itself as the retry action, so a refreshed session repeats
            // the same add.
            searchDetailsInteractor.addTrackToMedia(it.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites)) }, addFailure(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE) { addTrackToFavorite() })
        }
    }

    fun deleteTrackFromFavorite() {
        selectedMelody?.let {
            searchDetailsInteractor.deleteTrackFromMedia(it.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_favorites)) }, deleteFailure { deleteTrackFromFavorite() })
        }
    }

    /**
     * Chooses the error response. NotAuthorizedException opens the auth dialog with `auth`. An
     * HttpException for an expired session refreshes and retries `action`, while any other
     * HttpException shows "operation failed". All other errors show the offline message.
     */
    private fun addFailure(auth: Int, action: () -> Unit): (Throwable) -> Unit {
        return {
            when (it) {
                is NotAuthorizedException -> viewState.showAuthDialog(auth)
                is HttpException -> if (AppUtils.sessionExpired(it)) reauthorization(action) else viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                else -> {
                    viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                }
            }
        }
    }

    /**
     * Handles only session expiry. Every other error, including HTTP errors, shows the offline
     * message.
     */
    private fun deleteFailure(action: () -> Unit): (Throwable) -> Unit {
        return {
            if (AppUtils.sessionExpired(it)) reauthorization(action) else viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    /**
     * Refreshes the session and runs `action` once on success. On failure, a server-side logout
     * also triggers a local logout, and "operation failed" is shown either way.
     */
    private fun reauthorization(action: () -> Unit) {
        searchDetailsInteractor.refresh()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ action() }, {
                    if (AppUtils.userLogoutFromServer(it)) {
                        searchDetailsInteractor.logout()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe()
                    }
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                })
    }

    fun initPLayer() {
        subscribePlayer()
    }

    private fun subscribePlayer() {
        // A zero progress value gives 0 regardless of duration. When subscribed, progress 30000
        // with duration 120000 gives 30000/120000*100 = 25. When not subscribed, the divisor is
        // DURATION_UNAUTHORIZED instead of the track duration.
        playerManager.playerOutput.subscribeProgress {
            // Without a subscription progress is measured against the limited playback duration
            val progress = if (it.progress == 0L)
                0
            else if (pref.isSubsribed())
                (it.progress.toFloat() / it.duration * 100).toInt()
            else
                (it.progress.toFloat() / DURATION_UNAUTHORIZED * 100).toInt()
            viewState.updatePlayerProgress(progress)
        }
        playerManager.playerOutput.subscribePlayState {
            viewState.setPLaying(it)
        }

        playerManager.playerOutput.subscribeEmpty {
            // Stored and inverted: a non-empty player shows the mini player.
            isEmpty = it
            viewState.setMiniPLayer(!isEmpty)
        }
        playerManager.playerOutput.subscribeInfo {
            trackInfo = it
            viewState.setTitle(it.title, it.subtitle)
            // Each new track re-highlights its row and re-checks the limit dialog.
            setTrackPosition()
            checkNeedDialog()
        }
        playerManager.playerOutput.subscribeError {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    private fun setTrackPosition() {
        // Highlighting needs both a playing track and a search result.
        if (trackInfo == null || content == null)
            return
        // Since `indexOf` returns the first match, duplicate ids repeat the same index. For ids
        // [5,7,5] with track 5, both calls pass 0.
        val melodies = content!!.melodies.filter { it.melodyMarketplaceId == trackInfo?.id }
        for (melody in melodies) {
            viewState.setPLayingTrackPosition(content!!.melodies.indexOf(melody))
        }
    }

    fun toggle() {
        playerManager.toggleMelody()
    }

    fun toggle(position: Int) {
        if (!isAlreadyAdded) {
            isAlreadyAdded = true
            // Queues the whole result list once so playback can move on past the tapped melody.
            playerManager.addTracks(content!!.melodies)
        }
        playerManager.toggleMelody(content!!.melodies[position])
    }

    fun addTrackToPlayNext() {
        selectedMelody?.let {
            playerManager.addTrack(melody = it)
            viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
        }
    }

    /**
     * The loading indicator stays up until `download` resolves. Errors other than
     * NotAuthorizedException just hide it with no message.
     */
    fun downloadMelody() {
        viewState.showLoading()
        searchDetailsInteractor.checkLoginAndGetToken()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ download() }, {
                    viewState.hideLoading()
                    if (it is NotAuthorizedException)
                        viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY)
                })
    }

    private fun download() {
        selectedMelody?.let {
            searchDetailsInteractor.getSubscriberState()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Downloads require an ACTIVE subscriber state and fewer than 10 prior
                        // downloads. For example, a count of 9 downloads and a count of 10 shows
                        // the limit message.
                        if (it.state == "ACTIVE") {
                            searchDetailsInteractor.getSubscriberDownloads()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({
                                        viewState.hideLoading()
                                        if (it < 10) {
                                            // Starts the local download, then reports the id to
                                            // the server; the report's result and errors are
                                            // ignored.
                                            downloadProxy.downloadMelody(selectedMelody!!)
                                            searchDetailsInteractor.download(selectedMelody!!.melodyMarketplaceId.toInt())
                                                    .subscribe({ }, { })
                                        } else viewState.showSnackbar(resourcesManager.getString(R.string.downloads_limit_text))
                                    }, {
                                        viewState.hideLoading()
                                        viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                                    })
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

    fun checkNeedDialog() {
        searchDetailsInteractor.checkNeedDialog()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Acts only while the screen is resumed, so background emissions raise no
                    // dialogs.
                    if (isResumed()) {
                        checkSubscribeForPlayer()
                        setDialogLimitedNeed(searchDetailsInteractor)
                    }
                }
    }

    private fun checkSubscribeForPlayer() {
        // Success is ignored; a failure while resumed asks for auth, and that dialog's OK result
        // runs this check again through `init`.
        searchDetailsInteractor.player()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, {
                    if (isResumed())
                        viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_PLAYER)
                })
    }
}
