/*
 * Gives Moxy the view state for MusicLibraryDetailsPresenter by returning a new
 * MusicLibraryDetailsView$$State on each call.
 */
package com.tortador.megacom.streaming.presentation.mvp.musiclibrarydetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `MusicLibraryDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `MusicLibraryDetailsView$$State`()
    }
}
