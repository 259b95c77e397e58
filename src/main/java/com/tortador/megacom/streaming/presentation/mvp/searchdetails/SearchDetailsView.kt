/*
 * Declares every call the search presenter makes on its screen. It extends plain MvpView, so the
 * loading, content, snackbar and player calls are all declared here, with showContent taking a
 * SearchDataUIModel, and each has a matching override and command in the view state.
 */
package com.tortador.megacom.streaming.presentation.mvp.searchdetails

import com.arellomobile.mvp.MvpView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.SearchDataUIModel

/**
 * Search screen view. showEmpty answers a query shorter than two characters; searchError
 * stands in for no-internet here.
 */
interface SearchDetailsView : MvpView {
    fun showLoading()
    fun hideLoading()
    fun searchError()
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showContent(model: SearchDataUIModel)
    fun showEmpty()
    fun setPLaying(isPLaying: Boolean)
    fun setMiniPLayer(isEnabled: Boolean)
    fun showSnackbar(text: String)
    fun updatePlayerProgress(progress: Int)
    fun setTitle(title: String, subtitle: String)
    fun setPLayingTrackPosition(position: Int)
    fun showAuthDialog(target: Int)
}
