/*
 * Supplies the presenter's view state: each `getViewState` call returns a new
 * `MainDetailsView$$State`.
 */
package com.tortador.megacom.streaming.presentation.mvp.maindetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `MainDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `MainDetailsView$$State`()
    }
}
