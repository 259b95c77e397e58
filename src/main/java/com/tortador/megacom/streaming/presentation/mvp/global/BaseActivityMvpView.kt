/*
 * Deprecated base contract for activity views: show content, show or hide loading, show
 * no-internet, and show a snackbar.
 */
package com.tortador.megacom.streaming.presentation.mvp.global

import com.arellomobile.mvp.MvpView

@Deprecated(message = "deprecated")
interface BaseActivityMvpView<in T> : MvpView {

    fun showContent(model: T)

    fun showLoading()

    fun hideLoading()

    fun showNoInternet()

    fun showSnackbar(text: String)
}
