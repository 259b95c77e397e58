/*
 * Declares what an artist screen's presenter can ask of its view: an auth dialog, menus for an
 * artist, an album or a melody, player progress, a title with subtitle, and the playing,
 * mini-player, track position and shuffle state.
 */
package com.tortador.megacom.streaming.presentation.mvp.artistdetails

import com.tortador.megacom.streaming.presentation.mvp.global.BaseActivityMvpView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.ArtistModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.ArtistDataUIModel

/**
 * Artist screen view. showContent, loading, no-internet and snackbar calls come from
 * BaseActivityMvpView; the view state overrides them as well.
 */
interface ArtistDetailsView : BaseActivityMvpView<ArtistDataUIModel> {
    fun showAuthDialog(target: Int)
    /**
     * showArtistMenu and showAlbumMenu are the only two commands CompilationDetailsView lacks. Any
     * class implementing this interface, a view state included, must override both as well.
     */
    fun showArtistMenu(artist: ArtistModel)
    fun showAlbumMenu(id: Long, album: AlbumModel, pos: Int)
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun updatePlayerProgress(progress: Int)
    fun setTitle(title: String, subtitle: String)
    fun setPLaying(isPLaying: Boolean)
    fun setMiniPLayer(isEnabled: Boolean)
    fun setPLayingTrackPosition(position: Int)
    fun setShuffle(isEnabled: Boolean)
}
