/*
 * Queues and forwards showVersionAndDate for InfoDetailsView. Each call is recorded as a command,
 * sent to every attached view, and replayed to views that attach later.
 */
package com.tortador.megacom.streaming.presentation.mvp.infodetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy

class `InfoDetailsView$$State` : MvpViewState<InfoDetailsView>(), InfoDetailsView {

    override fun showVersionAndDate(info: String) {
        val command = ShowVersionAndDateCommand(info)
        mViewCommands.beforeApply(command)
        // With no views the command stays queued, because beforeApply already stored it under
        // AddToEndStrategy; afterApply is then skipped.
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.showVersionAndDate(info)
        }
        mViewCommands.afterApply(command)
    }

    inner class ShowVersionAndDateCommand internal constructor(val info: String) : ViewCommand<InfoDetailsView>("showVersionAndDate", AddToEndStrategy::class.java) {
        override fun apply(view: InfoDetailsView) {
            view.showVersionAndDate(info)
        }
    }
}
