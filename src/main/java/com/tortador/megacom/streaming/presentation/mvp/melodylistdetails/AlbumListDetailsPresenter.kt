/*
 * Runs a screen that lists albums found by a text search and controls a mini player. Search
 * results are kept so a tapped position can be opened, and the player manager's output streams
 * update the player views. Favorite, playlist and download actions all work on selectedMelody,
 * which showMelodyMenu sets. If the user must log in, an auth dialog opens with a request code
 * that init registers, so the action runs again once the dialog returns OK. An expired session
 * refreshes the token and retries the action; if the server has logged the user out, the refresh
 * failure also logs out locally.
 */
package com.tortador.megacom.streaming.presentation.mvp.melodylistdetails

import android.annotation.SuppressLint
import android.os.Bundle
import com.arellomobile.mvp.InjectViewState
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.domain.global.exceptions.NotAuthorizedException
import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.melodylistdetails.MelodyListDetailsInteractor
import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.AlbumsSearchedDataModelMapper
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.convertMelody
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants
import com.tortador.megacom.streaming.presentation.utils.AppUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import retrofit2.HttpException

/**
 * The Disposables returned by subscribe are never kept, so the lint warning about unused results
 * is suppressed for the class.
 */
@SuppressLint("CheckResult")
@InjectViewState
class AlbumListDetailsPresenter : AbsPresenter<AlbumSearchedDetailsView>() {

    val melodyListDetailsInteractor = MelodyListDetailsInteractor()
    /**
     * Follows the empty flag from the player's subscribeEmpty stream and stays true until that
     * stream emits.
     */
    private var isEmpty = true
    /**
     * Only loadAllSearchedAlbums assigns this, so calling openAlbum before a search has emitted
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var content: List<Album>

    init {

        // Actions resumed once the matching screen or auth dialog returns a result
        results
                .addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE) { addTrackToFavorite() }
                .addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST) { openChoosePlaylistForTrack() }
                .addCommand(RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE, RouterConstants.RESULT_SUCCESS_FOR_ONCE) {
                    viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
                }
                .addCommandResultOk(RouterConstants.REQUEST_OPEN_PLAYER_CODE) {
                    viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared))
                }
                .addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY) {
                    download()
                }
                .addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_PLAYER) {
                    checkSubscribeForPlayer()
                }

        melodyListDetailsInteractor.updateSubscriberState()
    }

    fun loadAllSearchedAlbums(text: String) {
        viewState.showLoading()
        melodyListDetailsInteractor.findSearchedAlbums(text)
                .map {
                    // The raw albums are stored before mapping, so openAlbum can read an album id
                    // by its position.
                    content = it
                    return@map it
                }
                .map(AlbumsSearchedDataModelMapper())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.showContent(it)
                }, {
                    // Every error shows the no-internet state, and hideLoading runs only on
                    // completion, not on error.
                    viewState.showNoInternet()
                }, {
                    viewState.hideLoading()
                })
    }

    fun openAlbum(pos: Int) {
        val args = Bundle()
        // pos must be a valid index into content; the album id goes to the ALBUM screen under the
        // key "id".
        args.putLong("id", content[pos].id)
        router.navigateTo("ALBUM", args)
    }

    fun initPLayer() {
        subscribePlayer()
    }

    private fun subscribePlayer() {
        playerManager.playerOutput.subscribeProgress {
            // Subscribers get their percentage from the real duration, and everyone else from
            // DURATION_UNAUTHORIZED. The float division keeps the result from truncating to 0: a
            // subscriber at progress 30000 of duration 120000 gets 25.
            val progress = if (it.progress == 0L) 0 else if (pref.isSubsribed()) (it.progress.toFloat() / it.duration * 100).toInt() else (it.progress.toFloat() / DURATION_UNAUTHORIZED * 100).toInt()
            viewState.updatePlayerProgress(progress)
        }

        playerManager.playerOutput.subscribePlayState {
            viewState.setPLaying(it)
        }

        playerManager.playerOutput.subscribeEmpty {
            isEmpty = it
            viewState.setMiniPLayer(!it)
        }

        playerManager.playerOutput.subscribeInfo {
            viewState.setTitle(it.title, it.subtitle)
            // Each new track info checks again whether a limit dialog is needed.
            checkNeedDialog()
        }

        playerManager.playerOutput.subscribeError {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    fun toggle() {
        playerManager.toggleMelody()
    }

    fun showMelodyMenu() {
        val melody = playerManager.currentTrack()
        // The favorite, playlist and download actions all read this target; currentTrack must not
        // be null, or the !! below throws.
        selectedMelody = melody
        val model = convertMelody(melody!!)
        viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, model)
    }

    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            // The failure handler gets this method's own request code, so a successful login
            // reruns it through init, and a successful token refresh retries it through the
            // lambda.
            melodyListDetailsInteractor.addTrackToMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites))
                    }, addFailure(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE) { addTrackToFavorite() })
        }
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            melodyListDetailsInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_favorites))
                    }, deleteFailure { deleteTrackFromFavorite() })
        }
    }

    fun addTrackToPlaylist() {
        // A failed login check opens the auth dialog, and its OK result reaches
        // openChoosePlaylistForTrack through the handler in init.
        melodyListDetailsInteractor.isLoginCompletable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    openChoosePlaylistForTrack()
                }, {
                    viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST)
                })
    }

    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val melodyArgs = Bundle()
            melodyArgs.putLong("id", selectedMelody!!.melodyMarketplaceId)
            // The request code lets the chooser's RESULT_SUCCESS_FOR_ONCE reply reach the success
            // snackbar registered in init.
            melodyArgs.putInt("requestCode", RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", melodyArgs)
        }
    }

    /**
     * Failures are sorted four ways: NotAuthorizedException opens the auth dialog with the given
     * code; an HttpException with an expired session refreshes and retries; any other
     * HttpException shows operation failed; anything else shows internet off.
     */
    private fun addFailure(auth: Int, action: () -> Unit): (Throwable) -> Unit {
        return {
            when (it) {
                is NotAuthorizedException -> viewState.showAuthDialog(auth)
                is HttpException -> if (AppUtils.sessionExpired(it)) reauthorization(action)
                else viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                else -> {
                    viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                }
            }
        }
    }

