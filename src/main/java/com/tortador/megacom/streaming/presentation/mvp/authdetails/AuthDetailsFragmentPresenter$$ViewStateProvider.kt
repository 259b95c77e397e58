/*
 * Supplies Moxy with a new AuthDetailsFragmentView$$State on each request, so the fragment
 * presenter's viewState calls are recorded and forwarded by it.
 */
package com.tortador.megacom.streaming.presentation.mvp.authdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `AuthDetailsFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `AuthDetailsFragmentView$$State`()
    }

}
