/*
 * Drives a playlist details screen. It loads a playlist through the interactor, caches it in
 * content, and pushes a mapped UI model, menus, snackbars and player state to viewState, with each
 * request observed on the main thread. Player subscriptions fill queueInfo, trackInfo and isEmpty,
 * and setTrackPosition combines these with content to mark the playing row. loadContent must
 * succeed before the menu, toggle, shuffle and edit methods, since most of them dereference
 * content. Failures from add and delete requests may refresh the session and then rerun the same
 * method.
 */
package com.tortador.megacom.streaming.presentation.mvp.playlistdetails

import android.annotation.SuppressLint
import android.os.Bundle

import com.arellomobile.mvp.InjectViewState
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.domain.global.PlaylistInfoMetaDataModel
import com.tortador.megacom.streaming.domain.global.exceptions.DuplicatePlaylistNameException
import com.tortador.megacom.streaming.domain.playlistdetails.PlaylistDetailsInteractor
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.PlaylistDataModelMapper
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.convertMelody
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.convertPlaylist
import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.REQUEST_OPEN_PLAYER_CODE
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_MANY
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_ONCE
import com.tortador.megacom.streaming.presentation.ui.global.player.CustomQueueType
import com.tortador.megacom.streaming.presentation.utils.AppUtils

import common.player.entity.QueueInfo
import common.player.entity.Track

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import retrofit2.HttpException

@InjectViewState
@SuppressLint("CheckResult")
class PlaylistDetailsPresenter : AbsPresenter<PlaylistDetailsView>() {

    /**
     * A new interactor is created for each presenter instance and is used for every network call
     * here.
     */
    val playlistDetailsInteractor = PlaylistDetailsInteractor()

    /**
     * Stays null until the player emits queue info. Its id is compared with the playlist id to
     * decide whether the player's queue is this playlist.
     */
    private var queueInfo: QueueInfo? = null

    /**
     * Set by loadContent so that deleteTrackFromPlaylist can reload the same playlist afterwards.
     */
    private var id: Long = 0L

    /**
     * Starts as true, so toggle builds a new queue until the player reports that it is not empty.
     */
    private var isEmpty: Boolean = true

    private var trackInfo: Track? = null

    private var content: PlaylistInfoMetaDataModel? = null

    /**
     * Written by the view as the rename input and read by renamePlaylist without trimming.
     */
    var name: String = ""

