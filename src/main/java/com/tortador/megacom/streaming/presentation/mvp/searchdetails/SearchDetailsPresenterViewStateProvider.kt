/*
 * Supplies a new `SearchDetailsView$$State` whenever Moxy requests the view state for the search
 * details presenter.
 */
package com.tortador.megacom.streaming.presentation.mvp.searchdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `SearchDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SearchDetailsView$$State`()
    }
}
