/*
 * Extends BaseActivityMvpView, typed to PlaylistsDataUIModel, with the extra calls the
 * playlist-adding presenter makes.
 */
package com.tortador.megacom.streaming.presentation.mvp.chooseplaylistdetails

import com.tortador.megacom.streaming.presentation.mvp.global.BaseActivityMvpView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.PlaylistsDataUIModel

interface ChoosePlaylistDetailsView : BaseActivityMvpView<PlaylistsDataUIModel> {

    fun showLoadingSecond()

    fun hideLoadingSecond()

    fun showNewPlaylistDialog()

    /**
     * The presenter calls this after adding exactly one id, and successForMany for any other
     * count.
     */
    fun successForOnce()

    fun successForMany()

    fun showAlert(text: String)
}
