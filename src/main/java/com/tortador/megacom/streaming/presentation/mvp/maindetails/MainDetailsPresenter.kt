/*
 * Drives the home details screen by loading the home data, keeping the raw model in `content` and
 * pushing a mapped copy to the view. Click and menu methods use list positions to look up ids in
 * `content`, so they only work after a load has succeeded. Menu methods store `selectedAlbum` or
 * `selectedMelody`, and the playlist, favorite and download flows then act on that selection. When
 * a flow needs login, it shows an auth dialog with a request code, and the handlers registered in
 * `init` rerun the action when that request returns OK. After `initPLayer`, player callbacks keep
 * `queueInfo`, `trackInfo` and `isEmpty` current, and the toggle methods read them to choose
 * between toggling the active queue and loading a new one.
 */
package com.tortador.megacom.streaming.presentation.mvp.maindetails

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log

import com.arellomobile.mvp.InjectViewState
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.domain.global.exceptions.NotAuthorizedException
import com.tortador.megacom.streaming.domain.homedetails.HomeDataModel
import com.tortador.megacom.streaming.domain.homedetails.HomeDetailsInteractor
import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.HomeDataModelMapper
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.convertAlbum
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.convertMelody
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants
import com.tortador.megacom.streaming.presentation.ui.global.player.AlbumQueueType
import com.tortador.megacom.streaming.presentation.ui.global.player.CompilationQueueType
import com.tortador.megacom.streaming.presentation.ui.global.player.CustomQueueIds
import com.tortador.megacom.streaming.presentation.ui.global.player.CustomQueueType
import com.tortador.megacom.streaming.presentation.utils.AppUtils

import common.player.entity.QueueInfo
import common.player.entity.Track

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Random

import retrofit2.HttpException

@InjectViewState
@SuppressLint("CheckResult")
class MainDetailsPresenter : AbsPresenter<MainDetailsView>() {

    /**
     * Last queue info reported by the player. The toggle methods compare its id with a custom
     * queue id or a collection id to tell whether the tapped list is already the active queue.
     */
    private var queueInfo: QueueInfo? = null
    /**
     * Current track reported by `subscribeInfo`. Its id is matched against `melodyMarketplaceId`
     * to highlight rows and is sent to the listen history.
     */
    private var trackInfo: Track? = null
    val homeDetailsInteractor = HomeDetailsInteractor()
    /**
     * Stays true until the current track's listen has been posted, and is set back to true on
     * every new track, so history is posted at most once per track change.
     */
    private var isNotLogged = true
    /**
     * Mirrors the player's empty flag. It starts as true, so the toggles load a fresh queue until
     * the player reports otherwise.
     */
    private var isEmpty = true
    /**
     * Raw model from the last successful load, and null before one. Every position-based method
     * dereferences it with `!!`.
     */
    private var content: HomeDataModel? = null

