/*
 * Declares the four display calls the compilations presenter makes: loading on and off, no
 * connection, and mapped content.
 */
package com.tortador.megacom.streaming.presentation.mvp.compilationsdetails

import com.arellomobile.mvp.MvpView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.CompilationsDataUIModel

interface CompilationsDetailsView : MvpView{
    fun showLoading()

    fun hideLoading()

    fun showNoInternet()

    fun showContent(uiModel: CompilationsDataUIModel)

}
