/*
 * Drives the genre details screen by loading a genre model through GenreDetailsInteractor, caching
 * it in content and passing a mapped copy to the view. Navigation, menu and player actions then
 * pick items from that cached model by list position, so most of them need loadContent to have
 * delivered first. Media actions check login first; on failure they show an auth dialog whose
 * request code is registered in init, so an OK result replays the same action. Player callbacks
 * subscribed in subscribePlayer fill queueInfo, trackInfo and isEmpty, which toggle, shuffle and
 * setTrackPosition read to tell whether this genre's tracks are already queued and which row is
 * playing.
 */
package com.tortador.megacom.streaming.presentation.mvp.genredetails

import android.annotation.SuppressLint
import android.os.Bundle

import com.arellomobile.mvp.InjectViewState
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.domain.genredetails.GenreDataModel
import com.tortador.megacom.streaming.domain.genredetails.GenreDetailsInteractor
import com.tortador.megacom.streaming.domain.global.exceptions.NotAuthorizedException
import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.GenreDataModelMapper
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.convertAlbum
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.convertMelody
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants
import com.tortador.megacom.streaming.presentation.ui.global.player.AlbumQueueType
import com.tortador.megacom.streaming.presentation.ui.global.player.TagQueueType
import com.tortador.megacom.streaming.presentation.utils.AppUtils

import common.player.entity.QueueInfo
import common.player.entity.Track

import io.reactivex.android.schedulers.AndroidSchedulers

import retrofit2.HttpException

@InjectViewState
@SuppressLint("CheckResult")
class GenreDetailsPresenter : AbsPresenter<GenreDetailsView>() {

    val genreDetailsInteractor = GenreDetailsInteractor()

    /**
     * Set inside the load chain before mapping; stays null until the first load emits, and every
     * content!! below depends on that.
     */
    private var content: GenreDataModel? = null

    /**
     * Latest queue and track pushed by the player subscriptions; both stay null until initPLayer
     * has subscribed and the player has emitted.
     */
    private var queueInfo: QueueInfo? = null
    private var trackInfo: Track? = null

    /**
     * Mirrors the player's empty flag and starts true, so queue checks treat the player as idle
     * until the first emission says otherwise.
     */
    private var isEmpty = true


    init {
        // Actions replayed when a result for the given request code comes back
        results.addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST) {
            openChoosePlaylistForAlbum()
        }.addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST) {
            openChoosePlaylistForTrack()
        }.addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE) {
            addAlbumToFavorite()
        }.addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE) {
            addTrackToFavorite()
        }.addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY) {
            download()
        }.addCommand(RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE, RouterConstants.RESULT_SUCCESS_FOR_ONCE) {
            viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
        }.addCommand(RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE, RouterConstants.RESULT_SUCCESS_FOR_MANY) {
            viewState.showSnackbar(resourcesManager.getString(R.string.tracks_added_successfully))
        }.addCommandResultOk(RouterConstants.REQUEST_OPEN_PLAYER_CODE) {
            viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared))
        }.addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_PLAYER) {
            checkSubscribeForPlayer()
        }
        // Runs once per presenter instance, when it is constructed.
        genreDetailsInteractor.updateSubscriberState()
    }

    fun loadContent(id: Long) {
        viewState.showLoading()

        // The model is stored and the playing row re-marked before GenreDataModelMapper runs, so
        // setTrackPosition sees the new content; an error shows the no-internet state, and
        // hideLoading is called only from the completion callback.
        genreDetailsInteractor.getGenreData(id).observeOn(AndroidSchedulers.mainThread())
            .map { genreDataModel ->
                content = genreDataModel
                setTrackPosition()
                genreDataModel
            }
            .map(GenreDataModelMapper())
            .subscribe({
                viewState.showContent(it)
            }, { viewState.showNoInternet() }, { viewState.hideLoading() })
    }

    fun openAlbum(pos: Int) {
        val bundle = Bundle()
        // pos indexes randomAlbums of the cached model; calling this before a load has emitted
        // throws on content!!.
        bundle.putLong("id", content!!.randomAlbums[pos].id)
        router.navigateTo("ALBUM", bundle)
    }

    fun openArtist(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("id", content!!.sixRandomArtists[pos].id)
        router.navigateTo("ARTIST", bundle)
    }

    fun openGenreTracks() {
        val bundle = Bundle()
        bundle.putLong("id", content!!.genreMetaData.tag.id)
        bundle.putString("title", content!!.genreMetaData.tag.title)
        router.navigateTo("GENRE_TRACKS", bundle)
    }

    fun openSearch() {
        router.navigateTo("SEARCH")
    }

    fun showAlbumMenu(pos: Int) {
        // Stored so the menu's later actions, and their replays after auth, work on this album.
        selectedAlbum = content!!.randomAlbums[pos]
        viewState.showAlbumMenu(selectedAlbum!!.id, convertAlbum(selectedAlbum!!, ""), pos)
    }

    fun showMelodyMenu() {
        // Mini-player variant: the target is the player's current track rather than a row of this
        // genre.
        selectedMelody = playerManager.currentTrack()
        viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId,
            convertMelody(selectedMelody!!))
    }

    fun showMelodyMenu(pos: Int) {
        selectedMelody = content!!.sixRandomMelodies[pos]
        viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId,
            convertMelody(selectedMelody!!))
    }

