/*
 * Gives Moxy the view state for MenuDetailsPresenter; each getViewState call builds a new
 * MenuDetailsView$$State.
 */
package com.tortador.megacom.streaming.presentation.mvp.menudetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `MenuDetailsPresenter$$ViewStateProvider`: ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `MenuDetailsView$$State`()
    }
}
