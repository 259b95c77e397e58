/*
 * Supplies the Moxy view state for ArtistsDetailsPresenter by returning a fresh
 * ArtistsDetailsView$$State on each request.
 */
package com.tortador.megacom.streaming.presentation.mvp.artistsdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ArtistsDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ArtistsDetailsView$$State`()
}
