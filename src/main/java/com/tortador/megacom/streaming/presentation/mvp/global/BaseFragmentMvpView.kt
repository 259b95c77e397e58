/*
 * Deprecated base contract for fragment views: show content of type T, show or hide loading, and
 * show no-internet.
 */
package com.tortador.megacom.streaming.presentation.mvp.global

import com.arellomobile.mvp.MvpView

@Deprecated(message = "deprecated")
interface BaseFragmentMvpView<in T> : MvpView {

    fun showContent(model: T)

    fun showLoading()

    fun hideLoading()

    fun showNoInternet()
}
