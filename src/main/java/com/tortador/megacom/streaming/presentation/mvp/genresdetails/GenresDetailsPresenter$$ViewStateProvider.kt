/*
 * Supplies the genre details presenter's view state by building a new GenresDetailsView$$State on
 * each call, which buffers view commands and forwards them.
 */
package com.tortador.megacom.streaming.presentation.mvp.genresdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `GenresDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `GenresDetailsView$$State`()
    }
}
