/*
 * Runs the music-library screen. It loads the library through MusicLibraryDetailsInteractor, keeps
 * the raw model in content and sends a mapped copy to the view. Row positions coming back from the
 * view are resolved against content, so position-based calls need a finished load first. The
 * melody and album menus store a selection, and the later favorite, delete, playlist and download
 * actions act on that selection. Result callbacks registered in init reload the screen after the
 * auth and playlist screens return. Player subscriptions keep queueInfo and trackInfo current so
 * the playing row can be highlighted, and toggle and shuffle build a MUSIC_LIBRARY queue from the
 * loaded melodies.
 */
package com.tortador.megacom.streaming.presentation.mvp.musiclibrarydetails

import android.annotation.SuppressLint
import android.os.Bundle

import com.arellomobile.mvp.InjectViewState
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.domain.global.exceptions.DuplicatePlaylistNameException
import com.tortador.megacom.streaming.domain.global.exceptions.NotAuthorizedException
import com.tortador.megacom.streaming.domain.global.exceptions.TooManyPlaylistsException
import com.tortador.megacom.streaming.domain.musiclibrarydetails.MusicLibraryDataModel
import com.tortador.megacom.streaming.domain.musiclibrarydetails.MusicLibraryDetailsInteractor
import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter
import com.tortador.megacom.streaming.presentation.mvp.global.MAX_PLAYLIST_COUNT
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.MusicLibraryDataModelMapper
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.convertAlbum
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.convertMelody
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.REQUEST_OPEN_PLAYLIST_CODE
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_MANY
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_ONCE
import com.tortador.megacom.streaming.presentation.ui.global.player.AlbumQueueType
import com.tortador.megacom.streaming.presentation.ui.global.player.CustomQueueIds
import com.tortador.megacom.streaming.presentation.ui.global.player.CustomQueueType
import com.tortador.megacom.streaming.presentation.utils.AppUtils

import common.player.entity.QueueInfo
import common.player.entity.Track

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import retrofit2.HttpException

/**
 * Moxy injects viewState here, so every view call below goes through that state object and not
 * through a direct view reference.
 */
@InjectViewState
@SuppressLint("CheckResult")
class MusicLibraryDetailsPresenter : AbsPresenter<MusicLibraryDetailsView>() {
    /**
     * Raw model from the last successful load. Menu, playlist, album and queue calls index into
     * its lists with view positions, and they use !!, so they need a completed load.
     */
    private var content: MusicLibraryDataModel? = null
    /**
     * Set only by the player queue subscription in subscribePlayer, so it stays null until
     * initPLayer has been called and the player has emitted.
     */
    private var queueInfo: QueueInfo? = null
    private val musicLibraryDetailsInteractor = MusicLibraryDetailsInteractor()
    /**
     * Currently playing track from the player. It is matched by id against content melodies to
     * find the row to highlight.
     */
    private var trackInfo: Track? = null
    private var savedPlaylistTitle: String? = null
    /**
     * Starts true so that the first toggle(position) always builds the library queue. After that
     * the queue is rebuilt only when the player's queue id is no longer MUSIC_LIBRARY.
     */
    private var isEmpty = true

    init {
        // The first load starts as soon as the presenter exists, before any result callbacks are
        // registered.
        loadContent()
        // Registers callbacks keyed by request code and result code. They fire when the screens
        // opened by openAuth, openChoosePlaylistFor* and openPlaylist return.
        results
            .addCommandResultOk(REQUEST_AUTH_CODE, { loadContent() })
            .addCommand(REQUEST_CHOOSE_PLAYLIST_CODE, RESULT_SUCCESS_FOR_ONCE, {
                // Single-track and multi-track success from the playlist chooser differ only in
                // the message text; both reload the library afterwards.
                val message = resourcesManager.getString(R.string.track_added_successfully)
                viewState.showSnackbar(message)
                loadContent()
            })
            .addCommand(REQUEST_CHOOSE_PLAYLIST_CODE, RESULT_SUCCESS_FOR_MANY, {
                val message = resourcesManager.getString(R.string.tracks_added_successfully)
                viewState.showSnackbar(message)
                loadContent()
            })
            .addCommandResultOk(REQUEST_OPEN_PLAYLIST_CODE, {
                // A successful result from the playlist screen only shows a message. The library
                // is reloaded only on the canceled result below.
                val message = resourcesManager.getString(R.string.playlist_deleted_from_music_library)
                viewState.showSnackbar(message)
            })
            .addCommandResultCanceled(REQUEST_OPEN_PLAYLIST_CODE, { loadContent() })

        musicLibraryDetailsInteractor.updateSubscriberState()
    }

