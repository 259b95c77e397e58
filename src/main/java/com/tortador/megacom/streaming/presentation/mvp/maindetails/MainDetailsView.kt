/*
 * Declares the commands the main screen's presenter sends its view, on top of the content, loading
 * and no-internet methods from BaseFragmentMvpView. Each annotation picks how the view state keeps
 * a call. Methods without an annotation are kept with AddToEndStrategy by the state class.
 */
package com.tortador.megacom.streaming.presentation.mvp.maindetails

import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.tortador.megacom.streaming.presentation.mvp.global.BaseFragmentMvpView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.HomeDataUIModel

interface MainDetailsView : BaseFragmentMvpView<HomeDataUIModel> {
    /**
     * Kept until one view receives it and then dropped, so the message shows once and is not
     * repeated when the view is recreated.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSnackbar(text: String)

    /**
     * Not stored: if no view is attached at call time, the menu is never shown, and the same holds
     * for the melody menu, auth dialog and banner below.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showAlbumMenu(id: Long, album: AlbumModel, pos: Int)

    @StateStrategyType(SkipStrategy::class)
    fun showMelodyMenu(id: Long, melody: MelodyModel)

    @StateStrategyType(SkipStrategy::class)
    fun showAuthDialog(target: Int)

    /**
     * Unannotated, so every call is kept and replayed in order to a view that attaches later.
     */
    fun setPLayingTrackPositionNovelty(position: Int)

    fun setPLayingTrackPositionNowListening(position: Int)

    fun setPLaying(isPLaying: Boolean)

    fun setAppbarMelodyName(name: String, artist: String)

    @StateStrategyType(SkipStrategy::class)
    fun showBanner(banner: Int)

    fun hideBanner()
}
