/*
 * Turns each view call into a Moxy command and sends it to every attached view. Both methods
 * register the command with mViewCommands first. Then they call each attached view and mark the
 * command as applied.
 */
package com.tortador.megacom.streaming.presentation.mvp.menudetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy

class `MenuDetailsView$$State` : MvpViewState<MenuDetailsView>(), MenuDetailsView {

    override fun favorite(favorite: Boolean) {
        val command = FavoriteCommand(favorite)
        mViewCommands.beforeApply(command)

        // When no view is attached, the command stays registered and afterApply is skipped.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.favorite(favorite)
        }

        mViewCommands.afterApply(command)
    }

    override fun inQueue(isQueued: Boolean) {
        val command = InQueueCommand(isQueued)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.inQueue(isQueued)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * AddToEndStrategy appends each command, so repeated favorite calls are all kept in order.
     */
    inner class FavoriteCommand(val arg0: Boolean) : ViewCommand<MenuDetailsView>(
            "favorite",
            AddToEndStrategy::class.java
    ) {
        override fun apply(view: MenuDetailsView) {
            view.favorite(arg0)
        }
    }

    inner class InQueueCommand(val arg0: Boolean) : ViewCommand<MenuDetailsView>(
            "inQueue",
            AddToEndStrategy::class.java
    ) {
        override fun apply(view: MenuDetailsView) {
            view.inQueue(arg0)
        }
    }

}
