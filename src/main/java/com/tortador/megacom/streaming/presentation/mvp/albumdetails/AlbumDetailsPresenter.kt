/*
 * Drives the album details screen: it loads an album with its melodies, related albums and genres
 * through AlbumDetailsInteractor, maps them for the view, and relays menu, favourite, playlist,
 * download and playback actions. Loaded data sits in content, while the menu calls record the
 * chosen album or melody in selectedAlbum and selectedMelody, which the later actions read, so a
 * menu call has to come first. Player streams subscribed in initPLayer keep isEmpty, queueInfo and
 * trackInfo current and drive highlighting of the playing row. When an action is blocked by a
 * missing login, it opens an auth dialog with a request code, and the handlers registered in init
 * rerun the action once that request returns OK.
 */
package com.tortador.megacom.streaming.presentation.mvp.albumdetails

import android.annotation.SuppressLint
import android.os.Bundle

import com.arellomobile.mvp.InjectViewState
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.domain.albumdetails.AlbumDataModel
import com.tortador.megacom.streaming.domain.albumdetails.AlbumDetailsInteractor
import com.tortador.megacom.streaming.domain.global.exceptions.NotAuthorizedException
import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.AlbumDataModelMapper
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.convertAlbum
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.convertMelody
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants
import com.tortador.megacom.streaming.presentation.ui.global.player.AlbumQueueType
import com.tortador.megacom.streaming.presentation.utils.AppUtils

import common.player.entity.QueueInfo
import common.player.entity.Track

import io.reactivex.android.schedulers.AndroidSchedulers

import retrofit2.HttpException

@InjectViewState
@SuppressLint("CheckResult")
class AlbumDetailsPresenter : AbsPresenter<AlbumDetailsView>() {
    /**
     * The remote calls below go through this one instance.
     */
    val albumDetailsInteractor = AlbumDetailsInteractor()
    /**
     * Stays null until loadContent emits. Several actions dereference it with !!, so they rely on
     * loading having finished.
     */
    private var content: AlbumDataModel? = null

