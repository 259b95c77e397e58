/*
 * Supplies the view state for ChoosePlaylistDetailsPresenter: each call builds a new
 * ChoosePlaylistDetailsView$$State, the command queue the presenter talks to.
 */
package com.tortador.megacom.streaming.presentation.mvp.chooseplaylistdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ChoosePlaylistDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {

        return `ChoosePlaylistDetailsView$$State`()
    }
}
