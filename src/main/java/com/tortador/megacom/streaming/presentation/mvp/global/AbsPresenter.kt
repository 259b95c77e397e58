/*
 * Base presenter that holds what screens share: navigation through a router, the player manager,
 * and resource, download and preferences helpers, all taken from MegacomApplication when the
 * presenter is built. Subclasses set selectedMelody and selectedAlbum, and openArtist routes from
 * the selected melody. Activity results go to an ActivityResults holder. A resumed flag is kept
 * only through setIsResumed.
 */
package com.tortador.megacom.streaming.presentation.mvp.global

import android.content.Intent
import android.os.Bundle
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.MvpView
import com.tortador.megacom.streaming.MegacomApplication
import com.tortador.megacom.streaming.data.repositories.PreferencesRepositoryImpl
import com.tortador.megacom.streaming.domain.global.BaseInteractor
import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.global.models.Melody
import com.tortador.megacom.streaming.presentation.mvp.global.actions.ActivityResults
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants
import com.tortador.megacom.streaming.presentation.ui.global.player.PlayerManager
import io.reactivex.android.schedulers.AndroidSchedulers
import ru.terrakok.cicerone.Router
import java.util.Random

abstract class AbsPresenter<V : MvpView> : MvpPresenter<V>() {

    private var isResumed: Boolean = false

    var selectedMelody: Melody? = null
        protected set
    protected var selectedAlbum: Album? = null

    protected val playerManager: PlayerManager = MegacomApplication.playerManager
    protected var router: Router = MegacomApplication.router

    var resourcesManager = AndroidResourceManager(MegacomApplication.context)
        protected set
    var downloadProxy = DownloadProxy(MegacomApplication.context)
        protected set
    protected val pref = PreferencesRepositoryImpl(MegacomApplication.context)
    protected val DURATION_UNAUTHORIZED = 40000L

    protected var results = ActivityResults()


    fun back() = router.exit()


    fun openArtist() {
        // Does nothing when no melody is selected.
        selectedMelody?.let {
            val data = Bundle().apply {
                putLong("id", it.artistId)
            }

            router.navigateTo("ARTIST", data)
        }
    }

    fun openAuth(target: Int) {
        router.navigateTo("AUTH", target)
    }

    fun openPlayer() {
        router.navigateTo("PLAYER", RouterConstants.REQUEST_OPEN_PLAYER_CODE)
    }

    /**
     * Only the request and result codes are passed on; data is ignored here, so an override that
     * needs it must read it itself.
     */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        results.apply(requestCode, resultCode)
    }

    fun List<Melody>.randomMelody() : Melody {
        // Picks a uniform index in 0 until size; an empty list makes nextInt throw
        // IllegalArgumentException.
        return this[Random().nextInt(this.size)]
    }

    /**
     * Nothing in this class updates the flag on its own; callers set it.
     */
    fun setIsResumed(state: Boolean) {
        isResumed = state
    }

    fun isResumed(): Boolean {
        return isResumed
    }

    fun setDialogLimitedNeed(interactor: BaseInteractor) {
        interactor.setDialogLimitedNeed().observeOn(AndroidSchedulers.mainThread()).subscribe()
    }

}
