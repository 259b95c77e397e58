/*
 * Declares the calls a presenter makes on a paged track list screen. Beyond the base view's
 * content handling, it covers the load-more indicators, the track menus, the login prompt, the
 * title and the player state.
 */
package com.tortador.megacom.streaming.presentation.mvp.melodylistdetails

import com.tortador.megacom.streaming.presentation.mvp.global.BaseActivityMvpView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.MelodyListDataUIModel

/**
 * Paged track list view. showContent carries the first page, showContentMore each later one.
 */
interface MelodyListDetailsView : BaseActivityMvpView<MelodyListDataUIModel> {
    fun showLoadingMore()
    fun hideLoadingMore()
    fun showErrorDialog()
    fun finishLoadingMore()
    fun showContentMore(model: MelodyListDataUIModel)
    /**
     * There are two overloads: this one names only the track, and the next one also passes its
     * list position.
     */
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showMelodyMenu(id: Long, melody: MelodyModel, position: Int)
    fun showAuthDialog(target: Int)
    fun updatePlayerProgress(progress: Int)
    fun setTitle(title: String, subtitle: String)
    fun setPLaying(isPLaying: Boolean)
    fun setMiniPLayer(isEnabled: Boolean)
    fun setShuffle(isEnabled: Boolean)
    fun setPLayingTrackPosition(position: Int)
}
