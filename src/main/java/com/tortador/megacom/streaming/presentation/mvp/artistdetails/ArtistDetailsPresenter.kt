/*
 * Runs the artist details screen. It loads an artist's data through ArtistDetailsInteractor, keeps
 * the raw model in content, and sends mapped models, menus, snackbars and auth dialogs to the
 * view. Player events from playerManager fill queueInfo, trackInfo and isEmpty, and
 * setTrackPosition combines these with content to mark the playing melody. Menu methods first
 * record selectedAlbum or selectedMelody, and the later playlist, favorite, queue and download
 * actions read them. An action that needs a login either shows an auth dialog with a request code,
 * whose handler in init reruns the action on a result OK, or refreshes the session and retries.
 */
package com.tortador.megacom.streaming.presentation.mvp.artistdetails

import android.annotation.SuppressLint
import android.os.Bundle
import com.arellomobile.mvp.InjectViewState
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.domain.artistdetails.ArtistDataModel
import com.tortador.megacom.streaming.domain.artistdetails.ArtistDetailsInteractor
import com.tortador.megacom.streaming.domain.global.exceptions.NotAuthorizedException
import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.ArtistDataModelMapper
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.convertAlbum
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.convertArtist
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.convertMelody
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants
import com.tortador.megacom.streaming.presentation.ui.global.player.AlbumQueueType
import com.tortador.megacom.streaming.presentation.ui.global.player.ArtistQueueType
import com.tortador.megacom.streaming.presentation.utils.AppUtils
import common.player.entity.QueueInfo
import common.player.entity.Track
import io.reactivex.android.schedulers.AndroidSchedulers
import retrofit2.HttpException

@InjectViewState
@SuppressLint("CheckResult")
class ArtistDetailsPresenter : AbsPresenter<ArtistDetailsView>() {

    /**
     * One interactor instance serves every network, auth and subscriber call made by this
     * presenter.
     */
    private val artistDetailsInteractor = ArtistDetailsInteractor()
    /**
     * Set only in loadContent and null until the first load emits. Methods using ?.let skip their
     * work while it is null, and methods using !! need a completed load first.
     */
    private var content: ArtistDataModel? = null
    /**
     * Latest queue description from the player; its id is compared with the artist id to tell
     * whether the queue belongs to this artist.
     */
    private var queueInfo: QueueInfo? = null
    /**
     * Latest playing track; its id is matched against melodyMarketplaceId in setTrackPosition.
     */
    private var trackInfo: Track? = null
    /**
     * Starts true, so no playing row is marked and toggle builds a queue until the player reports
     * a non-empty queue.
     */
    private var isEmpty = true

