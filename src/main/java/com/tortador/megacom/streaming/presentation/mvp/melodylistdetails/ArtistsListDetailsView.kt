/*
 * Declares the player, title, melody-menu and auth-dialog calls of the artist-search screen;
 * showContent with ArtistsDataUIModel and the loading, no-internet and snackbar calls are
 * inherited through BaseActivityMvpView.
 */
package com.tortador.megacom.streaming.presentation.mvp.melodylistdetails

import com.tortador.megacom.streaming.presentation.mvp.global.BaseActivityMvpView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.ArtistsDataUIModel

/**
 * View of all artists found by a search, with the mini player.
 */
interface ArtistsListDetailsView : BaseActivityMvpView<ArtistsDataUIModel> {
    fun updatePlayerProgress(progress: Int)
    fun setTitle(title: String, subtitle: String)
    fun setPLaying(isPLaying: Boolean)
    fun setMiniPLayer(isEnabled: Boolean)
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showAuthDialog(target: Int)
}
