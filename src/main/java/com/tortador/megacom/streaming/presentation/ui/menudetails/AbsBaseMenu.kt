/*
 * Gives bottom-sheet dialogs a lazily built Moxy MvpDelegate chained to a parent delegate, so
 * presenters injected into subclasses are created and attached in init and detached when the
 * dialog leaves the window. The parent is read only when the delegate is first built, so init has
 * to come before any other use.
 */
package com.tortador.megacom.streaming.presentation.ui.menudetails

import android.content.Context

import com.arellomobile.mvp.MvpDelegate
import com.rey.material.app.BottomSheetDialog

abstract class AbsBaseMenu(context: Context) : BottomSheetDialog(context) {

    private var mvpDelegate: MvpDelegate<AbsBaseMenu>? = null
    private var parentDelegate: MvpDelegate<*>? = null

    open fun init(parentDelegate: MvpDelegate<*>?) {
        this.parentDelegate = parentDelegate
        getMvpDelegate().onCreate()
        getMvpDelegate().onAttach()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        getMvpDelegate().onDetach()
    }

    private fun getMvpDelegate(): MvpDelegate<AbsBaseMenu> =
            mvpDelegate ?: MvpDelegate<AbsBaseMenu>(this).apply {
                mvpDelegate = this
                setParentDelegate(parentDelegate, "1")
            }
}
