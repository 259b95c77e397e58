/*
 * Gives the MVP library a fresh TutorialDetailsView$$State each time it asks for this presenter's
 * view state.
 */
package com.tortador.megacom.streaming.presentation.mvp.tutorialdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `TutorialDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `TutorialDetailsView$$State`()
}
