/*
 * Supplies Moxy with the view state for PlayerDetailsPresenter; each call returns a new
 * PlayerDetailsView$$State, which records view commands and replays them.
 */
package com.tortador.megacom.streaming.presentation.mvp.playerdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `PlayerDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `PlayerDetailsView$$State`()
    }
}
