/*
 * Declares the artist screen callbacks for paged loading, error and auth dialogs, melody menus and
 * player controls. showContent, showLoading, hideLoading and showNoInternet come in through
 * BaseFragmentMvpView.
 */
package com.tortador.megacom.streaming.presentation.mvp.artistsdetails

import com.tortador.megacom.streaming.presentation.mvp.global.BaseFragmentMvpView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.ArtistsDataUIModel

interface ArtistsDetailsView : BaseFragmentMvpView<ArtistsDataUIModel> {
    fun showLoadingMore()
    fun hideLoadingMore()
    fun showContentMore(artistsDataUIModel: ArtistsDataUIModel)
    /**
     * Called when a page returns fewer than 20 artists, marking the end of paging.
     */
    fun finishLoadingMore()
    fun showErrorDialog()

    fun showAuthDialog(target: Int)
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showSnackbar(text: String)

    fun setPLaying(isPLaying: Boolean)
    fun setMiniPLayer(isEnabled: Boolean)
    fun updatePlayerProgress(progress: Int)
    fun setTitle(title: String, subtitle: String)
}
