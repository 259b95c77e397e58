/*
 * Gives Moxy a new ArtistDetailsView$$State each time it asks for the view state of this
 * presenter.
 */
package com.tortador.megacom.streaming.presentation.mvp.artistdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ArtistDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ArtistDetailsView$$State`()
}
