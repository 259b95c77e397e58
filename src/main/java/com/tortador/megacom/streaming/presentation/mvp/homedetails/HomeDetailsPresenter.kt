/*
 * Connects the home screen with the audio player and the subscriber's account. Auth result
 * handlers registered in init re-sync the drawer and resume the action that needed login. Player
 * output streams feed the mini player's progress, play state, visibility and title. Track actions
 * (favorite, playlist, download) all act on selectedMelody, which showMelodyMenu sets from the
 * current track. Failed network calls either show the auth dialog, refresh the session and retry,
 * or show a snackbar.
 */
package com.tortador.megacom.streaming.presentation.mvp.homedetails

import android.annotation.SuppressLint
import android.os.Bundle

import com.arellomobile.mvp.InjectViewState
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.domain.global.exceptions.NotAuthorizedException
import com.tortador.megacom.streaming.domain.maindetails.MainInteractor
import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.convertMelody
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants
import com.tortador.megacom.streaming.presentation.utils.AppUtils

import common.player.entity.Track

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action

import retrofit2.HttpException

@InjectViewState
@SuppressLint("CheckResult")
class HomeDetailsPresenter : AbsPresenter<HomeDetailsView>() {

    /**
     * Made once per presenter, and every account, media and subscription call below goes through
     * it.
     */
    val mainInteractor = MainInteractor()

