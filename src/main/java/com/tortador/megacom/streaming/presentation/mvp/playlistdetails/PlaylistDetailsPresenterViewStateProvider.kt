/*
 * Gives Moxy the view state for this presenter by creating a new `PlaylistDetailsView$$State` on
 * each call.
 */
package com.tortador.megacom.streaming.presentation.mvp.playlistdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `PlaylistDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `PlaylistDetailsView$$State`()
    }
}
