/*
 * Supplies Moxy with a new AuthDetailsView$$State on each request; that view state has no commands
 * to record.
 */
package com.tortador.megacom.streaming.presentation.mvp.authdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `AuthDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `AuthDetailsView$$State`()
    }

}
