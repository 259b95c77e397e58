/*
 * Declares the player, title, melody-menu and auth-dialog calls of the album-search screen;
 * showContent with AlbumListDataUIModel and the loading, no-internet and snackbar calls are
 * inherited through BaseActivityMvpView.
 */
package com.tortador.megacom.streaming.presentation.mvp.melodylistdetails

import com.tortador.megacom.streaming.presentation.mvp.global.BaseActivityMvpView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.AlbumListDataUIModel

/**
 * View of all albums found by a search, with the mini player.
 */
interface AlbumSearchedDetailsView : BaseActivityMvpView<AlbumListDataUIModel> {
    fun updatePlayerProgress(progress: Int)
    fun setTitle(title: String, subtitle: String)
    fun setPLaying(isPLaying: Boolean)
    fun setMiniPLayer(isEnabled: Boolean)
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showAuthDialog(target: Int)
}