    init {
        // Maps result codes from the choose-playlist and player screens to snackbars. The
        // single-track and many-tracks results get different texts.
        results
            .addCommand(REQUEST_CHOOSE_PLAYLIST_CODE, RESULT_SUCCESS_FOR_ONCE) {
                viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
            }
            .addCommand(REQUEST_CHOOSE_PLAYLIST_CODE, RESULT_SUCCESS_FOR_MANY) {
                viewState.showSnackbar(resourcesManager.getString(R.string.tracks_added_successfully))
            }
            .addCommandResultOk(REQUEST_OPEN_PLAYER_CODE) {
                viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared))
            }

        playlistDetailsInteractor.updateSubscriberState()
    }

    /**
     * Only the last playlist id is remembered. Any error leaves the screen through back() instead
     * of showing a message.
     */
    fun loadContent(id: Long) {
        this@PlaylistDetailsPresenter.id = id
        viewState.showLoading()
        playlistDetailsInteractor.getPlayList(id)
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // The raw domain model is cached before mapping, because the menus, toggle and
                // edit methods work on it and not on the UI model.
                content = it
                setTrackPosition()
                it
            }
            .map(PlaylistDataModelMapper())
            .subscribe({ content ->
                viewState.hideLoading()
                viewState.showContent(content)
            }, {
                back()
            })

    }


    /**
     * Takes the player's current track as the selection, so a track must be playing or the !!
     * throws.
     */
    fun showMelodyMenu() {
        selectedMelody = playerManager.currentTrack()
        val melodyUiModel = convertMelody(selectedMelody!!)
        viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyUiModel)
    }

    /**
     * pos indexes content.melodies directly and must be in range of the loaded list.
     */
    fun showMelodyMenu(pos: Int) {
        selectedMelody = content!!.melodies[pos]
        val melodyUiModel = convertMelody(selectedMelody!!)
        if (isFavoritePlaylist()) {
            viewState.showFavoriteMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyUiModel)
        } else {
            viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyUiModel)
        }
    }

    fun showPlaylistMenu() {
        if (content != null) {
            val playlistUiModel = convertPlaylist(content!!)
            // True only when the player's queue came from this same playlist, so the menu can
            // offer removing it from the queue.
            val deleteFromQueue = queueInfo != null && queueInfo!!.id == content!!.playlist.id
            if (isFavoritePlaylist()) {
                viewState.showFavoritePlaylistMenu(playlistUiModel, deleteFromQueue)
            } else {
                viewState.showPlaylistMenu(playlistUiModel, deleteFromQueue)
            }
        }
    }

    /**
     * A playlist counts as the favorites playlist when its title equals the localized favorite
     * string. A null title throws here.
     */
    private fun isFavoritePlaylist(): Boolean {
        val name = resourcesManager.getString(R.string.favorite)
        return content!!.playlist.title!!.contentEquals(name)
    }

    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            // A failure goes through addFailure, which can refresh the session and call this
            // method again.
            playlistDetailsInteractor.addTrackToMedia(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites))
                    },
                    addFailure {
                        addTrackToFavorite()
                    }
                )
        }
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            playlistDetailsInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_favorites))
                    },
                    deleteFailure {
                        deleteTrackFromFavorite()
                    }
                )
        }
    }

    fun addTrackToPlaylist() {
        openChoosePlaylistForTrack()
    }

    /**
     * The requestCode goes with the single id so that the reply can be matched by the commands
     * registered in init.
     */
    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val args = Bundle()
            args.putLong("id", selectedMelody!!.melodyMarketplaceId)
            args.putInt("requestCode", REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", args)
        }
    }

    fun deleteTrackFromPlaylist() {

        if (selectedMelody != null) {
            val id = selectedMelody!!.melodyMarketplaceId
            // The track is removed from the server first. Only on success is it taken out of the
            // player queue and the list reloaded.
            playlistDetailsInteractor.deleteTrackFromPlaylist(content!!.playlist.id, id )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The selected melody's title is read when the request succeeds, not when
                        // it started.
                        val message = resourcesManager.getString(
                            R.string.track_deleted_from_playlist,
                            selectedMelody!!.title
                        )

                        selectedMelody?.let {
                            playerManager.removeTrack(it)
                        }

                        viewState.showSnackbar(message)

                        // A reload brings back the list without the track and re-marks the playing
                        // position.
                        loadContent(this@PlaylistDetailsPresenter.id)
                    },
                    deleteFailure {
                        deleteTrackFromPlaylist()
                    }
                )
        }
    }

    /**
     * Sends all track ids at once. An empty playlist shows playlist_empty and does not navigate.
     */
    fun addPlaylistTracksToPlaylist() {
        if (content != null) {
            val melodies = content!!.melodies
            val ids = AppUtils.getMelodiesIds(melodies)
            if (ids.isNotEmpty()) {
                val args = Bundle()
                args.putLongArray("ids", ids.toLongArray())
                args.putInt("requestCode", REQUEST_CHOOSE_PLAYLIST_CODE)
                router.navigateTo("CHOOSE_PLAYLIST", args)
            } else
                viewState.showSnackbar(resourcesManager.getString(R.string.playlist_empty))
        }
    }

    fun editFavoritePlaylist() {
        viewState.editPlaylist()
    }

    fun addPlaylistTracksToFavorite() {
        if (content != null) {
            val melodies = content!!.melodies
            val ids = AppUtils.getMelodiesIds(melodies)
            if (ids.isNotEmpty()) {
                playlistDetailsInteractor.addTracksToMedias(ids)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        viewState.showSnackbar(resourcesManager.getString(R.string.tracks_added_to_favorites))
                    }, addFailure {
                        addPlaylistTracksToFavorite()
                    })
            } else viewState.showSnackbar(resourcesManager.getString(R.string.playlist_empty))
        }
    }

    fun editPlaylist() {
        viewState.editPlaylist()
    }

    fun removePlaylist() {
        if (content != null) {
            // On success the player is cleared only if it is playing this playlist. The screen
            // then reports OK to its caller and closes.
            playlistDetailsInteractor.deletePlaylist(content!!.playlist.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if (queueInfo != null && queueInfo!!.id == content!!.playlist.id) {
                            playerManager.clear()
                        }
                        viewState.setResultOk()
                        back()
                    },
                    deleteFailure {
                        removePlaylist()
                    }
                )
        }
    }

    /**
     * Builds the error handler for add calls. An HttpException with an expired session refreshes
     * and retries the action, any other HttpException shows operation_failed, and a non-HTTP error
     * shows internet_off.
     */
    private fun addFailure(action: () -> Unit): (Throwable) -> Unit {
        return { t: Throwable ->
            if (t is HttpException) {
                if (AppUtils.sessionExpired(t)) {
                    reauthorization(action)
                } else viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
            } else viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    /**
     * Unlike addFailure, this checks every throwable for an expired session, and every other error
     * shows internet_off.
     */
    private fun deleteFailure(action: () -> Unit): (Throwable) -> Unit {
        return { t: Throwable ->
            if (AppUtils.sessionExpired(t)) {
                reauthorization(action)
            } else viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    /**
     * Retries the action only if the token refresh succeeds. A failed refresh shows
     * operation_failed.
     */
    private fun reauthorization(action: () -> Unit) {
        playlistDetailsInteractor.refresh()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    action()
                },
                {
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                }
            )
    }

    /**
     * Must be called for the screen to receive progress, play state, queue and track updates.
     */
    fun initPLayer() {
        subscribePlayer()
    }

    private fun subscribePlayer() {
        playerManager.playerOutput.subscribeProgress(Consumer {
            // Percent of duration, e.g. 30000 of 120000 gives 25. Without a subscription the
            // progress is measured against DURATION_UNAUTHORIZED instead.
            val progress = if (it.progress == 0L) 0
            else if (pref.isSubsribed()) ((it.progress.toFloat() / it.duration) * 100).toInt()
            else ((it.progress.toFloat() / DURATION_UNAUTHORIZED) * 100).toInt()
            viewState.updatePlayerProgress(progress)
        })

        playerManager.playerOutput.subscribePlayState(Consumer {
            viewState.setPLaying(it)
        })

        // The mini player is shown only while the queue is not empty.
        playerManager.playerOutput.subscribeEmpty(Consumer {
            isEmpty = it
            viewState.setMiniPLayer(!it)
        })

        playerManager.playerOutput.subscribeQueueInfo(Consumer {
            queueInfo = it
        })

        // Each new track updates the title, re-marks the playing row and refreshes the shuffle
        // state.
        playerManager.playerOutput.subscribeInfo(Consumer {
            viewState.setTitle(it.title, it.subtitle)
            trackInfo = it
            setTrackPosition()
            viewState.setShuffle(playerManager.isShuffled())
        })

        playerManager.playerOutput.subscribeError(Consumer {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        })

    }

    // Marks the position of the currently playing track in the shown playlist
    private fun setTrackPosition() {
        // Runs only once content, queue info and track info are all known and the queue is not
        // empty. Each melody whose id matches the track reports the index of its first equal
        // element.
        if (content?.melodies != null && queueInfo != null && trackInfo != null && !isEmpty) {
            content!!.melodies
                .filter { melody -> melody.melodyMarketplaceId == trackInfo?.id }
                .forEach { melody -> viewState.setPLayingTrackPosition(content!!.melodies.indexOf(melody)) }
        }
    }

    fun toggle(position: Int) {
        // Replaces the player queue with this playlist when the player is empty or playing another
        // playlist, then toggles the tapped melody.
        if (isEmpty || content!!.playlist.id != queueInfo!!.id) {
            playerManager.addTracksToQueue(
                CustomQueueType(
                    content!!.melodies,
                    content!!.playlist.id,
                    content!!.playlist.title,
                    content!!.playlist.title
                )
            )
        }
        playerManager.toggleMelody(content!!.melodies[position])
    }

    fun toggle() {
        playerManager.toggleMelody()
    }

    fun shuffle() {
        // With no queue, or a queue from another playlist, the player is cleared, loaded with this
        // playlist and started at the first melody before shuffling. With no queue, content must
        // already be loaded.
        if (queueInfo == null || (content != null && queueInfo!!.id != content!!.playlist.id)) {
            playerManager.clear()

            playerManager.addTracksToQueue(
                CustomQueueType(
                    content!!.melodies,
                    content!!.playlist.id,
                    content!!.playlist.title,
                    content!!.playlist.title
                )
            )

            playerManager.toggleMelody(content!!.melodies[0])
        }
        playerManager.shuffle()
        viewState.setShuffle(playerManager.isShuffled())
    }

    /**
     * Play next
     */

    fun addMelodyToPlayNext() {
        // Adds the one selected melody to the player for playing next.
        if (selectedMelody != null) {
            playerManager.addTrack(selectedMelody!!)
            viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
        }
    }

    fun addPlaylistTracksToPlayNext() {
        // The tracks are added only when the queue is not this playlist, but the success snackbar
        // is shown in both cases.
        if (queueInfo == null || (content != null && queueInfo!!.id != content!!.playlist.id)) {
            playerManager.addAdditionalTracks(content!!.melodies)
        }
        viewState.showSnackbar(resourcesManager.getString(R.string.playlist_added_to_queue_successfully))
    }

    /**
     * Edit
     */

    fun renamePlaylist() {
        if (content != null) {
            // Example: an input of "  Rock " becomes "Rock". If that equals the current title, the
            // screen closes without a request.
            val trimName = name.trim()
            if (trimName.isEmpty()) {
                viewState.showSnackbar(resourcesManager.getString(R.string.need_enter_name))
            } else {
                viewState.showLoadingMore()
                if (isInputNameEqualsOld(trimName)) {
                    back()
                } else tryRename()
            }
        }
    }

    private fun isInputNameEqualsOld(trimName: String): Boolean {
        return trimName == content!!.playlist.title
    }

    /**
     * The new title is written into content before the request, so other methods see it while the
     * request is pending.
     */
    private fun tryRename() {
        // The untrimmed name is sent. content gets the old title back if the request fails.
        val oldTitle = content!!.playlist.title
        content!!.playlist.title = name
        playlistDetailsInteractor.editPlaylist(content!!.playlist.id, content!!.playlist.title)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    viewState.hideLoadingMore()
                    renamed()
                },
                {
                    content!!.playlist.title = oldTitle
                    viewState.hideLoadingMore()
                    // A duplicate name gets its own message. Every other error shows internet_off.
                    if (it is DuplicatePlaylistNameException) {
                        titleAlreadyExist()
                    } else {
                        viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                    }
                }
            )
    }

    private fun renamed() {
        viewState.renamed()
    }

    private fun titleAlreadyExist() {
        viewState.showSnackbar(resourcesManager.getString(R.string.title_already_exist))
    }

    fun downloadMelody() {
        // Checks for a login and token first. Without them the user is asked to authorize, and no
        // download is attempted.
        playlistDetailsInteractor.checkLoginAndGetToken().observeOn(AndroidSchedulers.mainThread()).subscribe({
            download()
        }, {
            viewState.showSnackbar(resourcesManager.getString(R.string.need_auth_2))
        })
    }

    private fun download() {
        if (selectedMelody != null) {
            // Requires an ACTIVE subscriber state and fewer than 10 existing downloads. The local
            // download and the server download report both start, and the report's result and
            // errors are ignored.
            playlistDetailsInteractor.getSubscriberState().observeOn(AndroidSchedulers.mainThread()).subscribe({ subscriberState ->
                if(subscriberState.state == "ACTIVE") {
                    playlistDetailsInteractor.getSubscriberDownloads().observeOn(AndroidSchedulers.mainThread()).subscribe({ size ->
                        if (size < 10) {
                            downloadProxy.downloadMelody(selectedMelody!!)
                            playlistDetailsInteractor.download(selectedMelody!!.melodyMarketplaceId.toInt()).subscribe({  }, {})
                        } else { viewState.showSnackbar(resourcesManager.getString(R.string.downloads_limit_text)) }
                    }, {
                        viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                    })
                }else {
                    viewState.showSnackbar(resourcesManager.getString(R.string.auth_alert_text_6))
                }

            }, {
                viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))

            })
        }
    }

}
