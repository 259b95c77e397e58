/*
 * View contract for the info screen: it shows one preformatted version text.
 */
package com.tortador.megacom.streaming.presentation.mvp.infodetails

import com.arellomobile.mvp.MvpView

interface InfoDetailsView : MvpView {
    fun showVersionAndDate(info: String)
}
