package com.tortador.megacom.streaming.presentation.mvp.compilationdetails

import com.tortador.megacom.streaming.presentation.mvp.global.BaseActivityMvpView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.CompilationDataUIModel

/**
 * Compilation screen view. showContent, loading, no-internet and snackbar calls come from
 * BaseActivityMvpView; the view state overrides them as well.
 */
interface CompilationDetailsView : BaseActivityMvpView<CompilationDataUIModel> {
    fun showAuthDialog(target: Int)
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun updatePlayerProgress(progress: Int)
    fun setTitle(title: String, subtitle: String)
    fun setPLaying(isPLaying: Boolean)
    fun setMiniPLayer(isEnabled: Boolean)
    fun setPLayingTrackPosition(position: Int)
    fun setShuffle(isEnabled: Boolean)
}
