/*
 * Supplies AlbumDetailsPresenter's view state to the Moxy framework by returning a new
 * AlbumDetailsView$$State instance.
 */
package com.tortador.megacom.streaming.presentation.mvp.albumdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `AlbumDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `AlbumDetailsView$$State`()
    }
}
