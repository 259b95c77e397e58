/*
 * Supplies the MVP library with a `GenreDetailsView$$State` instance as the view state for
 * GenreDetailsPresenter.
 */
package com.tortador.megacom.streaming.presentation.mvp.genredetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `GenreDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `GenreDetailsView$$State`()
}
