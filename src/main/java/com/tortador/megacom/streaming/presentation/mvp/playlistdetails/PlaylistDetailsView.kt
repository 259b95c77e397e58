/*
 * Declares the playlist-screen calls added on top of BaseActivityMvpView, whose type argument
 * makes the inherited showContent take a PlaylistDataUiModel. The view state implements each
 * method here, plus the inherited showContent, showLoading, hideLoading, showNoInternet and
 * showSnackbar.
 */
package com.tortador.megacom.streaming.presentation.mvp.playlistdetails

import com.tortador.megacom.streaming.presentation.mvp.global.BaseActivityMvpView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.PlaylistModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.PlaylistDataUiModel

/**
 * Playlist screen view. The favorite variants of the menus serve the "favorite" playlist.
 */
interface PlaylistDetailsView : BaseActivityMvpView<PlaylistDataUiModel> {
    /**
     * inQueue travels with the model into the view and into the stored command.
     */
    fun showFavoritePlaylistMenu(model: PlaylistModel, inQueue: Boolean)
    fun showPlaylistMenu(model: PlaylistModel, inQueue: Boolean)
    fun showFavoriteMelodyMenu(id: Long, melody: MelodyModel)
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun updatePlayerProgress(progress: Int)
    fun setTitle(title: String, subtitle: String)
    fun setPLaying(isPLaying: Boolean)
    fun setMiniPLayer(isEnabled: Boolean)
    fun setPLayingTrackPosition(position: Int)
    fun setResultOk()
    fun editPlaylist()
    fun renamed()
    fun setShuffle(isEnabled: Boolean)
    fun showLoadingMore()
    fun hideLoadingMore()
}
