/*
 * Declares the genre details screen's own view calls, on top of the base view typed with
 * GenreDataUIModel. These cover context menus for a melody or an album, an auth dialog with an
 * integer target, title and subtitle, and the mini-player's progress, playing flag, playing track
 * position and shuffle state.
 */
package com.tortador.megacom.streaming.presentation.mvp.genredetails

import com.tortador.megacom.streaming.presentation.mvp.global.BaseActivityMvpView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.GenreDataUIModel

interface GenreDetailsView : BaseActivityMvpView<GenreDataUIModel> {
    fun showAuthDialog(target: Int)
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showAlbumMenu(id: Long, album: AlbumModel, pos: Int)
    fun setTitle(title: String, subtitle: String)
    fun updatePlayerProgress(progress: Int)
    fun setMiniPLayer(isEnabled: Boolean)
    fun setPLaying(isPLaying: Boolean)
    fun setPLayingTrackPosition(position: Int)
    fun setShuffle(isEnabled: Boolean)
}
