/*
 * The one view command: have the screen build its UI lazily.
 */
package com.tortador.megacom.streaming.presentation.mvp.tutorialdetails

import com.arellomobile.mvp.MvpView

interface TutorialDetailsView : MvpView {
    fun lazyInitUi()
}
