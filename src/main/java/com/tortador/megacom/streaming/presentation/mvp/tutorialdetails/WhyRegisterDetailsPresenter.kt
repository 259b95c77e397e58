/*
 * Presenter with no members of its own beyond what AbsPresenter provides.
 */
package com.tortador.megacom.streaming.presentation.mvp.tutorialdetails

import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter

class WhyRegisterDetailsPresenter : AbsPresenter<WhyRegisterDetailsView>() {

}
