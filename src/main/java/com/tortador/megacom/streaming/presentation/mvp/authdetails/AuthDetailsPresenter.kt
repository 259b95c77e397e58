/*
 * Presenter with a single action that tells the router to navigate to the "TUTORIAL" screen key;
 * it sends no view commands.
 */
package com.tortador.megacom.streaming.presentation.mvp.authdetails

import com.arellomobile.mvp.InjectViewState
import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter

@InjectViewState
class AuthDetailsPresenter : AbsPresenter<AuthDetailsView>() {

    fun openWhyRegister() {
        router.navigateTo("TUTORIAL")
    }

}
