/*
 * Lists the calls a presenter makes on the music library screen; MusicLibraryDetailsView$$State
 * records and replays these calls.
 */
package com.tortador.megacom.streaming.presentation.mvp.musiclibrarydetails

import com.arellomobile.mvp.MvpView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.MusicLibraryDataUIModel

/**
 * Music library view: the library's tabs when logged in, the login prompt otherwise.
 */
interface MusicLibraryDetailsView : MvpView {
    fun showUnAuthorized()
    fun showAuthorized(model: MusicLibraryDataUIModel)
    fun showNewPlaylistDialog()
    fun showAlbumMenu(id: Long, album: AlbumModel, pos: Int)
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    /**
     * There are two separate loading indicators: this pair and the Second pair below are distinct
     * calls on the view.
     */
    fun showLoading()
    fun hideLoading()
    fun showNoInternet()
    fun showSnackbar(text: String)
    fun showAlert(text: String)
    fun showLoadingSecond()
    fun hideLoadingSecond()
    /**
     * These are player state setters, with the same names as the ones on MelodyListDetailsView.
     */
    fun setPLayingTrackPosition(position: Int)
    fun setPLaying(isPLaying: Boolean)
    fun setShuffle(isEnabled: Boolean)
}
