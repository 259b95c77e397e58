package com.tortador.megacom.streaming.presentation.mvp.albumdetails

import com.tortador.megacom.streaming.presentation.mvp.global.BaseActivityMvpView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.AlbumDataUIModel

/**
 * Album screen view. showContent, loading, no-internet and snackbar calls come from
 * BaseActivityMvpView; the view state overrides them as well.
 */
interface AlbumDetailsView : BaseActivityMvpView<AlbumDataUIModel> {
    fun showAlbumMenu(id: Long, album: AlbumModel)
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showAuthDialog(target: Int)
    fun updatePlayerProgress(progress: Int)
    fun setTitle(title: String, subtitle: String)
    fun setPLaying(isPLaying: Boolean)
    fun setMiniPLayer(isEnabled: Boolean)
    fun setPLayingTrackPosition(position: Int)
    fun setShuffle(isEnabled: Boolean)
}