    init {
        // Actions repeated after a successful login or a chosen playlist
        results
            .addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST) {
                openChoosePlaylistForAlbum()
            }
            .addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST) {
                openChoosePlaylistForTrack()
            }
            .addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE) {
                addAlbumToFavorite()
            }
            .addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE) {
                addTrackToFavorite()
            }
            .addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY) {
                download()
            }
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

        // Runs once, when the presenter is constructed.
        albumDetailsInteractor.updateSubscriberState()
    }

    @SuppressLint("CheckResult")
    fun loadContent(id: Long) {
        viewState.showLoading()
        // observeOn comes before the first map, so content is stored and setTrackPosition runs on
        // the main thread. Any error shows the no-internet state, and hideLoading runs only from
        // the completion callback.
        albumDetailsInteractor.getAlbumData(id)
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                content = it
                // Covers the case where the player reported its current track before content
                // arrived. The subscribeInfo handler covers the opposite order.
                setTrackPosition()
                return@map it
            }
            .map(AlbumDataModelMapper())
            .subscribe(
                { viewState.showContent(it) },
                { viewState.showNoInternet() },
                { viewState.hideLoading() }
            )
    }

    fun openAlbum(pos: Int) {
        val bundle = Bundle()
        // Passes the related album's id under the "id" key, with pos indexing content.albums.
        bundle.putLong("id", content!!.albums[pos].id)
        router.navigateTo("ALBUM", bundle)
    }

    fun openGenre(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("id", content!!.genres[pos].id)
        router.navigateTo("GENRE", bundle)
    }

    fun showAlbumMenu() {
        if (content != null) {
            // Remembered so that later favourite or playlist actions act on this album, including
            // actions rerun after login.
            selectedAlbum = content!!.album
            viewState.showAlbumMenu(selectedAlbum!!.id, convertAlbum(selectedAlbum!!, ""))
        }
    }

    fun showAlbumMenu(pos: Int) {
        if (content != null) {
            selectedAlbum = content!!.albums[pos]
            viewState.showAlbumMenu(selectedAlbum!!.id, convertAlbum(selectedAlbum!!, ""))
        }
    }

    fun showMelodyMenu() {
        // Takes the player's current track rather than a row of content.
        selectedMelody = playerManager.currentTrack()
        viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, convertMelody(selectedMelody!!))
    }

    fun showMelodyMenu(pos: Int) {
        if (content != null) {
            selectedMelody = content!!.melodies[pos]
            viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, convertMelody(selectedMelody!!))
        }
    }

    fun addAlbumTracksToPlaylist() {
        // The Completable completes when the user is logged in. Any error is treated as not logged
        // in and opens the auth dialog, whose OK result reruns openChoosePlaylistForAlbum through
        // the handler registered in init.
        albumDetailsInteractor.isLoginCompletable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    openChoosePlaylistForAlbum()
                },
                {
                    viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST)
                }
            )
    }

    fun addTrackToPlaylist() {
        albumDetailsInteractor.isLoginCompletable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    openChoosePlaylistForTrack()
                },
                {
                    viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST)
                }
            )
    }

    fun addTrackPlayNext(id: Long) {
        // Adds every melody whose marketplace id equals id and shows one snackbar per match. With
        // no match, nothing happens.
        content!!.melodies.forEach {
            if (it.melodyMarketplaceId == id) {
                playerManager.addTrack(it)
                viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
            }
        }
    }

    @SuppressLint("CheckResult")
    fun addAlbumPlayNext(albumId: Long) {
        albumDetailsInteractor.getAlbumMelodies(albumId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    playerManager.addTracksToQueue(AlbumQueueType(it.album, it.melodies))
                    // After the album is queued, its first melody becomes the current one.
                    playerManager.setMelody(it.melodies[0])
                    viewState.showSnackbar(resourcesManager.getString(R.string.album_added_to_queue_successfully))
                },
                {
                    viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                }
            )
    }

    private fun openChoosePlaylistForAlbum() {
        if (selectedAlbum != null) {
            val bundle = Bundle()
            // The chooser receives the album id under "album" together with
            // REQUEST_CHOOSE_PLAYLIST_CODE, whose success results map to the snackbars registered
            // in init. Nothing happens if no album is selected.
            bundle.putLong("album", selectedAlbum!!.id)
            bundle.putInt("requestCode", RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            // Same as the album variant, except that the melody's marketplace id goes under "id".
            bundle.putLong("id", selectedMelody!!.melodyMarketplaceId)
            bundle.putInt("requestCode", RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    fun initPLayer() {
        subscribePlayer()
    }

    /**
     * Stays true until the player's empty stream reports otherwise. Both toggle and
     * setTrackPosition read it.
     */
    private var isEmpty = true
    private fun subscribePlayer() {
        playerManager.playerOutput.subscribeProgress {
            // Converts playback to a percentage. For subscribed users it is measured against the
            // track's duration, so progress 30000 of duration 120000 gives 25. For other users it
            // is divided by DURATION_UNAUTHORIZED instead.
            val progress = if (it.progress == 0L) {
                0
            } else {
                if (pref.isSubsribed()) {
                    (it.progress.toFloat() / it.duration * 100).toInt()
                } else {
                    (it.progress.toFloat() / DURATION_UNAUTHORIZED * 100).toInt()
                }
            }
            viewState.updatePlayerProgress(progress)
        }

        playerManager.playerOutput.subscribePlayState {
            viewState.setPLaying(it)
        }

        playerManager.playerOutput.subscribeEmpty {
            isEmpty = it
            // The mini player shows only while the player is not empty.
            viewState.setMiniPLayer(!it)
        }

        playerManager.playerOutput.subscribeQueueInfo {
            queueInfo = it
        }

        playerManager.playerOutput.subscribeInfo {
            trackInfo = it
            viewState.setTitle(it.title, it.subtitle)
            // Re-highlights the playing row on every track change and then runs checkNeedDialog.
            setTrackPosition()
            viewState.setShuffle(playerManager.isShuffled())
            checkNeedDialog()
        }

        playerManager.playerOutput.subscribeError {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    fun toggle(position: Int) {
        // Replaces the queue with this album when the player is empty, has no queue info, or is
        // playing another album. For example, a queue id of 5 with an album id of 7 re-queues,
        // while matching ids keep the current queue.
        if (isEmpty || queueInfo == null || content!!.album.id != queueInfo!!.id) {
            playerManager.addTracksToQueue(AlbumQueueType(content!!.album, content!!.melodies))
        }
        playerManager.toggleMelody(content!!.melodies[position])
    }

    fun toggle() {
        playerManager.toggleMelody()
    }

    private var queueInfo: QueueInfo? = null
    private var trackInfo: Track? = null
    /**
     * Highlights the row of the track the player reports, but only once content and the player
     * state are both known. indexOf yields the first position of an equal melody.
     */
    private fun setTrackPosition() {
        if (content != null && content!!.melodies != null && queueInfo != null && trackInfo != null && !isEmpty) {

            content!!.melodies
                .filter {
                    it.melodyMarketplaceId.equals(trackInfo?.id)
                }
                .forEach {
                    viewState.setPLayingTrackPosition(content!!.melodies.indexOf(it))
                }
        }
    }

    fun shuffle() {
        // Once loaded, the album is queued only when no queue exists or another album is playing
        if (queueInfo == null && content != null || !(queueInfo == null || content == null || queueInfo!!.id == content!!.album.id)) {
            // When the queue is replaced, playback starts from the album's first melody before
            // shuffling.
            playerManager.addTracksToQueue(AlbumQueueType(content!!.album, content!!.melodies))
            playerManager.toggleMelody(content!!.melodies[0])
        }
        playerManager.shuffle()
        viewState.setShuffle(playerManager.isShuffled())
    }

    fun addAlbumToFavorite() {
        // Without a selected album nothing happens, so a menu call must set one first.
        if (selectedAlbum != null) {
            albumDetailsInteractor.addAlbumToMedia(selectedAlbum!!.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        viewState.showSnackbar(resourcesManager.getString(R.string.album_added_to_favorites))
                    },
                    addFailure(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE) { addAlbumToFavorite() }
                )
        }
    }

    fun deleteAlbumFromFavorite() {
        if (selectedAlbum != null) {
            albumDetailsInteractor.deleteAlbumFromMedia(selectedAlbum!!.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The snackbar text includes the selected album's title.
                        viewState.showSnackbar(resourcesManager.getString(R.string.album_deleted_from_favorites, selectedAlbum!!.title))
                    },
                    deleteFailure { deleteAlbumFromFavorite() }
                )
        }
    }

    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            albumDetailsInteractor.addTrackToMedia(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites))
                    },
                    addFailure(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE) { addTrackToFavorite() }
                )
        }
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            albumDetailsInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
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
     * Builds the error handler for add actions. NotAuthorizedException opens the auth dialog with
     * the given request code, an HttpException for an expired session refreshes and retries the
     * action, other HTTP errors show "operation failed", and any other error is reported as no
     * internet.
     */
    private fun addFailure(auth: Int, action: () -> Unit): (Throwable) -> Unit = {
        when (it) {
            is NotAuthorizedException -> {
                viewState.showAuthDialog(auth)
            }
            is HttpException -> {
                if (AppUtils.sessionExpired(it)) {
                    reauthorization(action)
                } else {
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                }
            }
            else -> {
                viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
            }
        }
    }

    /**
     * Delete errors never open the auth dialog. An expired session leads to a refresh and a retry,
     * and anything else shows the no-internet message.
     */
    private fun deleteFailure(action: () -> Unit): (Throwable) -> Unit = {
        if (AppUtils.sessionExpired(it)) {
            reauthorization(action)
        } else {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    /**
     * Refreshes the session and reruns the action on success. On failure it logs out locally if
     * the server reports the user as logged out, then shows "operation failed" either way; the
     * logout's own result is not observed.
     */
    private fun reauthorization(action: () -> Unit) {
        albumDetailsInteractor.refresh()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { action.invoke() },
                { error ->
                    if (AppUtils.userLogoutFromServer(error)) {
                        albumDetailsInteractor.logout()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe()
                    }
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                }
            )
    }

    fun downloadMelody() {
        // Only NotAuthorizedException gets a response here: the auth dialog, whose OK result
        // reruns download through init. Other errors are ignored.
        albumDetailsInteractor.checkLoginAndGetToken()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { download() },
                { error ->
                    if (error is NotAuthorizedException) {
                        viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY)
                    }
                }
            )
    }

    private fun download() {
        if (selectedMelody != null) {
            // Proceeds in three steps. The subscriber state must be "ACTIVE", then the download
            // count must be below 10 (9 proceeds, 10 shows the limit message), and only then is
            // the melody downloaded and reported to the interactor.
            albumDetailsInteractor.getSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if (it.state == "ACTIVE") {
                            albumDetailsInteractor.getSubscriberDownloads()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    { if (it < 10) {
                                        downloadProxy.downloadMelody(selectedMelody!!)
                                        // Reports the download with the id narrowed to Int,
                                        // ignoring both success and failure.
                                        albumDetailsInteractor.download(selectedMelody!!.melodyMarketplaceId.toInt())
                                            .subscribe({

                                                },{

                                                })

                                    } else{
                                        viewState.showSnackbar(resourcesManager.getString(R.string.downloads_limit_text))
                                    } },
                                    {
                                        viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                                    }
                                )
                        } else {
                            viewState.showSnackbar(resourcesManager.getString(R.string.auth_alert_text_6))
                        }
                    },
                    {
                        viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                    }
                )
        }
    }

    /**
     * Runs on every track change, but acts only while the presenter reports being resumed, so a
     * paused screen shows no dialogs.
     */
    fun checkNeedDialog() {
        albumDetailsInteractor.checkNeedDialog()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe{
                if (isResumed()) {
                    checkSubscribeForPlayer()
                    setDialogLimitedNeed(albumDetailsInteractor)
                }
            }
    }

    private fun checkSubscribeForPlayer() {
        // Success needs no action. An error opens the auth dialog if the presenter is resumed, and
        // that dialog's OK result reruns this check through init.
        albumDetailsInteractor.player()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {},
                {
                    if (isResumed())
                        viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_PLAYER)
                }
            )
    }

}