////////////////////////////////////Media////////////////////////////////////////////////////////////////

    fun addAlbumTracksToPlaylist() {
        // Any error from the login check is treated as not logged in and opens the auth dialog;
        // its OK result reruns openChoosePlaylistForAlbum through init.
        genreDetailsInteractor.isLoginCompletable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ openChoosePlaylistForAlbum() },
                { viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST) })
    }

    fun addTrackToPlaylist() {
        genreDetailsInteractor.isLoginCompletable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ openChoosePlaylistForTrack() },
                { viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST) })
    }

    private fun openChoosePlaylistForAlbum() {
        // Guarded because this is also reached from an auth result replay, where nothing may be
        // selected.
        if (selectedAlbum != null) {
            val bundle = Bundle()
            // The album goes under the key "album", while a single track goes under "id".
            bundle.putLong("album",
                selectedAlbum!!.id)
            bundle.putInt("requestCode", RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            var bundle = Bundle()
            bundle.putLong("id", selectedMelody!!.melodyMarketplaceId)
            bundle.putInt("requestCode", RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    fun addAlbumToFavorite() {
        if (selectedAlbum != null)
            // The failure handler gets this same method as its retry action, so after a token
            // refresh the add runs again.
            genreDetailsInteractor.addAlbumToMedia(selectedAlbum!!.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.showSnackbar(resourcesManager.getString(R.string.album_added_to_favorites))
                }, addFailure(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE) { addAlbumToFavorite() })
    }

    fun deleteAlbumFromFavorite() {
        if (selectedAlbum != null)
            genreDetailsInteractor.deleteAlbumFromMedia(selectedAlbum!!.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.showSnackbar(resourcesManager.getString(R.string.album_deleted_from_favorites,
                        selectedAlbum!!.title))
                }, deleteFailure { deleteAlbumFromFavorite() })
    }

    fun addTrackToFavorite() {
        if (selectedMelody != null)
            genreDetailsInteractor.addTrackToMedia(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites))
                }, addFailure(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE) { addTrackToFavorite() })
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null)
            genreDetailsInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_favorites))
                }, deleteFailure { deleteTrackFromFavorite() })
    }

    /**
     * Builds the error handler for adds: NotAuthorizedException opens the auth dialog with the
     * given code, an HttpException with an expired session refreshes the token and retries, any
     * other HttpException reports failure, and any other error is shown as no internet.
     */
    private fun addFailure(auth: Int, action: (() -> Unit)): ((Throwable) -> Unit) {
        return {
            if (it is NotAuthorizedException)
                viewState.showAuthDialog(auth)
            else if (it is HttpException)
                if (AppUtils.sessionExpired(it))
                    reauthorization(action)
                else
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
            else viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    /**
     * Unlike addFailure, no auth dialog here; only an expired session triggers a refresh and
     * retry, and every other error is shown as no internet.
     */
    private fun deleteFailure(action: (() -> Unit)): ((Throwable) -> Unit) {
        return {
            if (AppUtils.sessionExpired(it))
                reauthorization(action)
            else viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    /**
     * On a successful refresh the action runs again. On failure, a server-side logout also
     * triggers a local logout whose result is ignored, and "operation failed" is shown in both
     * cases.
     */
    private fun reauthorization(action: (() -> Unit)) {
        genreDetailsInteractor.refresh().observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                action()
            }, {
                if (AppUtils.userLogoutFromServer(it))
                    genreDetailsInteractor.logout().observeOn(AndroidSchedulers.mainThread()).subscribe()
                viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
            })
    }


    ////////////////////////////////////Player////////////////////////////////////////////////////////////////
    fun initPLayer() {
        subscribePlayer()
    }

    private fun subscribePlayer() {
        playerManager.playerOutput.subscribeProgress {
            // Percentage played: a subscriber gets progress over track duration, for example 30000
            // of 120000 gives 25; others are measured against DURATION_UNAUTHORIZED instead, and a
            // progress of zero short-circuits to 0.
            var progress= if (it.progress==0L) 0
            else
                if (pref.isSubsribed()) (it.progress.toFloat() / it.duration * 100).toInt() else  (it.progress.toFloat() / DURATION_UNAUTHORIZED * 100).toInt()

            viewState.updatePlayerProgress(
           progress)
        }
        playerManager.playerOutput.subscribePlayState { viewState.setPLaying(it) }
        // The mini player is shown only while the player queue is not empty.
        playerManager.playerOutput.subscribeEmpty {
            isEmpty = it
            viewState.setMiniPLayer(!it)
        }
        playerManager.playerOutput.subscribeInfo {
            // Each new track updates the title, re-marks the playing row, refreshes the shuffle
            // icon and asks whether a dialog is needed.
            trackInfo = it
            viewState.setTitle(it.title, it.subtitle)
            setTrackPosition()
            viewState.setShuffle(playerManager.isShuffled())
            checkNeedDialog()
        }
        playerManager.playerOutput.subscribeQueueInfo {
            queueInfo = it
        }
        playerManager.playerOutput.subscribeError {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    fun toggle() {
        playerManager.toggleMelody()
    }

    /**
     * Reuses the player's queue only when the player is not empty and its queue id equals this
     * genre's tag id, for example 7 and 7; otherwise the six melodies are queued as a tag queue
     * before the tapped one is toggled.
     */
    fun toggle(position: Int) {
        var queue = false
        if (!isEmpty) {
            val id = content!!.genreMetaData.tag.id
            if (queueInfo != null && id == queueInfo!!.id) {
                queue = true
            }
        }
        if (!queue) {
            playerManager.addTracksToQueue(TagQueueType(content!!.genreMetaData.tag, content!!.sixRandomMelodies))
        }
        playerManager.toggleMelody(content!!.sixRandomMelodies[position])
    }

    private fun setTrackPosition() {
        // Needs all four values; rows are matched by melodyMarketplaceId against the playing track
        // id, and each match reports its index, found with indexOf, which returns the first equal
        // element.
        if (queueInfo != null && trackInfo != null && content != null && !isEmpty) {
            val queue = content!!.sixRandomMelodies
            val melody = queue.filter { trackInfo != null && it.melodyMarketplaceId == trackInfo!!.id }
            melody.forEach {
                viewState.setPLayingTrackPosition(queue.indexOf(it))
            }
        }
    }

    fun addAlbumTracksToPlayNext(id: Long, pos: Int) {
        genreDetailsInteractor.getAlbumMelodies(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The album is queued as its own queue and its first melody set as current.
                playerManager.addTracksToQueue(AlbumQueueType(it.album, it.melodies))
                playerManager.setMelody(it.melodies[0])

                viewState.showSnackbar(resourcesManager.getString(R.string.album_added_to_queue_successfully))
            } ,{ viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) })
    }

    fun addTrackToPlayNext(id: Long) {
        // Linear scan of the six melodies; each item whose id matches is added to the queue.
        for (item in content!!.sixRandomMelodies)
            if (item.melodyMarketplaceId == id) {//getTrackByID
                playerManager.addTrack(item)
                viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
            }
    }

    fun shuffle() {
        // Three cases: with no content, or when the queue is already this genre, only the current
        // queue's shuffle is flipped; otherwise, including when queueInfo is null, the genre's
        // melodies are queued, the first is started and then shuffle is applied.
        if (queueInfo != null || content == null) {
            if (content == null) {
                playerManager.shuffle()
                viewState.setShuffle(playerManager.isShuffled())
                return
            }
            if (queueInfo!!.id == content!!.genreMetaData.tag.id) {
                playerManager.shuffle()
                viewState.setShuffle(playerManager.isShuffled())
                return
            }
        }
        playerManager.addTracksToQueue(TagQueueType(content!!.genreMetaData.tag, content!!.sixRandomMelodies))
        playerManager.toggleMelody(content!!.sixRandomMelodies[0])
        playerManager.shuffle()
        viewState.setShuffle(playerManager.isShuffled())
    }

    fun downloadMelody() {
        // Only NotAuthorizedException opens the auth dialog; any other error is dropped without
        // feedback.
        genreDetailsInteractor.checkLoginAndGetToken()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ download() }, {
                if (it is NotAuthorizedException)
                    viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY)
            })
    }

    private fun download() {
        if (selectedMelody != null) {
            genreDetailsInteractor.getSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The download proceeds only when the subscriber state is "ACTIVE" and the
                    // reported download count is below 10; it then starts the local download and
                    // reports it to the server, ignoring that call's result.
                    if (it.state == "ACTIVE") {
                        genreDetailsInteractor.getSubscriberDownloads()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                if (it < 10) {
                                    downloadProxy.downloadMelody(selectedMelody!!)
                                    genreDetailsInteractor.download(selectedMelody!!.melodyMarketplaceId.toInt())
                                        .subscribe({}, {})
                                } else viewState.showSnackbar(resourcesManager.getString(R.string.downloads_limit_text))

                            }, {
                                viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                            })
                    } else viewState.showSnackbar(resourcesManager.getString(R.string.auth_alert_text_6))
                }, {
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                })
        }
    }

    fun checkNeedDialog() {
        genreDetailsInteractor.checkNeedDialog()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Acts only while the presenter reports itself resumed.
                if (isResumed()) {
                    checkSubscribeForPlayer()
                    setDialogLimitedNeed(genreDetailsInteractor)
                }
            })
    }

    private fun checkSubscribeForPlayer() {
        // When the player check fails while resumed, the auth dialog's OK result reruns this check
        // through the init registration.
        genreDetailsInteractor.player()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { if (isResumed()) viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_PLAYER) })
    }

}
