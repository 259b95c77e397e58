package com.tortador.megacom.streaming.presentation.mvp.compilationdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

/**
 * Each call returns a new CompilationDetailsView$$State for this presenter's view commands.
 */
class `CompilationDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `CompilationDetailsView$$State`()
    }
}