    fun loadContent() {
        viewState.showLoading()
        musicLibraryDetailsInteractor.loadMusicLibrary()
            .observeOn(AndroidSchedulers.mainThread())
            .map(Function<MusicLibraryDataModel, MusicLibraryDataModel> {
                content = it
                return@Function it
            })
            .map(MusicLibraryDataModelMapper())
            .subscribe(Consumer {
                viewState.hideLoading()
                // Runs after content has been replaced, so the highlight is computed against the
                // freshly loaded melodies.
                setTrackPosition()
                viewState.showAuthorized(it)
                viewState.setShuffle(playerManager.isShuffled())
            }, addFailure {
                loadContent()
            })
    }

    fun openAuth() {
        router.navigateTo("AUTH", REQUEST_AUTH_CODE)
    }

    fun showMelodyMenu(pos: Int) {
        // The chosen melody is kept as the selection that addTrackToFavorite, deleteTrack*,
        // addTrackToPlaylist and download later act on.
        val melody = content!!.melodies[pos]
        selectedMelody = melody
        val conv = convertMelody(melody)
        viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, conv)
    }

    fun showAlbumMenu(pos: Int) {
        val album = content!!.albums[pos]
        selectedAlbum = album
        val conv = convertAlbum(album, "")
        // The position is passed back to the view together with the album id and its converted
        // form.
        viewState.showAlbumMenu(album.id, conv, pos)
    }

    fun deleteAlbumFromFavorite() {
        if (selectedAlbum != null) {
            // No-op when no album has been selected through showAlbumMenu.
            musicLibraryDetailsInteractor.deleteAlbumFromMedia(selectedAlbum!!.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    val message =
                        resourcesManager.getString(R.string.album_deleted_from_favorites, selectedAlbum!!.title)
                    viewState.showSnackbar(message)
                    loadContent()
                }, deleteFailure { deleteAlbumFromFavorite() })
        }
    }

    fun addAlbumTracksToPlaylist() {
        // The login is checked before the chooser opens. Any failure, including a missing login,
        // is reported with the internet_off message.
        musicLibraryDetailsInteractor.isLoginCompletable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action {
                openChoosePlaylistForAlbum()
            }, Consumer {
                val message = resourcesManager.getString(R.string.internet_off)
                viewState.showSnackbar(message)
            })
    }

    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            // Adds by the selected melody's marketplace id and reloads on success. Errors are not
            // checked for session expiry here.
            musicLibraryDetailsInteractor.addTrackToMedia(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    val message =
                        resourcesManager.getString(R.string.track_added_to_favorites)
                    viewState.showSnackbar(message)
                    loadContent()
                }, Consumer {
                    val message = resourcesManager.getString(R.string.internet_off)
                    viewState.showSnackbar(message)
                })
        }
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            // Uses the same interactor call as deleteTrackFromMusicLibrary, but it does not remove
            // the track from the player.
            musicLibraryDetailsInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    val message =
                        resourcesManager.getString(R.string.track_deleted_from_favorites)
                    viewState.showSnackbar(message)
                    loadContent()
                }, Consumer {
                    val message = resourcesManager.getString(R.string.internet_off)
                    viewState.showSnackbar(message)
                })
        }
    }


    fun addTrackToPlaylist() {
        musicLibraryDetailsInteractor.isLoginCompletable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action {
                openChoosePlaylistForTrack()
            }, Consumer {
                val message = resourcesManager.getString(R.string.internet_off)
                viewState.showSnackbar(message)
            })
    }

    fun deleteTrackFromMusicLibrary() {
        if (selectedMelody != null) {
            val melodyId = selectedMelody!!.melodyMarketplaceId
            musicLibraryDetailsInteractor.deleteTrackFromMedia(melodyId)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Action {
                    val message =
                        resourcesManager.getString(R.string.track_deleted_from_music_library, selectedMelody!!.title)
                    // Also passes the deleted melody to playerManager.removeTrack, which
                    // deleteTrackFromFavorite does not do.
                    selectedMelody?.let { playerManager.removeTrack(it) }
                    viewState.showSnackbar(message)
                    loadContent()
                }, Consumer {
                    val message = resourcesManager.getString(R.string.internet_off)
                    viewState.showSnackbar(message)
                })
        }
    }


    private fun openChoosePlaylistForAlbum() {
        if (selectedAlbum != null ) {
            val extras = Bundle()
            // The album id goes under the "album" key, while the track variant below uses "id".
            // The request code tells the chooser which result to return to the callbacks in init.
            extras.putLong("album", selectedAlbum!!.id)
            extras.putInt("requestCode", REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", extras)
        }
    }

    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null ) {
            val extras = Bundle()
            extras.putLong("id", selectedMelody!!.melodyMarketplaceId)
            extras.putInt("requestCode", REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", extras)
        }
    }


    /**
     * Builds an error handler. If the session expired, it refreshes and re-runs action; otherwise
     * it shows the internet_off snackbar.
     */
    private fun deleteFailure(action: () -> Unit): (Throwable) -> Unit {
        return {
            if (AppUtils.sessionExpired(it)) {
                reauthorization(action)
            } else {
                val message = resourcesManager.getString(R.string.internet_off)
                viewState.showSnackbar(message)
            }
        }
    }


    /**
     * Builds the load error handler. NotAuthorizedException switches the view to its unauthorized
     * state. An HttpException with an expired session refreshes and re-runs action. Every other
     * error shows the no-internet state and not a snackbar.
     */
    private fun addFailure(action: () -> Unit): (Throwable) -> Unit {
        return {
            if (it is NotAuthorizedException) {
                viewState.showUnAuthorized()
            } else if (it is HttpException) {
                if (AppUtils.sessionExpired(it)) {
                    reauthorization(action)
                } else {
                    viewState.showNoInternet()
                }
            } else {
                viewState.showNoInternet()
            }
        }
    }

    /**
     * Refreshes the session and, on success, repeats the failed operation. If the refresh fails
     * because the server logged the user out, it starts a local logout without waiting for it and
     * shows the unauthorized state. Any other refresh failure shows no internet.
     */
    private fun reauthorization(action: () -> Unit) {
        musicLibraryDetailsInteractor.refresh()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action {
                action()
            }, Consumer { throwable ->
                if (AppUtils.userLogoutFromServer(throwable)) {
                    musicLibraryDetailsInteractor.logout()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe()
                    viewState.showUnAuthorized()
                } else {
                    viewState.showNoInternet()
                }
            })
    }

    fun addMelodies(name: String) {
        // Rejects names that are blank after trimming; for example, "   " trims to "" and shows
        // the need_enter_name message without calling the interactor.
        if (name.trim().isEmpty()) {
            val message = resourcesManager.getString(R.string.need_enter_name)
            viewState.showSnackbar(message)
        } else {
            viewState.showLoadingSecond()
            musicLibraryDetailsInteractor
                .addMelodies(name, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    viewState.hideLoadingSecond()
                    loadContent()
                }, Consumer {
                    viewState.hideLoadingSecond()
                    if (it is TooManyPlaylistsException) {
                        tooManyPlaylists()
                    } else if (it is DuplicatePlaylistNameException) {
                        titleAlreadyExist()
                    } else {
                        val message =
                            resourcesManager.getString(R.string.internet_off)
                        viewState.showSnackbar(message)
                    }
                })
        }
    }

    private fun tooManyPlaylists() {
        val message =
            resourcesManager.getString(R.string.too_many_playlists)
        viewState.showAlert(message)
    }

    private fun titleAlreadyExist() {
        val message =
            resourcesManager.getString(R.string.title_already_exist)
        viewState.showSnackbar(message)
    }

    fun openPlaylist(pos: Int) {
        val extras = Bundle()
        // Each playLists entry wraps the playlist it refers to, and its id is what the playlist
        // screen receives.
        val playlist = content!!.playLists[pos].playlist
        savedPlaylistTitle = playlist.title
        extras.putLong("id", playlist.id)
        // REQUEST_OPEN_PLAYLIST_CODE ties this screen's result to the init callbacks: OK only
        // shows a message, and canceled reloads the library.
        extras.putInt("requestCode", REQUEST_OPEN_PLAYLIST_CODE)
        router.navigateTo("PLAYLIST", extras)
    }

    /**
     * Player state reaches this presenter only after this call. Until then queueInfo and trackInfo
     * stay null and setTrackPosition does nothing.
     */
    fun initPLayer() {
        subscribePlayer()
    }

    private fun subscribePlayer() {
        playerManager.playerOutput.subscribePlayState(Consumer { isPlaying ->
            viewState.setPLaying(isPlaying)
        })
        playerManager.playerOutput.subscribeQueueInfo(Consumer { it ->
            queueInfo = it
        })
        playerManager.playerOutput.subscribeInfo(Consumer {
            // Each new track recomputes the highlighted row and refreshes the shuffle indicator.
            trackInfo = it
            setTrackPosition()
            viewState.setShuffle(playerManager.isShuffled())
        })
        playerManager.playerOutput.subscribeError(Consumer {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        })
    }

    private fun setTrackPosition() {
        // All three values must be present, so the highlight waits until both a load and a player
        // emission have happened.
        if (content?.melodies != null && queueInfo != null && trackInfo != null) {
            val filtered = content!!.melodies
                .filter { it.melodyMarketplaceId == trackInfo?.id }
            for (i in filtered) {
                // Reports the index of every melody whose id matches the playing track. Because
                // indexOf returns the first match, ids [5, 7, 5] with track 5 report index 0
                // twice.
                viewState.setPLayingTrackPosition(content!!.melodies.indexOf(i))
            }
        }
    }

    fun toggle(position: Int) {
        // isEmpty is checked first, so queueInfo is read only after a queue has already been
        // built.
        if (isEmpty || CustomQueueIds.MUSIC_LIBRARY.id != queueInfo!!.id) {
            isEmpty = false
            val models = content!!.melodies
            // The queue holds every loaded melody, in loaded order, under the MUSIC_LIBRARY id.
            val queue = CustomQueueType(models, CustomQueueIds.MUSIC_LIBRARY.id,
                resourcesManager.getString(R.string.music_library),
                resourcesManager.getString(R.string.music_library))
            playerManager.addTracksToQueue(queue)
        }
        // The melody is taken from content by the view's position after the queue is ensured.
        playerManager.toggleMelody(content!!.melodies[position])
    }

    fun toggle() {
        playerManager.toggleMelody()
    }

    fun shuffle() {
        // проверить на пустоту и если не пусто
        var startPosition = 0
        // With no queue info yet, control skips the branches and goes straight to building the
        // library queue from index 0.
        if (queueInfo != null) {
            startPosition = if (queueInfo == null) {
                playerManager.shuffle()
                viewState.setShuffle(playerManager.isShuffled())
                return
            } else if (queueInfo!!.id == CustomQueueIds.MUSIC_LIBRARY.id || content == null) {
                playerManager.shuffle()
                viewState.setShuffle(playerManager.isShuffled())
                return
            } else if (content != null && content!!.melodies.isEmpty()) {
                playerManager.shuffle()
                viewState.setShuffle(playerManager.isShuffled())
                return
            } else {
                0
            }
        }

        // The library queue is loaded and started at startPosition, which is always 0 here, and
        // then shuffle is toggled on it.
        val models = content!!.melodies
        val queue = CustomQueueType(models, CustomQueueIds.MUSIC_LIBRARY.id,
            resourcesManager.getString(R.string.music_library),
            resourcesManager.getString(R.string.music_library))
        playerManager.addTracksToQueue(queue)
        playerManager.toggleMelody(content!!.melodies[startPosition])
        playerManager.shuffle()
        viewState.setShuffle(playerManager.isShuffled())
    }

    fun openAlbum(pos: Int) {
        val extras = Bundle()
        val album = content!!.albums[pos]
        extras.putLong("id", album.id)
        // No request code is passed, so returning from the album screen triggers none of the init
        // callbacks.
        router.navigateTo("ALBUM", extras)
    }

    fun downloadMelody() {
        // The returned token is not used. Any failure, whatever its cause, shows the unauthorized
        // state.
        musicLibraryDetailsInteractor.checkLoginAndGetToken()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<String> {
                download()
            }, Consumer<Throwable> {
                viewState.showUnAuthorized()
            })
    }

    private fun download() {
        if (selectedMelody != null) {
            musicLibraryDetailsInteractor.getSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Downloads go ahead only when the subscriber state string is exactly
                    // "ACTIVE"; any other state shows the auth_alert_text_6 message.
                    if (it.state == "ACTIVE") {
                        musicLibraryDetailsInteractor.getSubscriberDownloads()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<Int> { total ->
                                if (total < 10) {
                                    // Proceeds only while the download count is under 10: a total
                                    // of 9 downloads, and 10 shows downloads_limit_text. The
                                    // interactor call that follows is subscribed with empty
                                    // handlers, so its outcome is ignored.
                                    downloadProxy.downloadMelody(selectedMelody!!)
                                    musicLibraryDetailsInteractor.download(selectedMelody!!.melodyMarketplaceId.toInt())
                                        .subscribe(Action {

                                        }, Consumer {
                                        })
                                } else {
                                    viewState.showSnackbar(resourcesManager.getString(R.string.downloads_limit_text))
                                }
                            }, Consumer {
                                viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                            })
                    } else {
                        viewState.showSnackbar(resourcesManager.getString(R.string.auth_alert_text_6))
                    }
                }, Consumer {
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                })
        }
    }

    fun addTrackToPlayNext(id: Long) {
        // Scans all loaded melodies by id and queues each match with its own snackbar. An id that
        // is not in the library does nothing and shows no message.
        for (i in content!!.melodies) {
            if (i.melodyMarketplaceId == id) {
                playerManager.addTrack(i)
                viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
            }
        }
    }

    fun  addAlbumTracksToPlayNext(id: Long, pos: Int) {
        musicLibraryDetailsInteractor.getAlbumMelodies(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // The album's melodies are queued as an AlbumQueueType, and the first melody is
                // set as current.
                val queue = AlbumQueueType(it!!.album, it!!.melodies)
                playerManager.addTracksToQueue(queue)
                playerManager.setMelody(it!!.melodies[0])
                viewState.showSnackbar(resourcesManager.getString(R.string.album_added_to_queue_successfully))
            }, Consumer {
                val message = resourcesManager.getString(R.string.internet_off)
                viewState.showSnackbar(message)
            })
    }

    fun addNewPlaylist() {
        // The dialog still opens at exactly MAX_PLAYLIST_COUNT playlists because the comparison is
        // <=; addMelodies handles TooManyPlaylistsException separately.
        if (content!!.playLists.size <= MAX_PLAYLIST_COUNT) {
            viewState.showNewPlaylistDialog()
        } else {
            tooManyPlaylists()
        }
    }

}
