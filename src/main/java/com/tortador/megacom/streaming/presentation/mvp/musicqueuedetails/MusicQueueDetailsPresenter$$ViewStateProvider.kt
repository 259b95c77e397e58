package com.tortador.megacom.streaming.presentation.mvp.musicqueuedetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

/**
 * Each call returns a new MusicQueueDetailsView$$State for this presenter's view commands.
 */
class `MusicQueueDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `MusicQueueDetailsView$$State`()
    }
}
