/*
 * Empty view contract that declares nothing beyond MvpView.
 */
package com.tortador.megacom.streaming.presentation.mvp.infodetails

import com.arellomobile.mvp.MvpView

interface AboutServiceView : MvpView