    init {
        // Runs as soon as the presenter is built, before the result handlers below are registered.
        loadContent()
        // Actions to repeat once the matching request returns
        results.addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST) {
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
            .addCommand(RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE, RouterConstants.RESULT_SUCCESS_FOR_ONCE) {
                viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
            }
            .addCommand(RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE, RouterConstants.RESULT_SUCCESS_FOR_MANY) {
                viewState.showSnackbar(resourcesManager.getString(R.string.tracks_added_successfully))
            }
            .addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY) {
                download()
            }
            .addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_PLAYER) {
                checkSubscribeForPlayer()
            }
        // The result is not observed here.
        homeDetailsInteractor.updateSubscriberState()
    }

    fun hideBannerClick() {
        // Storing today's date stops `initBanners` from showing a banner again on the same day.
        pref.setLaunchDate(AppUtils.getCurrentDate())
        viewState.hideBanner()
    }

    fun initBanners() {
        // `nextInt(2)` gives 0 or 1, which picks one of two banners.
        val banner = Random().nextInt(2)
        val launchDate = pref.getLaunchDate()
        // With no stored date, the banner is shown and today is recorded. Otherwise it is shown
        // only when the stored date differs from `AppUtils.getCurrentDate()`, so at most once per
        // day.
        if (launchDate == null) {
            viewState.showBanner(banner)
            pref.setLaunchDate(AppUtils.getCurrentDate())
        } else {
            if (launchDate != AppUtils.getCurrentDate()) {
                viewState.showBanner(banner)
                pref.setLaunchDate(AppUtils.getCurrentDate())
            }
        }
    }

    fun loadContent() {
        viewState.showLoading()
        // The raw model is stored before `HomeDataModelMapper` runs, so the position methods read
        // from the unmapped lists.
        homeDetailsInteractor.getHomeData()
            .observeOn(AndroidSchedulers.mainThread())
            .map { c ->
                content = c
                c
            }
            .map(HomeDataModelMapper())
            .subscribe({ result ->
                viewState.showContent(result)
            }, { error ->
                Log.wtf("er", error)
                viewState.showNoInternet()
            } , {
                // This third callback runs on completion only. After an error the view gets
                // `showNoInternet` and this code never calls `hideLoading`.
                viewState.hideLoading()
            })
    }

    fun openHotHits() {
        router.navigateTo("HOT_HITS")
    }

    fun openNovelty() {
        router.navigateTo("NOVELTY")
    }

    fun openCompilations() {
        router.replaceScreen("COLLECTIONS")
    }

    fun openNowListening() {
        router.navigateTo("NOW_LISTENING")
    }

    fun openRadioHits() {
        router.navigateTo("RADIO_HITS")
    }

    fun openMostDownloaded() {
        router.navigateTo("MOST_DOWNLOADED")
    }

    fun openTop100() {
        router.navigateTo("TOP_100")
    }

    fun openAlbum(pos: Int) {
        val bundle = Bundle()
        // For example, pos 2 sends `noveltyAlbums[2].id` under the key "id". Only the id goes to
        // the album screen.
        bundle.putLong("id", content!!.noveltyAlbums[pos].id)
        router.navigateTo("ALBUM", bundle)
    }

    fun openGenre(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("id", content!!.popularGenres[pos].id)
        router.navigateTo("GENRE", bundle)
    }

    fun openArtist(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("id", content!!.homeArtistPreviewList[pos].id)
        router.navigateTo("ARTIST", bundle)
    }

    fun openCompilation(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("id", content!!.fiveRandomCollections[pos].id)
        router.navigateTo("COLLECTION", bundle)
    }

    fun openArtists() {
        router.replaceScreen("ARTISTS")
    }

    fun openGenres() {
        router.replaceScreen("GENRES")
    }

    fun showAlbumMenu(pos: Int) {
        // The selection is kept for the later favorite and playlist actions and for the auth-retry
        // handlers in `init`, which read it again after login.
        selectedAlbum = content!!.noveltyAlbums[pos]
        val model = convertAlbum(selectedAlbum!!, "")
        viewState.showAlbumMenu(selectedAlbum!!.id, model, pos)
    }

    fun openNewsMelodyMenu(pos: Int) {
        // Both melody menus write `selectedMelody`, so whichever menu was opened last decides
        // which track later actions use.
        selectedMelody = content!!.fiveRandomNoveltyMelodies[pos]
        val model = convertMelody(selectedMelody!!)
        viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, model)
    }

    fun openNowListeningMelodyMenu(pos: Int) {
        selectedMelody = content!!.mostListenedMelodies[pos]
        val model = convertMelody(selectedMelody!!)
        viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, model)
    }

    private fun openChoosePlaylistForAlbum() {
        // Does nothing when no album has been selected, for example if a retry handler fires
        // before any menu was opened.
        if (selectedAlbum != null) {
            val bundle = Bundle()
            bundle.putLong("album", selectedAlbum!!.id)
            // This request code sends the chooser's result to the two snackbar handlers registered
            // in `init`.
            bundle.putInt("requestCode", RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            bundle.putLong("id", selectedMelody!!.melodyMarketplaceId)
            bundle.putInt("requestCode", RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    fun addAlbumTracksToPlaylist() {
        // Any error from the login check, not only a missing login, shows the auth dialog. An OK
        // result for that code reruns `openChoosePlaylistForAlbum`.
        homeDetailsInteractor.isLoginCompletable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ openChoosePlaylistForAlbum() }, { viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST) })
    }

    fun addTrackToPlaylist() {
        homeDetailsInteractor.isLoginCompletable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ openChoosePlaylistForTrack() }, { viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST) })
    }

    fun addAlbumToFavorite() {
        if (selectedAlbum != null) {
            // Passes itself to `addFailure`, so an expired session refreshes and repeats the same
            // call. A missing login goes through the auth dialog, and the `init` handler calls
            // this method again.
            homeDetailsInteractor.addAlbumToMedia(selectedAlbum!!.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ viewState.showSnackbar(resourcesManager.getString(R.string.album_added_to_favorites))
                }, addFailure(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE, this::addAlbumToFavorite))
        }
    }

    fun deleteAlbumFromFavorite() {
        if (selectedAlbum != null) {
            // `deleteFailure` has no auth-dialog branch. Only an expired session leads to a retry.
            homeDetailsInteractor.deleteAlbumFromMedia(selectedAlbum!!.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ viewState.showSnackbar(resourcesManager.getString(R.string.album_deleted_from_favorites, selectedAlbum!!.title)) }
                    , deleteFailure(this::deleteAlbumFromFavorite))
        }
    }

    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            homeDetailsInteractor.addTrackToMedia(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites))
                }, addFailure(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE, this::addTrackToFavorite))
        }
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            homeDetailsInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_favorites)) }
                    , deleteFailure(this::deleteTrackFromFavorite))
        }
    }

    /**
     * Builds the add error handler. `NotAuthorizedException` shows the auth dialog with `auth`. An
     * `HttpException` with an expired session refreshes and reruns `action`, and any other
     * `HttpException` shows operation_failed. Every other error shows internet_off.
     */
    private fun addFailure(auth: Int, action: () -> Unit) : (Throwable) -> Unit {
        return { error ->
            when(error) {
                is NotAuthorizedException -> { viewState.showAuthDialog(auth) }
                is HttpException -> {
                    if (AppUtils.sessionExpired(error)) reauthorization(action)
                    else viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                }
                else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
            }
        }
    }

    /**
     * Checks for an expired session on any throwable. Every other failure, HTTP or not, shows
     * internet_off.
     */
    private fun deleteFailure(action: () -> Unit) : (Throwable) -> Unit {
        return { error ->
            when {
                AppUtils.sessionExpired(error) -> reauthorization(action)
                else -> {
                    viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                }
            }
        }
    }

    private fun reauthorization(action: () -> Unit) {
        // After a successful refresh, `action` runs once. If it again reports an expired session,
        // its failure handler calls this method again.
        homeDetailsInteractor.refresh()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                action()
            } , { viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed)) } )
    }

    fun addAlbumToPlayNext(albumId: Long, pos: Int) {
        // Loads the album's tracks, queues them as an album queue and sets its first melody.
        homeDetailsInteractor.loadAlbumTracks(albumId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({album ->
                playerManager.addTracksToQueue(AlbumQueueType(album.album, album.melodies))
                playerManager.setMelody(album.melodies[0])
                viewState.showSnackbar(resourcesManager.getString(R.string.album_added_to_queue_successfully))
            } , {viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))})
    }

    fun toggleNovelty(position: Int) {
        // If the player is not empty and the active queue is the novelty queue, only the tapped
        // melody is toggled inside that queue. Otherwise the five novelty melodies are loaded as a
        // custom queue, and the tapped one is added and toggled.
        if (!isEmpty && CustomQueueIds.NOVELTY.id == queueInfo?.id) {
            playerManager.toggleMelody(content!!.fiveRandomNoveltyMelodies[position])
            viewState.setAppbarMelodyName(content!!.fiveRandomNoveltyMelodies[position].title, content!!.fiveRandomNoveltyMelodies[position].artistTitle)
        } else {
            playerManager.addTracksToQueue(CustomQueueType(content!!.fiveRandomNoveltyMelodies, CustomQueueIds.NOVELTY.id, resourcesManager.getString(R.string.novelties), resourcesManager.getString(R.string.novelties)))
            playerManager.addAdditionalTrack(content!!.fiveRandomNoveltyMelodies[position])
            playerManager.toggleMelody(content!!.fiveRandomNoveltyMelodies[position])
            viewState.setAppbarMelodyName(content!!.fiveRandomNoveltyMelodies[position].title, content!!.fiveRandomNoveltyMelodies[position].artistTitle)
        }
    }

    fun toggleNowListening(position: Int) {
        // Same choice as `toggleNovelty`, but for the most-listened list under the `NOW_LISTENING`
        // id and the top_100_melodies title.
        if (!isEmpty && CustomQueueIds.NOW_LISTENING.id == queueInfo!!.id) {
            playerManager.toggleMelody(content!!.mostListenedMelodies[position])
            viewState.setAppbarMelodyName(content!!.mostListenedMelodies[position].title, content!!.mostListenedMelodies[position].artistTitle)
        } else {
            playerManager.addTracksToQueue(CustomQueueType(content!!.mostListenedMelodies, CustomQueueIds.NOW_LISTENING.id, resourcesManager.getString(R.string.top_100_melodies), resourcesManager.getString(R.string.top_100_melodies)))
            playerManager.addAdditionalTrack(content!!.mostListenedMelodies[position])
            playerManager.toggleMelody(content!!.mostListenedMelodies[position])
            viewState.setAppbarMelodyName(content!!.mostListenedMelodies[position].title, content!!.mostListenedMelodies[position].artistTitle)
        }
    }

    fun toggleCompilation(position: Int) {
        val c = content!!.fiveRandomCollections[position]
        // Compares the collection's own id with the queue id. A match toggles the current playback
        // without naming a melody, and otherwise the collection is queued and its first melody
        // starts.
        if (!isEmpty && c.id == queueInfo!!.id) {
            playerManager.toggleMelody()
        } else {
            playerManager.addTracksToQueue(CompilationQueueType(c, c.melodies))
            playerManager.toggleMelody(c.melodies[0])
            viewState.setAppbarMelodyName(c.melodies[0].title, c.melodies[0].artistTitle)
        }
    }

    fun initPLayer() {
        // Until this runs, `isEmpty` stays true and `queueInfo` stays null, so the toggles always
        // take their queue-loading branch.
        subscribePlayer()
    }

    private fun subscribePlayer() {
        playerManager.playerOutput.subscribePlayState { playing -> viewState.setPLaying(playing) }
        playerManager.playerOutput.subscribeEmpty { b -> isEmpty = b }
        playerManager.playerOutput.subscribeQueueInfo { info ->
            queueInfo = info
            setTrackPosition()
        }
        // The first progress update above 10000 for the current track posts it to the listen
        // history, ignoring errors. Clearing `isNotLogged` blocks repeats until the next track
        // arrives.
        playerManager.playerOutput.subscribeProgress { progress ->
            if(progress.progress > 10000 && isNotLogged && trackInfo != null) {
                homeDetailsInteractor.addListenTrackHistory(trackInfo!!.id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({}, { error -> })
                isNotLogged = false
            }
        }
        // On each new track, the history flag is reset, the highlighted rows are updated and the
        // dialog check runs.
        playerManager.playerOutput.subscribeInfo { info ->
            trackInfo = info
            isNotLogged = true
            setTrackPosition()
            checkNeedDialog()
        }

        playerManager.playerOutput.subscribeError { error ->
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    /**
     * Sends the index of every entry in each list whose marketplace id equals the current track
     * id. For example, id 42 at index 3 of `mostListenedMelodies` calls
     * `setPLayingTrackPositionNowListening(3)`. Nothing is sent for a list that lacks the track.
     */
    private fun setTrackPosition() {
        if (content != null && trackInfo != null) {
            content!!.fiveRandomNoveltyMelodies.filter { it.melodyMarketplaceId == trackInfo?.id }
                .forEach { it -> viewState.setPLayingTrackPositionNovelty(content!!.fiveRandomNoveltyMelodies.indexOf(it)) }
        }
        if (content != null && trackInfo != null) {
            content!!.mostListenedMelodies.filter { it.melodyMarketplaceId == trackInfo?.id }
                .forEach { it -> viewState.setPLayingTrackPositionNowListening(content!!.mostListenedMelodies.indexOf(it)) }
        }
    }

    fun addMelodyToPlayNext(id: Long) {
        // Both lists are searched, so a melody found in both is added twice. The snackbar shows
        // even when nothing matched.
        for (track in content!!.fiveRandomNoveltyMelodies) {
            if (track.melodyMarketplaceId == id) playerManager.addTrack(track)
        }
        for (track in content!!.mostListenedMelodies) {
            if (track.melodyMarketplaceId == id) playerManager.addTrack(track)
        }
        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
    }

    fun downloadMelody() {
        homeDetailsInteractor.checkLoginAndGetToken()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                download()
            }, {
                // Only `NotAuthorizedException` gets a response here. Other errors end silently.
                if (it is NotAuthorizedException) {
                    viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY)
                }
            })
    }

    /**
     * The download goes ahead only when the subscriber state equals "ACTIVE" and the download
     * count is below 10: a count of 9 downloads, and 10 shows the limit message. `downloadProxy`
     * then fetches the melody, and the id is reported as an Int, with the result ignored.
     */
    private fun download() {
        if(selectedMelody != null) {
            homeDetailsInteractor.getSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ state ->
                    if (state.state == "ACTIVE") {
                        homeDetailsInteractor.getSubscriberDownloads()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ downloads ->
                                if (downloads < 10) {
                                    downloadProxy.downloadMelody(selectedMelody!!)
                                    homeDetailsInteractor.download(selectedMelody!!.melodyMarketplaceId.toInt())
                                        .subscribe({}, { error -> })
                                } else {
                                    viewState.showSnackbar(resourcesManager.getString(R.string.downloads_limit_text))
                                }
                            }, { error ->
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
     * Runs on each track change. The subscription check and `setDialogLimitedNeed` happen only
     * while `isResumed()` is true.
     */
    fun checkNeedDialog() {
        homeDetailsInteractor.checkNeedDialog()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (isResumed()) {
                    checkSubscribeForPlayer()
                    setDialogLimitedNeed(homeDetailsInteractor)
                }
            }
    }

    /**
     * Only an error matters here. While resumed it shows the player auth dialog, and after an OK
     * result the `init` handler runs this check again.
     */
    private fun checkSubscribeForPlayer() {
        homeDetailsInteractor.player()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, {
                if (isResumed()) {
                    viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_PLAYER)
                }
            })
    }
}
