/*
 * Supplies a new CompilationsDetailsView$$State whenever the MVP library asks for this presenter's
 * view state.
 */
package com.tortador.megacom.streaming.presentation.mvp.compilationsdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `CompilationsDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `CompilationsDetailsView$$State`()
    }
}
