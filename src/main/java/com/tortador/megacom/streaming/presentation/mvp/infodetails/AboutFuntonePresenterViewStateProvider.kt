/*
 * Supplies a fresh AboutFuntoneView state object on each getViewState call, so the presenter's
 * view commands pass through that state.
 */
package com.tortador.megacom.streaming.presentation.mvp.infodetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `AboutFuntonePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `AboutFuntoneView$$State`()
    }
}
