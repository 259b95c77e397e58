/*
 * Builds a version-and-build-date line once, while the presenter is being constructed, and pushes
 * it to the view. The two open methods navigate by string screen key, which the compiler does not
 * check.
 */
package com.tortador.megacom.streaming.presentation.mvp.infodetails

import com.arellomobile.mvp.InjectViewState
import com.tortador.megacom.streaming.MegacomApplication
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter
import com.tortador.megacom.streaming.presentation.mvp.global.AndroidHardwareInfoManager

@InjectViewState
class InfoDetailsPresenter : AbsPresenter<InfoDetailsView>() {

    /**
     * Must stay declared above the init block: Kotlin runs property initializers and init blocks
     * in declaration order, so init() would otherwise find this unset.
     */
    private val infoManager = AndroidHardwareInfoManager(MegacomApplication.context)

    init {
        init()
    }

    private fun init() {
        val version = infoManager.getAppBuildVersion()
        val buildDate = infoManager.getAppBuildDateVersion()
        val versionAndDate = resourcesManager.getString(R.string.info_version_date, version, buildDate)
        // No view is attached yet during construction, so the view state queues this command and
        // replays it to each view that attaches later.
        viewState.showVersionAndDate(versionAndDate)
    }

    fun openAboutService() {
        router.navigateTo("INFO_ABOUT_SERVICE")
    }

    fun openRightHolders() {
        router.navigateTo("RIGHT_HOLDERS")
    }

}
