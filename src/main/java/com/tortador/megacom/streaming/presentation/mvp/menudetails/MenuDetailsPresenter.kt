/*
 * Asks whether an album or melody is a favorite or in the player queue, and sends each answer to
 * the view state. The favorite checks call the interactor and move the result to the Android main
 * thread. On a session-expired error they refresh the session and run the same check again. If the
 * refresh fails, they log out only when the server reports the user logged out. Every failure path
 * shows not-favorite. The queue checks read playerManager directly.
 */
package com.tortador.megacom.streaming.presentation.mvp.menudetails

import com.arellomobile.mvp.InjectViewState
import com.tortador.megacom.streaming.domain.menudetails.MenuDetailsInteractor
import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter
import com.tortador.megacom.streaming.presentation.utils.AppUtils
import io.reactivex.android.schedulers.AndroidSchedulers

@InjectViewState
class MenuDetailsPresenter : AbsPresenter<MenuDetailsView>() {

   val menuDetailsInteractor = MenuDetailsInteractor()

    /**
     * This runs once when the presenter is built, before any check can be called.
     */
    init {
        menuDetailsInteractor.updateSubscriberState()
    }


    fun checkAlbumIsFavorite(id: Long) {
        menuDetailsInteractor.checkAlbum(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isFavorite -> viewState.favorite(isFavorite) },
                        { e ->
                            // On an expired session, refresh it and check again
                            if (AppUtils.sessionExpired(e)) {
                                // When the refresh succeeds, the check runs again, so its answer
                                // reaches the view through the normal success path.
                                menuDetailsInteractor
                                        .refresh()
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({ checkAlbumIsFavorite(id) },
                                                { refreshException ->
                                                    if (AppUtils.userLogoutFromServer(refreshException)) {
                                                        // Logout runs only when the refresh error means a
                                                        // server-side logout. Its result is not awaited.
                                                        menuDetailsInteractor.logout()
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe()
                                                    }
                                                    // Any refresh failure shows not-favorite, whether or
                                                    // not a logout happened.
                                                    viewState.favorite(false)
                                                })
                            } else viewState.favorite(false)
                        })
    }

    /**
     * This follows the same flow as checkAlbumIsFavorite through checkMelody. Both answer through
     * the single favorite command.
     */
    fun checkMelodyIsFavorite(id: Long) {
        menuDetailsInteractor.checkMelody(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isFavorite -> viewState.favorite(isFavorite) },
                        { e ->
                            // On an expired session, refresh it and check again
                            if (AppUtils.sessionExpired(e)) {
                                menuDetailsInteractor
                                        .refresh()
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({ checkMelodyIsFavorite(id) },
                                                { refreshException ->
                                                    if (AppUtils.userLogoutFromServer(refreshException)) {
                                                        menuDetailsInteractor.logout()
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe()
                                                    }
                                                    viewState.favorite(false)
                                                })
                            } else viewState.favorite(false)
                        })
    }

    /**
     * The answer is computed on the calling thread, with no switch to the main thread.
     */
    fun checkMelodyIsQueued(id: Long) {
        viewState.inQueue(playerManager.melodyInQueue(id))
    }

    fun checkAlbumIsQueued(id: Long) {
        viewState.inQueue(playerManager.albumInQueue(id))
    }

}
