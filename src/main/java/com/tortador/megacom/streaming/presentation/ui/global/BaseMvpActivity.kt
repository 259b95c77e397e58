/*
 * Base activity for Moxy MVP screens that connects the screen to the app-wide Cicerone navigator
 * holder and owns a modal loading dialog. The navigator is attached in onResumeFragments and
 * detached in onPause, so navigation commands reach the activity only while it is resumed;
 * subclasses can override navigator() to supply their own navigator or return null.
 */
package com.tortador.megacom.streaming.presentation.ui.global

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.ViewGroup

import com.arellomobile.mvp.MvpAppCompatActivity
import com.tortador.megacom.streaming.MegacomApplication
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.global.routing.navigator.BackNavigator

import ru.terrakok.cicerone.Navigator

abstract class BaseMvpActivity : MvpAppCompatActivity() {

    /**
     * Created in onCreate, so show and hide must not run before it.
     */
    private lateinit var progressBar: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressBar = DialogFactory.progress(this)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        MegacomApplication.navigatorHolder.setNavigator(navigator())
    }

    override fun onPause() {
        super.onPause()
        MegacomApplication.navigatorHolder.removeNavigator()
    }

    open fun navigator(): Navigator? = BackNavigator(this)

    fun show() {
        progressBar.show()
        // The width is applied after show(), using the dimension resource as a pixel width with
        // wrapped height.
        progressBar.window.setLayout(resources.getDimensionPixelSize(R.dimen.dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun hide() {
        progressBar.dismiss()
    }
}
