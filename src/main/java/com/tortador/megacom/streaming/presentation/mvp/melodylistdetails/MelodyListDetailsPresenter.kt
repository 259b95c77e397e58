/*
 * Drives a paged list of melodies from one of several catalog sources, such as hits, novelties,
 * genres, an artist or a search, and links that list to the shared player. Each source has a
 * first-page loader and a paging loader. Both append to the same content list, map the page with
 * MelodyListDataModelMapper and push it to the view. The player callbacks registered in
 * subscribePlayer store the current queue and track, and setTrackPosition uses them to mark the
 * playing row. Menu actions set selectedMelody, which the favorite, playlist and download flows
 * then read; when those flows hit an auth failure, an auth dialog opens, and its OK result
 * re-enters the flow through the commands registered in init.
 */
package com.tortador.megacom.streaming.presentation.mvp.melodylistdetails

import android.annotation.SuppressLint
import android.os.Bundle

import com.arellomobile.mvp.InjectViewState
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.domain.global.BaseInteractor
import com.tortador.megacom.streaming.domain.global.exceptions.NotAuthorizedException
import com.tortador.megacom.streaming.domain.global.models.Melody
import com.tortador.megacom.streaming.domain.melodylistdetails.MelodyListDetailsInteractor
import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.MelodyListDataModelMapper
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.convertMelody
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants
import com.tortador.megacom.streaming.presentation.ui.global.player.CustomQueueType
import com.tortador.megacom.streaming.presentation.utils.AppUtils

import common.player.entity.QueueInfo
import common.player.entity.Track

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList

import retrofit2.HttpException

/**
 * Suppresses the lint warning for the subscribe calls below, whose returned Disposables are never
 * stored.
 */
@SuppressLint("CheckResult")
@InjectViewState
class MelodyListDetailsPresenter : AbsPresenter<MelodyListDetailsView>() {

    /**
     * Used only by the download flow: the login check, subscriber state, download count and the
     * final download call.
     */
    protected val baseInteractor: BaseInteractor = BaseInteractor()
    private val melodyListDetailsInteractor = MelodyListDetailsInteractor()

    /**
     * Every page received so far, in arrival order; positions passed in from the view index into
     * this list, and player queues are built from it.
     */
    private var content: ArrayList<Melody> = arrayListOf()

    /**
     * Mirrors the player's empty flag; the mini player is shown only while this is false.
     */
    private var isEmpty: Boolean = true
    /**
     * Set once this list has been handed to the player as a queue; from then on pagingLoading also
     * passes new pages to playerManager.addAdditionalTracks.
     */
    private var isQueueInit = false

    /**
     * Last queue and track reported by the player; setTrackPosition does nothing until both are
     * non-null.
     */
    private var queueInfo: QueueInfo? = null
    private var trackInfo: Track? = null

