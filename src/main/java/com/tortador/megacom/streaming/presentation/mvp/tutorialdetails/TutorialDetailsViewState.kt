/*
 * Turns each lazyInitUi call into a command with an add-to-end strategy. The command is applied at
 * once to every attached view and kept in the command queue, so views that attach later receive it
 * too.
 */
package com.tortador.megacom.streaming.presentation.mvp.tutorialdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy

open class `TutorialDetailsView$$State` : MvpViewState<TutorialDetailsView>(), TutorialDetailsView {
    override fun lazyInitUi() {
        val command = LazyInitUiCommand()
        // The command is queued before any view call, so it is kept even while no view is
        // attached.
        mViewCommands.beforeApply(command)
        // Commands are only marked applied when at least one view is attached
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.lazyInitUi()
            }
            mViewCommands.afterApply(command)
        }
    }

    open inner class LazyInitUiCommand internal constructor() :
        ViewCommand<TutorialDetailsView>("lazyInitUi", AddToEndStrategy::class.java) {
        override fun apply(view: TutorialDetailsView) {
            view.lazyInitUi()
        }
    }

}
