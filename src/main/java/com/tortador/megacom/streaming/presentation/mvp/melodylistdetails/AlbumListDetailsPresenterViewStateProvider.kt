/*
 * Supplies Moxy with the presenter's view state, returning a new AlbumSearchedDetailsView$$State
 * object on every call.
 */
package com.tortador.megacom.streaming.presentation.mvp.melodylistdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `AlbumListDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `AlbumSearchedDetailsView$$State`()
    }
}
