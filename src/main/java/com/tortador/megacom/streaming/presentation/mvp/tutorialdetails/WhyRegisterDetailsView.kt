/*
 * View contract with no methods beyond those MvpView declares.
 */
package com.tortador.megacom.streaming.presentation.mvp.tutorialdetails

import com.arellomobile.mvp.MvpView

interface WhyRegisterDetailsView : MvpView {

}
