/*
 * Presenter adding nothing to its base; it issues no commands to AboutServiceView.
 */
package com.tortador.megacom.streaming.presentation.mvp.infodetails

import com.arellomobile.mvp.InjectViewState
import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter

@InjectViewState
class AboutServicePresenter : AbsPresenter<AboutServiceView>() {
}