    /**
     * Unlike addFailure, this never opens an auth dialog; any error other than an expired session
     * shows the internet-off snackbar.
     */
    private fun deleteFailure(action: () -> Unit): (Throwable) -> Unit {
        return {
            if (AppUtils.sessionExpired(it)) reauthorization(action)
            else {
                viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
            }
        }
    }

    /**
     * On success the original action runs again. On failure the operation-failed snackbar always
     * shows, and when the server reports a logout, a local logout is started first with its result
     * ignored.
     */
    private fun reauthorization(action: () -> Unit) {
        melodyListDetailsInteractor.refresh().observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    action()
                }, { e: Throwable ->
                    val errorText = resourcesManager.getString(R.string.operation_failed)
                    if (AppUtils.userLogoutFromServer(e))
                        melodyListDetailsInteractor.logout().observeOn(AndroidSchedulers.mainThread())
                                .subscribe()
                    viewState.showSnackbar(errorText)
                })
    }

    /**
     * The loading shown here is hidden either by download's callbacks or by the error branch
     * below; errors other than NotAuthorizedException only hide it.
     */
    fun downloadMelody() {
        viewState.showLoading()
        melodyListDetailsInteractor.checkLoginAndGetToken().observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    download()
                }, {
                    viewState.hideLoading()
                    if (it is NotAuthorizedException) viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY)
                })
    }

    private fun download() {
        if (selectedMelody != null) {
            // Downloads need the subscriber state "ACTIVE"; any other state hides loading and
            // shows the auth_alert_text_6 snackbar.
            melodyListDetailsInteractor.getSubscriberState().observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ subscriber ->
                        if(subscriber.state == "ACTIVE")
                        melodyListDetailsInteractor.getSubscriberDownloads().observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    viewState.hideLoading()
                                    // at most 10 downloads per subscriber
                                    if (it < 10) {
                                        // The file is fetched locally through downloadProxy, then
                                        // the server is told the id as an Int, with its success
                                        // and error both ignored.
                                        downloadProxy.downloadMelody(selectedMelody!!)
                                        melodyListDetailsInteractor.download(selectedMelody!!.melodyMarketplaceId.toInt()).subscribe({}, {})
                                    } else {
                                        viewState.showSnackbar(resourcesManager.getString(R.string.downloads_limit_text))
                                    }
                                }, {
                                    viewState.hideLoading()
                                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                                })
                        else{
                            viewState.hideLoading()
                            viewState.showSnackbar(resourcesManager.getString(R.string.auth_alert_text_6))
                        }
                    },{
                        viewState.hideLoading()
                        viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                    })
        }
    }

    fun checkNeedDialog() {
        melodyListDetailsInteractor.checkNeedDialog()
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // Runs only while the presenter reports it is resumed, so no dialog opens for
                    // a screen that is not in front.
                    if (isResumed()) {
                        checkSubscribeForPlayer()
                        setDialogLimitedNeed(melodyListDetailsInteractor)
                    }
                }
    }

    private fun checkSubscribeForPlayer(){
        // Success does nothing; an error opens the auth dialog with REQUEST_AUTH_CODE_FOR_PLAYER,
        // and its OK result reruns this check through init.
        melodyListDetailsInteractor.player().observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                }, {
                    if(isResumed()) viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_PLAYER)
                })
    }
}
