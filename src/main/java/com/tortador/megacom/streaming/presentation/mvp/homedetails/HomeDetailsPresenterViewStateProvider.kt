/*
 * Gives Moxy the generated state class for HomeDetailsView, so commands sent to the presenter's
 * viewState are kept and replayed to attached views.
 */
package com.tortador.megacom.streaming.presentation.mvp.homedetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `HomeDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView?>? {
        return `HomeDetailsView$$State`()
    }
}
