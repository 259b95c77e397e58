/*
 * Records and forwards every AuthDetailsFragmentView call. Each method wraps its arguments in a
 * command and passes it to mViewCommands.beforeApply. It then calls the same method on each
 * attached view, and calls afterApply only when at least one view is attached. Every command uses
 * AddToEndStrategy, so it is appended to the queue. Moxy replays the queue in order through apply
 * when a view attaches later, including views created again after a configuration change.
 */
package com.tortador.megacom.streaming.presentation.mvp.authdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy

open class `AuthDetailsFragmentView$$State` : MvpViewState<AuthDetailsFragmentView>(),
    AuthDetailsFragmentView {

    /**
     * The command keeps the text, so a replay shows the same message.
     */
    override fun showAlert(text: String) {
        val command = ShowAlertCommand(text)
        mViewCommands.beforeApply(command)

        // With no attached view, the command is only recorded and afterApply is skipped; the call
        // reaches the view later through the queue.
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showAlert(text)
            }

            mViewCommands.afterApply(command)
        }
    }

    override fun showSnackbar(text: String) {
        val command = ShowSnackbarCommand(text)
        mViewCommands.beforeApply(command)

        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showSnackbar(text)
            }

            mViewCommands.afterApply(command)
        }
    }

    override fun showFirstStep() {
        val command = ShowFirstStepCommand()
        mViewCommands.beforeApply(command)

        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showFirstStep()
            }

            mViewCommands.afterApply(command)
        }
    }

    override fun showSecondStep() {
        val command = ShowSecondStepCommand()
        mViewCommands.beforeApply(command)

        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showSecondStep()
            }

            mViewCommands.afterApply(command)
        }
    }

    override fun showLoading() {
        val command = ShowLoadingCommand()
        mViewCommands.beforeApply(command)

        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showLoading()
            }

            mViewCommands.afterApply(command)
        }
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        mViewCommands.beforeApply(command)

        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.hideLoading()
            }

            mViewCommands.afterApply(command)
        }
    }

    override fun setResultOk() {
        val command = SetResultOkCommand()
        mViewCommands.beforeApply(command)

        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setResultOk()
            }

            mViewCommands.afterApply(command)
        }
    }

    /**
     * The string names the command in the queue; arg0 holds the text that apply passes back to the
     * view.
     */
    inner class ShowAlertCommand(@JvmField val arg0: String) : ViewCommand<AuthDetailsFragmentView>("showAlert", AddToEndStrategy::class.java) {
        override fun apply(view: AuthDetailsFragmentView) {
            view.showAlert(arg0)
        }
    }

    inner class ShowSnackbarCommand(@JvmField val arg0: String) : ViewCommand<AuthDetailsFragmentView>("showSnackbar", AddToEndStrategy::class.java) {
        override fun apply(view: AuthDetailsFragmentView) {
            view.showSnackbar(arg0)
        }
    }

    /**
     * The step, loading and result commands carry no data; replaying them simply repeats the call.
     */
    inner class ShowFirstStepCommand : ViewCommand<AuthDetailsFragmentView>("showFirstStep", AddToEndStrategy::class.java) {
        override fun apply(view: AuthDetailsFragmentView) {
            view.showFirstStep()
        }
    }

    inner class ShowSecondStepCommand : ViewCommand<AuthDetailsFragmentView>("showSecondStep", AddToEndStrategy::class.java) {
        override fun apply(view: AuthDetailsFragmentView) {
            view.showSecondStep()
        }
    }

    inner class ShowLoadingCommand : ViewCommand<AuthDetailsFragmentView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: AuthDetailsFragmentView) {
            view.showLoading()
        }
    }

    inner class HideLoadingCommand : ViewCommand<AuthDetailsFragmentView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: AuthDetailsFragmentView) {
            view.hideLoading()
        }
    }

    /**
     * Also appended to the queue, so a view that attaches again receives setResultOk again on
     * replay.
     */
    inner class SetResultOkCommand : ViewCommand<AuthDetailsFragmentView>("setResultOk", AddToEndStrategy::class.java) {
        override fun apply(view: AuthDetailsFragmentView) {
            view.setResultOk()
        }
    }

}
