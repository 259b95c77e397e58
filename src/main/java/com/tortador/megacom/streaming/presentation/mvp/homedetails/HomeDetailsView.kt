package com.tortador.megacom.streaming.presentation.mvp.homedetails

import com.arellomobile.mvp.MvpView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel

/**
 * Home screen view: the drawer's login state, the mini player and the current track's menu.
 */
interface HomeDetailsView : MvpView {
    fun userAuthorized(msisdn: String)
    fun userUnauthorized()
    fun updatePlayerProgress(progress: Int)
    fun setTitle(title: String, subtitle: String)
    fun setPLaying(isPLaying: Boolean)
    fun setMiniPLayer(isEnabled: Boolean)
    fun showSnackbar(text: String)
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showAuthDialog(target: Int)
}
