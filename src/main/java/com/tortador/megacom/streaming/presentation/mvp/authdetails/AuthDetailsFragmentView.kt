/*
 * Commands the login presenter sends: alerts, a snackbar, the switch between the two steps,
 * loading on and off, and an OK result.
 */
package com.tortador.megacom.streaming.presentation.mvp.authdetails

import com.arellomobile.mvp.MvpView

interface AuthDetailsFragmentView : MvpView {

    fun showAlert(text: String)

    fun showSnackbar(text: String)

    fun showFirstStep()

    fun showSecondStep()

    fun showLoading()

    fun hideLoading()

    fun setResultOk()

}