    init {
        // Resumes the pending action once the auth or playlist screen returns with its request code
        results
            .addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ARTIST_TRACKS_TO_PLAYLIST) {
                openChoosePlaylistForArtistTracks()
            }
            .addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ARTIST_TRACKS_TO_FAVORITE) {
                addArtistTracksFavorites()
            }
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
                resourcesManager.getString(R.string.track_added_successfully).apply {
                    viewState.showSnackbar(this)
                }
            }
            .addCommand(RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE, RouterConstants.RESULT_SUCCESS_FOR_MANY) {
                resourcesManager.getString(R.string.tracks_added_successfully).apply {
                    viewState.showSnackbar(this)
                }
            }
            .addCommandResultOk(RouterConstants.REQUEST_OPEN_PLAYER_CODE) {
                resourcesManager.getString(R.string.queue_cleared).apply {
                    viewState.showSnackbar(this)
                }
            }
            .addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_PLAYER) {
                checkSubscribeForPlayer()
            }

        // Runs once per presenter instance, at construction.
        artistDetailsInteractor.updateSubscriberState()
    }

    /**
     * Shows loading, then receives the artist data. content is stored and the playing row restored
     * before mapping, so the view gets the ArtistDataModelMapper output while the presenter keeps
     * the raw model for later index lookups.
     */
    fun loadContent(id: Long) {
        viewState.showLoading()
        artistDetailsInteractor
            .getArtistData(id)
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                content = it
                setTrackPosition()
                it
            }
            .map(ArtistDataModelMapper())
            .subscribe(viewState::showContent, { viewState.showNoInternet() }, { viewState.hideLoading() })
    }

    /**
     * pos indexes content.albums, so the view's list order must match the loaded model.
     */
    fun openAlbum(pos: Int) {
        val b = Bundle()
        content!!.let {
            b.putLong("id", it.albums[pos].id)
            router.navigateTo("ALBUM", b)
        }
    }

    fun openGenre(pos: Int) {
        val b = Bundle()
        content!!.let {
            b.putLong("id", it.genres[pos].id)
            router.navigateTo("GENRE", b)
        }
    }

    fun openArtistTracks() {
        val b = Bundle()
        content!!.let {
            b.putLong("id", it.artist.id)
            b.putString("title", it.artist.title)
            router.navigateTo("ARTIST_TRACKS", b)
        }
    }

    fun showArtistMenu() {
        content?.let {
            convertArtist(it.artist).let {
                viewState.showArtistMenu(it)
            }
        }
    }

    /**
     * Stores the album in selectedAlbum before showing its menu, because the playlist and favorite
     * actions from that menu read it instead of a position.
     */
    fun showAlbumMenu(pos: Int) {
        content?.let {
            with(it.albums[pos]) {
                selectedAlbum = this
                convertAlbum(this, "").let {
                    viewState.showAlbumMenu(selectedAlbum!!.id, it, pos)
                }
            }
        }
    }

    /**
     * Menu for the melody the player is on now, not one from the list; it becomes selectedMelody
     * for the follow-up actions.
     */
    fun showMelodyMenu() {
        playerManager.currentTrack().let {
            selectedMelody = it
            convertMelody(it!!).let {
                viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, it)
            }
        }
    }

    /**
     * Same flow as the overload without arguments, but uses the melody at pos in content.melodies.
     */
    fun showMelodyMenu(pos: Int) {
        content?.let {
            with((it.melodies[pos])) {
                selectedMelody = this
                convertMelody(this).let {
                    viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, it)
                }
            }
        }
    }

    /**
     * If the login check completes, the chooser opens at once. Any error shows the auth dialog,
     * and the init handler for that request code opens the chooser after a successful sign-in.
     */
    fun addArtistTracksToPlaylist() {
        artistDetailsInteractor.isLoginCompletable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                openChoosePlaylistForArtistTracks()
            }, {
                viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ARTIST_TRACKS_TO_PLAYLIST)
            })
    }

    /**
     * Same login flow as addArtistTracksToPlaylist, resuming through the album request code.
     */
    fun addAlbumTracksToPlaylist() {
        artistDetailsInteractor.isLoginCompletable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                openChoosePlaylistForAlbum()
            }, {
                viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST)
            })
    }

    /**
     * Same login flow, resuming through the track request code.
     */
    fun addTrackToPlaylist() {
        artistDetailsInteractor.isLoginCompletable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                openChoosePlaylistForTrack()
            }, {
                viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST)
            })
    }

    /**
     * The bundle key ("artist", "album" or "id") tells the chooser what to add.
     * REQUEST_CHOOSE_PLAYLIST_CODE sends its result back to the FOR_ONCE and FOR_MANY handlers in
     * init.
     */
    private fun openChoosePlaylistForArtistTracks() {
        if (content != null) {
            Bundle().apply {
                this.putLong("artist", content!!.artist.id)
                this.putInt("requestCode", RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE)
                router.navigateTo("CHOOSE_PLAYLIST", this)
            }
        }
    }

    /**
     * Does nothing when no album menu has been opened, since selectedAlbum is then null.
     */
    private fun openChoosePlaylistForAlbum() {
        if (selectedAlbum != null) {
            Bundle().apply {
                this.putLong("album", selectedAlbum!!.id)
                this.putInt("requestCode", RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE)
                router.navigateTo("CHOOSE_PLAYLIST", this)
            }
        }
    }

    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            Bundle().apply {
                this.putLong("id", selectedMelody!!.melodyMarketplaceId)
                this.putInt("requestCode", RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE)
                router.navigateTo("CHOOSE_PLAYLIST", this)
            }
        }
    }

    /**
     * Must be called before player state reaches the presenter; until then queueInfo and trackInfo
     * stay null and isEmpty stays true.
     */
    fun initPLayer() {
        subscribePlayer()
    }

    private fun subscribePlayer() {
        playerManager.run {
            // Progress becomes a 0-100 percentage. For a subscriber, progress 30 of duration 120
            // gives 30 / 120 * 100 = 25. Otherwise DURATION_UNAUTHORIZED is the divisor instead of
            // the track duration, and zero progress gives 0 directly.
            playerOutput.subscribeProgress {
                viewState.updatePlayerProgress(
                    if (it.progress == 0L) {
                        0
                    } else {
                        if (pref.isSubsribed()) {
                            (it.progress / it.duration.toFloat() * 100).toInt()
                        } else {
                            (it.progress / DURATION_UNAUTHORIZED.toFloat() * 100).toInt()
                        }
                    }
                )
            }
            playerOutput.subscribePlayState {
                viewState.setPLaying(it)
            }
            // isEmpty hides or shows the mini player and also gates setTrackPosition and toggle.
            playerOutput.subscribeEmpty {
                isEmpty = it
                viewState.setMiniPLayer(!it)
            }
            playerOutput.subscribeQueueInfo {
                queueInfo = it
            }
            // Each new track updates the title, marks its row again, refreshes the shuffle flag
            // and checks whether a limit dialog is needed.
            playerOutput.subscribeInfo {
                viewState.setTitle(it.title, it.subtitle)
                trackInfo = it
                setTrackPosition()
                viewState.setShuffle(playerManager.isShuffled())
                checkNeedDialog()
            }
            playerOutput.subscribeError {
                viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
            }
        }
    }

    /**
     * Called from both loadContent and the track-info subscription because either may arrive
     * first. It acts only once content, melodies, queue and track are all present and the player
     * is not empty.
     */
    private fun setTrackPosition() {
        if (content == null) return
        if (content?.melodies == null) return
        if (queueInfo == null) return
        if (trackInfo == null) return
        if (isEmpty) return

        // Every melody whose marketplace id equals the track id sends its index; for example,
        // track id 42 at list index 3 gives setPLayingTrackPosition(3).
        content!!.melodies
            .filter {
                it.melodyMarketplaceId == trackInfo?.id
            }.forEach {
                viewState.setPLayingTrackPosition(content!!.melodies.indexOf(it))
            }
    }

    /**
     * Builds a queue from this artist's melodies when the player is empty or its queue id differs
     * from the artist id, for example queue 5 while artist 9 is shown. The tapped melody is then
     * toggled. Needs content loaded, and queueInfo too when the player is not empty.
     */
    fun toggle(position: Int) {
        if (isEmpty || (content!!.artist.id != queueInfo!!.id)) {
            playerManager.addTracksToQueue(ArtistQueueType(content!!.artist, content!!.melodies))
        }
        playerManager.toggleMelody(content!!.melodies[position])
    }

    /**
     * Toggles whatever the player has loaded without touching the queue.
     */
    fun toggle() {
        playerManager.toggleMelody()
    }

    fun shuffle() {
        // True when content is not loaded, or when a queue exists and belongs to this artist. In
        // that case the current queue is just reshuffled.
        val listen = (queueInfo != null || content == null) && (queueInfo == null || content == null || queueInfo!!.id == content!!.artist.id)
        if (listen) {
            playerManager.shuffle()
            viewState.setShuffle(playerManager.isShuffled())
            return
        }

        // Otherwise, for example a queue for artist 5 while artist 9 is shown, or no queue yet,
        // the artist's melodies are queued, the first one is started and the new queue is
        // shuffled.
        playerManager.addTracksToQueue(ArtistQueueType(content!!.artist, content!!.melodies))
        playerManager.toggleMelody(content!!.melodies[0])
        playerManager.shuffle()
        viewState.setShuffle(playerManager.isShuffled())
    }

    /**
     * Does nothing before content loads. Failures go through addFailure, which can run this method
     * again after a session refresh.
     */
    fun addArtistTracksFavorites() {
        content?.let {
            artistDetailsInteractor
                .addArtistTracksToFavorite(it.artist.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        resourcesManager.getString(R.string.tracks_added_to_favorites).apply {
                            viewState.showSnackbar(this)
                        }
                    },
                    addFailure(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ARTIST_TRACKS_TO_FAVORITE) { addArtistTracksFavorites() }
                )
        }
    }

    /**
     * Targets selectedAlbum from the last album menu. The same method is both the retry action and
     * the action run after auth for its request code.
     */
    fun addAlbumToFavorite() {
        if (selectedAlbum != null) {
            artistDetailsInteractor
                .addAlbumToMedia(selectedAlbum!!.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        resourcesManager.getString(R.string.album_added_to_favorites).apply {
                            viewState.showSnackbar(this)
                        }
                    },
                    addFailure(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE) { addAlbumToFavorite() }
                )
        }
    }

    /**
     * Delete failures never open the auth dialog. Only an expired session leads to a refresh and
     * retry, and every other error shows the no-internet message.
     */
    fun deleteAlbumFromFavorite() {
        if (selectedAlbum != null) {
            artistDetailsInteractor
                .deleteAlbumFromMedia(selectedAlbum!!.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The album title is passed as a format argument of the message.
                        resourcesManager.getString(R.string.album_deleted_from_favorites, selectedAlbum!!.title).apply {
                            viewState.showSnackbar(this)
                        }
                    },
                    deleteFailure { deleteAlbumFromFavorite() }
                )
        }
    }

    /**
     * Targets selectedMelody; it is retried after a refresh or rerun after auth like the album
     * version.
     */
    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            artistDetailsInteractor
                .addTrackToMedia(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        resourcesManager.getString(R.string.track_added_to_favorites).apply {
                            viewState.showSnackbar(this)
                        }
                    },
                    addFailure(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE) { addTrackToFavorite() }
                )
        }
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            artistDetailsInteractor
                .deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        resourcesManager.getString(R.string.track_deleted_from_favorites).apply {
                            viewState.showSnackbar(this)
                        }
                    },
                    deleteFailure { deleteTrackFromFavorite() }
                )
        }
    }

    /**
     * Builds the onError handler for add actions. NotAuthorizedException opens the auth dialog
     * with the given request code. An HttpException that AppUtils.sessionExpired accepts leads to
     * a refresh and reruns action. Other HTTP errors show operation failed, and anything else
     * shows no internet.
     */
    private fun addFailure(auth: Int, action: () -> Unit): (Throwable) -> Unit = { e: Throwable ->
        when (e) {
            is NotAuthorizedException -> viewState.showAuthDialog(auth)
            is HttpException -> {
                if (AppUtils.sessionExpired(e)) {
                    reauthorization(action)
                } else {
                    resourcesManager.getString(R.string.operation_failed).apply {
                        viewState.showSnackbar(this)
                    }
                }
            }
            else -> {
                resourcesManager.getString(R.string.internet_off).apply {
                    viewState.showSnackbar(this)
                }
            }
        }
    }

    /**
     * Unlike addFailure, sessionExpired is checked on any Throwable, not only on an HttpException.
     */
    private fun deleteFailure(action: () -> Unit): (Throwable) -> Unit = { e: Throwable ->
        when {
            AppUtils.sessionExpired(e) -> reauthorization(action)
            else -> {
                resourcesManager.getString(R.string.internet_off).apply {
                    viewState.showSnackbar(this)
                }
            }
        }
    }

    /**
     * A successful refresh runs action once more. A failed refresh always shows operation failed,
     * and first starts a logout whose result is ignored when AppUtils.userLogoutFromServer accepts
     * the error.
     */
    private fun reauthorization(action: () -> Unit) {
        artistDetailsInteractor
            .refresh()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                action()
            }, {
                if (AppUtils.userLogoutFromServer(it)) {
                    artistDetailsInteractor
                        .logout()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe()
                }

                resourcesManager.getString(R.string.operation_failed).apply {
                    viewState.showSnackbar(this)
                }
            })
    }

    /**
     * Passes selectedMelody straight to the player; nothing happens unless a melody menu was
     * opened first.
     */
    fun addTrackToPlayNext() {
        if (selectedMelody != null) {
            playerManager.addTrack(selectedMelody!!)
            viewState.showSnackbar(
                resourcesManager.getString(R.string.track_added_to_queue_successfully)
            )
        }
    }

    /**
     * Loads the album's melodies, queues them as an AlbumQueueType and makes the first one
     * current; any load error is shown as no internet.
     */
    fun addAlbumToPlayNext(id: Long, pos: Int) {
        artistDetailsInteractor
            .getAlbumMelodies(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                playerManager.addTracksToQueue(AlbumQueueType(it.album, it.melodies))
                playerManager.setMelody(it.melodies[0])
                viewState.showSnackbar(
                    resourcesManager.getString(R.string.album_added_to_queue_successfully)
                )
            }, {
                viewState.showSnackbar(
                    resourcesManager.getString(R.string.internet_off)
                )
            })
    }

    /**
     * Fetches the artist's melody list from the interactor instead of using content.melodies,
     * queues it and makes its first entry current. Needs content to be loaded.
     */
    fun addArtistTracksToPlayNext() {
        artistDetailsInteractor
            .getArtistMelodies(content!!.artist.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                playerManager.addTracksToQueue(ArtistQueueType(content!!.artist, it))
                playerManager.setMelody(it.first())
                viewState.showSnackbar(
                    resourcesManager.getString(R.string.artist_tracks_added_to_queue_successfully)
                )
            }, {
                viewState.showSnackbar(
                    resourcesManager.getString(R.string.operation_failed)
                )
            })
    }

    /**
     * Only NotAuthorizedException gets feedback: the auth dialog, whose init handler calls
     * download after sign-in. Other errors show nothing.
     */
    fun downloadMelody() {
        artistDetailsInteractor
            .checkLoginAndGetToken()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                download()
            }, {
                if (it is NotAuthorizedException) {
                    viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY)
                }
            })
    }

    /**
     * Three steps in sequence. The subscriber state must be "ACTIVE", then the download count is
     * fetched, then the download starts and is reported to the interactor. Any failed request
     * shows operation failed, and a subscriber that is not active gets the auth alert text.
     */
    private fun download() {
        if (selectedMelody != null) {
            artistDetailsInteractor.getSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.state == "ACTIVE") {
                        artistDetailsInteractor.getSubscriberDownloads()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // Subscribers may keep fewer than 10 downloads
                                if (it < 10) {
                                    downloadProxy.downloadMelody(
                                        selectedMelody!!
                                    )
                                    // The outcome of this report is ignored, so a failed report
                                    // does not stop the download already started.
                                    artistDetailsInteractor.download(
                                        selectedMelody!!.melodyMarketplaceId.toInt()
                                    ).subscribe({}, {})
                                } else {
                                    viewState.showSnackbar(
                                        resourcesManager.getString(R.string.downloads_limit_text)
                                    )
                                }
                            }, {
                                viewState.showSnackbar(
                                    resourcesManager.getString(R.string.operation_failed)
                                )
                            })
                    } else {
                        viewState.showSnackbar(
                            resourcesManager.getString(R.string.auth_alert_text_6)
                        )
                    }
                }, {
                    viewState.showSnackbar(
                        resourcesManager.getString(R.string.operation_failed)
                    )
                })
        }
    }

    /**
     * Runs on every track change but acts only while the presenter is resumed. It then checks the
     * player subscription and passes the interactor to setDialogLimitedNeed.
     */
    fun checkNeedDialog() {
        artistDetailsInteractor
            .checkNeedDialog()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (isResumed()) {
                    checkSubscribeForPlayer()
                    setDialogLimitedNeed(artistDetailsInteractor)
                }
            }
    }

    /**
     * Success needs no action. An error while resumed shows the auth dialog, and a successful
     * sign-in runs this check again through the init handler.
     */
    private fun checkSubscribeForPlayer() {
        artistDetailsInteractor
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
