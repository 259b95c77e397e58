/*
 * Gives ArtistListDetailsPresenter its view state: each getViewState call returns a new
 * ArtistsListDetailsView$$State.
 */
package com.tortador.megacom.streaming.presentation.mvp.melodylistdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ArtistListDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ArtistsListDetailsView$$State`()
    }


}
