/*
 * Callbacks through which the menu-details screen receives favorite and queue status.
 */
package com.tortador.megacom.streaming.presentation.mvp.menudetails

import com.arellomobile.mvp.MvpView

interface MenuDetailsView : MvpView {

     fun favorite(favorite: Boolean)

    fun inQueue(isQueued: Boolean)

}
