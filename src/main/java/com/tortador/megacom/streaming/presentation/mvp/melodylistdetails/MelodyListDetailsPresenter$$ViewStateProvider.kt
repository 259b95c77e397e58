/*
 * Gives Moxy a new MelodyListDetailsView$$State instance each time the presenter's view state is
 * requested.
 */
package com.tortador.megacom.streaming.presentation.mvp.melodylistdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `MelodyListDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView?> = `MelodyListDetailsView$$State`()
}