    init {
        // Each handler runs only on an OK result for its request code, and every auth code
        // re-syncs the drawer. The "playing track" codes also retry the favorite or playlist
        // action whose failure opened the auth dialog.
        results.addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_NAVIGATION_DRAWER) {
            syncDrawer()
        }.addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE) {
            syncDrawer()
        }.addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE) {
            syncDrawer()
        }.addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE) {
            syncDrawer()
        }.addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST) {
            syncDrawer()
        }.addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST) {
            syncDrawer()
        }.addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE) {
            syncDrawer()

            addTrackToFavorite()
        }.addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST) {
            syncDrawer()

            openChoosePlaylistForTrack()
        }.addCommandResultOk(RouterConstants.REQUEST_OPEN_PLAYER_CODE) {
            // Shows a notice when the player screen returns OK.
            viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared))
        }.addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY) {
            // This runs only after the user logs in from the download auth dialog, and it
            // re-checks the subscription and the download limit.
            download()
        }.addCommandResultOk(RouterConstants.REQUEST_AUTH_CODE_FOR_PLAYER) {
            checkSubscribeForPlayer()
        }

        // Runs once, when the presenter is created, before any drawer sync asks for the state.
        mainInteractor.updateSubscriberState()
    }


    /**
     * Открываем экран авторизации
     */
    fun openAuth() {
        router.navigateTo("AUTH")
    }

    /**
     * Открываем поиск
     */
    fun openSearch() {
        router.navigateTo("SEARCH")
    }

    /**
     * Переходим в медиатеку
     */
    fun openMusicLibrary() {
        router.replaceScreen("MUSIC_LIBRARY")
    }

    /**
     * Показываем меню выбранного трека
     */
    fun showMelodyMenu() {
        // The current track is kept in selectedMelody so that the favorite, playlist and download
        // actions chosen from the menu act on it.
        selectedMelody = playerManager.currentTrack()

        viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, convertMelody(selectedMelody!!))
    }

    /**
     * Выходим из аккаунта
     */
    fun logout() {
        mainInteractor.logout()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action {
                // The view switches to the logged-out state only when logout completes. An error
                // gets no handler here.
                viewState.userUnauthorized()
            })
    }

    /**
     * Синхронизируем статус авторизации и заполняем Drawer
     */
    fun syncDrawer() {
        // The phone number is fetched only when the subscriber state is exactly "ACTIVE". Any
        // other state logs the user out, and NotAuthorizedException from either call does too.
        // Other errors are ignored.
        mainInteractor.getSubscriberState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ subState ->
                if(subState.state == "ACTIVE") {
                    mainInteractor.getMsisdn()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ number ->
                            viewState.userAuthorized(number)
                        }, {
                            if (it is NotAuthorizedException) {
                                // пользователь не авторизован
                                logout()
                            }
                        })
                } else {
                    logout()
                }
            }, {
                if (it is NotAuthorizedException) {
                    // пользователь не авторизован
                    logout()
                }
            })
    }

    /**
     * Инициализируем плеер
     */

    fun initPLayer() {
        // Call this once, because each call adds another set of player subscriptions.
        subscribePlayer()
    }

    private fun subscribePlayer() {

        playerManager.playerOutput.subscribeProgress {
            // This is a percentage. For example, with progress 30000 and duration 120000, a
            // subscriber sees 30000 / 120000 * 100 = 25. Non-subscribers are measured against
            // DURATION_UNAUTHORIZED instead of the track length.
            val progress = if (it.progress == 0L) 0
            else if (pref.isSubsribed()) (it.progress / it.duration.toFloat() * 100).toInt()
            else (it.progress / DURATION_UNAUTHORIZED.toFloat() * 100).toInt()

            viewState.updatePlayerProgress(progress)
        }

        playerManager.playerOutput.subscribePlayState {
            viewState.setPLaying(it)
        }

        playerManager.playerOutput.subscribeEmpty {
            // This keeps the last empty flag, and the mini player is shown only while the queue is
            // not empty.
            isEmpty = it
            viewState.setMiniPLayer(!it)
        }

        playerManager.playerOutput.subscribeError {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }

        playerManager.playerOutput.subscribeInfo {
            // Each new track info updates the title and checks again whether the authorization
            // dialog is needed.
            trackInfo = it

            viewState.setTitle(it.title, it.subtitle)

            checkNeedDialog()
        }
    }

    private var isEmpty = true
    private var trackInfo: Track? = null

    fun toggle() {
        playerManager.toggleMelody()
    }

    /**
     * Добавляем выбранный трек в рандомный(моя любимая мелодия) плейлист
     */
    fun addTrackToFavorite() {
        // Without a selected melody nothing happens. On failure, the request code lets a later
        // login rerun this method through the handler in init.
        if (selectedMelody != null) {
            mainInteractor.addTrackToMedia(
                selectedMelody!!.melodyMarketplaceId
            )
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(
                    Action {
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites))
                    }, addFailure(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE) { addTrackToFavorite() }
                )

        }
    }

    /**
     * Удаляем выбранный трек из рандомного(моя любимая мелодия) плейлиста
     */
    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            // Failures go to deleteFailure, which never opens the auth dialog. It only retries
            // after a session refresh or shows a snackbar.
            mainInteractor.deleteTrackFromMedia(
                selectedMelody!!.melodyMarketplaceId
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Action {
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_favorites))
                    }, deleteFailure { deleteTrackFromFavorite() }
                )
        }
    }

    /**
     * Проверяем на авторизованность и открываем фрагмент выбора плейлиста
     * или уведомлем пользователя о необходимости авторизоваться
     */
    fun addTrackToPlaylist() {
        // If the user is logged in, the playlist picker opens. On any error the auth dialog opens,
        // and its OK result opens the picker through init.
        mainInteractor.isLoginCompletable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action {
                openChoosePlaylistForTrack()
            },
                {
                    viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST)
                }
            )

    }


    /**
     * Открываем фрагмент выбора плейлиста
     */
    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            // The picker gets the track id and REQUEST_CHOOSE_PLAYLIST_CODE so it can return its
            // result to that request.
            bundle.putLong("id", selectedMelody!!.melodyMarketplaceId)
            bundle.putInt("requestCode", RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    /**
     * Обрабатываем ошибку после добавления трека в плейлист
     * и пытаемся заново обновить токены и отправить запрос
     */
    private fun addFailure(auth: Int, action: () -> Unit): (Throwable) -> Unit = {
        if (it is NotAuthorizedException) {
            // Errors are checked in this order: not authorized opens login; an HTTP error with an
            // expired session refreshes and retries; other HTTP errors show operation_failed;
            // anything else is treated as a lost connection.
            viewState.showAuthDialog(auth)
        } else if (it is HttpException) {
            if (AppUtils.sessionExpired(it)) {
                reauthorization {
                    action()
                }
            } else {
                viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
            }
        } else {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    /**
     * Обрабатываем ошибку после удаления трека из плейлиста
     * и пытаемся заново обновить токены и отправить запрос
     */
    private fun deleteFailure(action: () -> Unit): (Throwable) -> Unit = {
        if (AppUtils.sessionExpired(it)) {
            reauthorization {
                action()
            }
        } else {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    private fun reauthorization(action: () -> Unit) {
        // The action is retried only after the session refresh succeeds. If the refresh fails, the
        // user sees operation_failed and the action is not retried.
        mainInteractor.refresh()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action {
                action()
            }, {
                viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
            })
    }

    /**
     * Проверяем вошел ли пользователь и нет ли истечения срока авторизации
     * если все ок скачиваем выбранную мелодию
     */
    fun downloadMelody() {
        mainInteractor.checkLoginAndGetToken()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                download()
            }, {
                // Only NotAuthorizedException asks for login, and its OK result calls download
                // through init. Other errors are silently dropped.
                if (it is NotAuthorizedException) {
                    viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY)
                }
            })
    }


    /**
     * Проверяем на количество скачиваний и скачиваем выбранный трек
     */
    private fun download() {
        if (selectedMelody != null) {
            mainInteractor.getSubscriberState().observeOn(AndroidSchedulers.mainThread()).subscribe({ subState ->
                if(subState.state == "ACTIVE") {
                    // The subscriber must be "ACTIVE" and have fewer than 10 downloads. For
                    // example, a count of 9 starts the download, while 10 shows the limit message.
                    mainInteractor.getSubscriberDownloads()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ downloadsCount ->
                            if (downloadsCount < 10) {
                                // The file is downloaded locally first, and then the server is
                                // told about it. The server call's result and errors are ignored.
                                downloadProxy.downloadMelody(selectedMelody!!)

                                mainInteractor.download(selectedMelody!!.melodyMarketplaceId.toInt()).subscribe(Action { }, {})
                            } else {
                                viewState.showSnackbar(resourcesManager.getString(R.string.downloads_limit_text))
                            }
                        }, {
                            viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                        })
                }
                else {
                    viewState.showSnackbar(resourcesManager.getString(R.string.auth_alert_text_6))
                }
            }, {
                viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
            })
        }
    }

    /**
     * Проверяем включать ли диалог оповещения об авторизации
     */
    fun checkNeedDialog() {
        mainInteractor.checkNeedDialog()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action {
                // The checks run only while the view is resumed, so track changes in the
                // background show no dialogs.
                if (isResumed()) {
                    // проверяем доступность плеера и диалог ограничения
                    checkSubscribeForPlayer()

                    setDialogLimitedNeed(mainInteractor)
                }
            })
    }

    /**
     * Проверка доступности плеера
     */
    private fun checkSubscribeForPlayer() {
        // Success needs no action. On failure a resumed view shows the auth dialog, and its OK
        // result runs this check again through init.
        mainInteractor.player().observeOn(AndroidSchedulers.mainThread()).subscribe(Action {
            // player available

        }, {
            if (!isResumed()) {
                return@subscribe
            }
            viewState.showAuthDialog(RouterConstants.REQUEST_AUTH_CODE_FOR_PLAYER)
        })
    }
}