    /**
     * Registered at construction so that results from dialogs and screens are handled; an OK from
     * an auth dialog re-runs the action that needed login.
     */
    init {
        // request codes of the auth dialogs and of the playlist chooser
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
                .addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_PLAYER) { checkSubscribeForPlayer() }
        melodyListDetailsInteractor.updateSubscriberState()
    }

    /**
     * Each source comes as a pair: the no-argument form fetches page 1, and the count form fetches
     * the page that follows the count items already shown.
     */
    fun loadHotHitsMelodies() {
        firstLoading(melodyListDetailsInteractor.getHotHitsMelodies(1, LIMIT))
    }

    fun loadHotHitsMelodies(count: Int) {
        pagingLoading(melodyListDetailsInteractor.getHotHitsMelodies(calcPage(count), LIMIT))
    }

    fun openSearch() {
        router.navigateTo("SEARCH")
    }

    fun loadNoveltyMelodies() {
        firstLoading(melodyListDetailsInteractor.getNoveltyMelodies(1, LIMIT))
    }

    fun loadNoveltyMelodies(count: Int) {
        pagingLoading(melodyListDetailsInteractor.getNoveltyMelodies(calcPage(count), LIMIT))
    }

    fun loadNowListening() {
        firstLoading(melodyListDetailsInteractor.getMostListenedMelodies(1, LIMIT))
    }

    fun loadNowListening(count: Int) {
        pagingLoading(melodyListDetailsInteractor.getMostListenedMelodies(calcPage(count), LIMIT))
    }

    fun loadRadioHits() {
        firstLoading(melodyListDetailsInteractor.getRadioHitsMelodies(1, LIMIT))
    }

    fun loadRadioHits(count: Int) {
        pagingLoading(melodyListDetailsInteractor.getRadioHitsMelodies(calcPage(count), LIMIT))
    }

    fun loadMostDownloaded() {
        firstLoading(melodyListDetailsInteractor.getMostDownloadedMelodies(1, LIMIT))
    }

    fun loadMostDownloaded(count: Int) {
        pagingLoading(melodyListDetailsInteractor.getMostDownloadedMelodies(calcPage(count), LIMIT))
    }

    fun loadTopOneHundred() {
        firstLoading(melodyListDetailsInteractor.getOneHundredTop(1, LIMIT))
    }

    fun loadTopOneHundred(count: Int) {
        pagingLoading(melodyListDetailsInteractor.getOneHundredTop(calcPage(count), LIMIT))
    }

    fun loadGenreMelodies(tag: Long) {
        firstLoading(melodyListDetailsInteractor.getGenreMelodies(tag, 1, LIMIT))
    }

    fun loadGenreMelodies(tag: Long, count: Int) {
        pagingLoading(melodyListDetailsInteractor.getGenreMelodies(tag, calcPage(count), LIMIT))
    }

    fun loadArtistMelodies(id: Long) {
        firstLoading(melodyListDetailsInteractor.getArtistMelodies(id, 1, LIMIT))
    }

    fun loadArtistMelodies(id: Long, count: Int) {
        // Artist paging only starts once at least one full page is shown; with fewer than LIMIT
        // items the first page was the whole list.
        if(count >= LIMIT) {
            pagingLoading(melodyListDetailsInteractor.getArtistMelodies(id, calcPage(count), LIMIT))
        }
    }

    fun loadAllSearchedMelodies(text: String) {
        firstLoading(melodyListDetailsInteractor.findSearchedMelodies(text, 1, LIMIT))
    }

    /**
     * Search paging uses pagingLoadingForSearched, which leaves the player queue alone, because
     * toggleMelodyForSearched rebuilds the queue from content on each tap.
     */
    fun loadAllSearchedMelodies(text: String, count: Int) {
        if(count >= LIMIT) {
            pagingLoadingForSearched(melodyListDetailsInteractor.findSearchedMelodies(text, calcPage(count), LIMIT))
        }
    }

    /**
     * Items go into content before mapping, so content keeps the domain Melody objects while the
     * view gets the mapped model. A failure here shows the no-internet screen, whereas paging
     * failures show a dialog.
     */
    private fun firstLoading(flowable: Flowable<List<Melody>>) {
        viewState.showLoading()

        // observeOn moves the map steps and the callbacks to the main thread, so content and the
        // view are touched only there.
        flowable.observeOn(AndroidSchedulers.mainThread())
                .map {
                    content.addAll(it)
                    setTrackPosition()
                    it
                }
                .map(MelodyListDataModelMapper())
                .subscribe(
                        {
                            viewState.showContent(it)
                            // A first page shorter than LIMIT is the whole list, so paging ends here too.
                            if(it.melodies.size < LIMIT) {
                                viewState.finishLoadingMore()
                            }
                        },
                        {
                            // onNext does not hide the spinner, so both the error and the
                            // completion callbacks do.
                            viewState.hideLoading()
                            viewState.showNoInternet()
                        },
                        { viewState.hideLoading() }
                )
    }

    /**
     * Appends a further page; if this list is already the player queue, the same items are passed
     * to playerManager.addAdditionalTracks before they join content.
     */
    private fun pagingLoading(flowable: Flowable<List<Melody>>) {
        viewState.showLoadingMore()

        flowable.observeOn(AndroidSchedulers.mainThread())
                .map {
                    if(isQueueInit) {
                        playerManager.addAdditionalTracks(it)
                    }
                    // This runs after the new page is appended, so it also finds the playing
                    // track among the new items.
                    content.addAll(it)
                    setTrackPosition()
                    it
                }
                .map(MelodyListDataModelMapper())
                .subscribe(
                        {
                            viewState.showContentMore(it)
                            // A short page, for example 7 items when LIMIT is 20, means the source
                            // is exhausted, so paging stops.
                            if(it.melodies.size < LIMIT) {
                                viewState.finishLoadingMore()
                            }
                        },
                        {
                            // A paging failure keeps the already loaded rows and shows an error
                            // dialog instead of the no-internet screen.
                            viewState.hideLoadingMore()
                            viewState.showErrorDialog()
                        },
                        { viewState.hideLoadingMore() }
                )
    }


    /**
     * Same flow as pagingLoading, except that the new items never reach the player queue.
     */
    private fun pagingLoadingForSearched(flowable: Flowable<List<Melody>>) {
        viewState.showLoadingMore()

        flowable.observeOn(AndroidSchedulers.mainThread())
                .map {
                    content.addAll(it)
                    setTrackPosition()
                    it
                }
                .map(MelodyListDataModelMapper())
                .subscribe(
                        {
                            viewState.showContentMore(it)
                            if(it.melodies.size < LIMIT) {
                                viewState.finishLoadingMore()
                            }
                        },
                        {
                            viewState.hideLoadingMore()
                            viewState.showErrorDialog()
                        },
                        { viewState.hideLoadingMore() }
                )
    }

    /**
     * Gives the 1-based next page. With 20 items shown, 20 / 20 + 1 = 2, and with 40 items it is
     * 3. Integer division means that a partial count such as 35 also gives 2.
     */
    private fun calcPage(count: Int) = count / LIMIT + 1

    /**
     * Opens the menu for the player's current track rather than for a row, so no position goes to
     * the view; a null current track makes the !! below throw.
     */
    fun showMelodyMenu() {
        selectedMelody = playerManager.currentTrack()
        val model = convertMelody(selectedMelody!!)

        viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, model)
    }


    /**
     * pos must be a valid index into content; the melody is kept in selectedMelody for the
     * playlist, favorite and download actions that follow.
     */
    fun showMelodyMenu(pos: Int) {
        selectedMelody = content[pos]
        val model = convertMelody(selectedMelody!!)
        viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, model, pos)
    }

    /**
     * A logged-in user goes straight to the playlist chooser. Otherwise the auth dialog opens, and
     * its OK result calls openChoosePlaylistForTrack through init.
     */
    fun addTrackToPlaylist() {
        melodyListDetailsInteractor.isLoginCompletable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { openChoosePlaylistForTrack() },
                        { viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST) }
                )
    }

    /**
     * Passes the melody id and the request code, so the chooser's result comes back to the
     * REQUEST_CHOOSE_PLAYLIST_CODE commands, which show the one-track or the many-tracks snackbar.
     */
    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            bundle.putLong("id", selectedMelody!!.melodyMarketplaceId)
            bundle.putInt("requestCode", RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    /**
     * Also called by the auth-result command in init and, through addFailure, after a token
     * refresh.
     */
    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            melodyListDetailsInteractor.addTrackToMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites))
                            },
                            addFailure(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE, { addTrackToFavorite() })
                    )
        }
    }

    /**
     * Unlike adding, a failure here never opens the auth dialog; deleteFailure only retries on an
     * expired session or reports no connection.
     */
    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            melodyListDetailsInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_favorites))
                            },
                            deleteFailure { deleteTrackFromFavorite() }
                    )
        }
    }

    /**
     * Builds the error handler for adding. A NotAuthorizedException opens the auth dialog with the
     * given code. An HttpException with an expired session refreshes the token and re-runs action,
     * and any other HTTP error shows the operation-failed snackbar. Every other error is reported
     * as no connection.
     */
    private fun addFailure(auth:Int, action:() -> Unit) : (Throwable) -> Unit {
        return {
            if (it is NotAuthorizedException) {
                viewState.showAuthDialog(auth)
            } else if (it is HttpException) {
                if (AppUtils.sessionExpired(it)) {
                    reauthorization(action)
                } else {
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                }
            } else {
                viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
            }
        }
    }

    /**
     * Any error that AppUtils.sessionExpired does not match, HTTP or not, shows the no-connection
     * snackbar.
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
     * Refreshes the session and runs action on success. On failure, if the server reports the user
     * as logged out, a local logout starts without being awaited; the failure snackbar shows
     * either way.
     */
    private fun reauthorization(action: () -> Unit) {
        melodyListDetailsInteractor.refresh()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { action.invoke() },
                        { throwable ->
                            if (AppUtils.userLogoutFromServer(throwable)) {
                                melodyListDetailsInteractor.logout()
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe()
                            }
                            viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                        }
                )
    }

    /**
     * Adds the row's melody through addTrack without building a queue from this list or setting
     * isQueueInit.
     */
    fun addMelodyToNext(position: Int) {
        playerManager.addTrack(content[position])
        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
    }

    /**
     * The first tap makes all of content the player queue, with queueTitle used for both titles.
     * Later taps only toggle, and pages loaded after that reach the queue through pagingLoading.
     */
    fun toggleMelody(position: Int, queueId: Long, queueTitle: String) {
        if (!isQueueInit) {
            playerManager.addTracksToQueue(CustomQueueType(content, queueId, queueTitle, queueTitle))
            isQueueInit = true
        }
        playerManager.toggleMelody(content[position])
    }

    /**
     * Rebuilds the queue from content on every tap; the title is the plural track-count string for
     * content.size, for example 45 after pages of 20, 20 and 5.
     */
    fun toggleMelodyForSearched(position: Int, queueId: Long) {
        playerManager.addTracksToQueue(CustomQueueType(content, queueId,
                resourcesManager.getPluralString(R.plurals.title_tracks_count, content.size),
                resourcesManager.getPluralString(R.plurals.title_tracks_count, content.size)))
        isQueueInit = true
        playerManager.toggleMelody(content[position])
    }

    fun toggle() {
        playerManager.toggleMelody()
    }

    /**
     * The view gets player progress, state and track updates only after this has been called.
     */
    fun initPLayer() {
        subscribePlayer()
    }

    private fun subscribePlayer() {
        playerManager.playerOutput.subscribeProgress {
            // Converts progress to a percentage. For a subscriber it is measured against the track
            // duration, so 30000 of 120000 gives 25. For anyone else it is measured against
            // DURATION_UNAUTHORIZED. Zero progress returns 0 before any division.
            val progress = when {
                it.progress == 0L -> 0
                pref.isSubsribed() -> (it.progress.toFloat() / it.duration.toFloat() * 100).toInt()
                else -> (it.progress.toFloat() / DURATION_UNAUTHORIZED.toFloat() * 100).toInt()
            }
            viewState.updatePlayerProgress(progress)
        }
        playerManager.playerOutput.subscribePlayState {
            viewState.setPLaying(it)
        }
        playerManager.playerOutput.subscribeEmpty {
            isEmpty = it
            viewState.setMiniPLayer(!isEmpty)
        }
        playerManager.playerOutput.subscribeQueueInfo {
            queueInfo = it
        }
        // A new track updates the title, marks its row in the list and starts the dialog check.
        playerManager.playerOutput.subscribeInfo {
            trackInfo = it
            viewState.setTitle(it.title, it.subtitle)
            setTrackPosition()
            checkNeedDialog()
        }
        playerManager.playerOutput.subscribeError {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    /**
     * Scans content for melodies whose id matches the current track and sends the index of each
     * match to the view; when the track is not in content, nothing is sent.
     */
    private fun setTrackPosition() {
        if(queueInfo != null && trackInfo != null) {
            content.filter { it.melodyMarketplaceId == trackInfo?.id }.forEach {
                viewState.setPLayingTrackPosition(content.indexOf(it))
            }
        }
    }

    /**
     * If the player already plays this list, meaning the queue id equals id, or content is empty,
     * the existing queue is shuffled and the method returns. Otherwise, when there is no queue or
     * a different one, for example queue 5 playing and id 7 with 40 loaded items, a new queue of
     * those 40 items is built, its first track starts and then it is shuffled.
     */
    fun shuffle(id: Long, title: String) {
        if(queueInfo != null || content.size <= 0) {
            if(queueInfo == null || queueInfo!!.id == id || content.size <= 0) {
                playerManager.shuffle()
                viewState.setShuffle(playerManager.isShuffled())
                return
            }
        }
        playerManager.addTracksToQueue(CustomQueueType(content, id, title, title))
        // content is non-empty here, because empty content always takes the early return above.
        playerManager.toggleMelody(content.first())
        playerManager.shuffle()
        viewState.setShuffle(playerManager.isShuffled())
    }

    /**
     * Reuses the paging spinner as a busy indicator while login, subscription and download-count
     * checks run.
     */
    fun downloadMelody() {
        viewState.showLoadingMore()

        // Only a NotAuthorizedException opens the auth dialog, whose OK result calls download
        // through init; any other error just hides the spinner.
        baseInteractor.checkLoginAndGetToken()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { download() },
                        {
                            viewState.hideLoadingMore()
                            if (it is NotAuthorizedException) {
                                viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY)
                            }
                        }
                )
    }

    /**
     * Runs in order: the subscriber state must be ACTIVE, then the download count is fetched, and
     * only a count below 10 hands the melody to downloadProxy and calls baseInteractor.download
     * with the id as an Int, ignoring that call's result. For example, a count of 9 downloads the
     * melody and a count of 10 shows the limit snackbar.
     */
    private fun download() {
        if (selectedMelody != null) {
            baseInteractor.getSubscriberState()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { subscriberState ->
                                if (subscriberState.state == "ACTIVE") {
                                    baseInteractor.getSubscriberDownloads()
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(
                                                    {
                                                        viewState.hideLoadingMore()
                                                        if(it < 10) {
                                                            downloadProxy.downloadMelody(selectedMelody!!)
                                                            baseInteractor.download(selectedMelody!!.melodyMarketplaceId.toInt())
                                                                    .subscribe({}, {})
                                                        }
                                                        else {
                                                            viewState.showSnackbar(resourcesManager.getString(R.string.downloads_limit_text))
                                                        }
                                                    },
                                                    {
                                                        viewState.hideLoadingMore()
                                                        viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                                                    }
                                            )
                                } else {
                                    viewState.hideLoadingMore()
                                    viewState.showSnackbar(resourcesManager.getString(R.string.auth_alert_text_6))
                                }
                            },
                            {
                                viewState.hideLoadingMore()
                                viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                            }
                    )
        }
    }

    /**
     * The interactor decides whether a dialog is needed; the follow-up runs only while the screen
     * is resumed, so a track change in the background opens nothing.
     */
    fun checkNeedDialog() {
        melodyListDetailsInteractor.checkNeedDialog()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                   if (isResumed()) {
                        checkSubscribeForPlayer()
                        setDialogLimitedNeed(melodyListDetailsInteractor)
                    }
                })
    }

    /**
     * Only failure matters here: while the screen is resumed it opens the auth dialog, and that
     * dialog's OK result re-runs this check through init.
     */
    private fun checkSubscribeForPlayer() {
        melodyListDetailsInteractor.player()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { },
                        {
                            if (isResumed()) {
                                viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_PLAYER)
                            }
                        }
                )
    }

    companion object {
        /**
         * Page size for every source; a page shorter than this also ends paging.
         */
        const val LIMIT = 20
    }
}
