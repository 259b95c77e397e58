/*
 * Queues and forwards ChoosePlaylistDetailsView calls for the presenter. Each override wraps its
 * call and arguments in a ViewCommand, passes it to mViewCommands.beforeApply, then calls the
 * method on every attached view and finishes with afterApply. When no view is attached, it returns
 * right after beforeApply, so the command stays in the queue and its apply method replays it on
 * the next view that attaches. Every command here uses AddToEndStrategy, which keeps commands in
 * call order, so a reattached view receives showLoading, hideLoading and showContent in the
 * sequence the presenter issued them.
 */
package com.tortador.megacom.streaming.presentation.mvp.chooseplaylistdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.PlaylistsDataUIModel

/**
 * Implements the view interface itself, so the presenter calls viewState exactly as it would call
 * a real view.
 */
class `ChoosePlaylistDetailsView$$State` : MvpViewState<ChoosePlaylistDetailsView>(), ChoosePlaylistDetailsView {
    override fun successForOnce() {
        val viewCommand: ViewCommand<ChoosePlaylistDetailsView> = SuccessForOnceCommand()
        // beforeApply runs before any view is touched, so the command is recorded even when the
        // loop below is skipped.
        mViewCommands.beforeApply(viewCommand)

        // With no attached view the call ends here and afterApply is skipped; the queued command
        // is replayed later.
        if (mViews == null || mViews.isEmpty()) return

        // Live views are called directly here, not through the command's apply.
        for (view in mViews) {
            view.successForOnce()
        }

        // afterApply gives the strategy a chance to adjust the queue once the live views have had
        // the call.
        mViewCommands.afterApply(viewCommand)
    }

    override fun successForMany() {
        val viewCommand: ViewCommand<ChoosePlaylistDetailsView> = SuccessForManyCommand()
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.successForMany()
        }

        mViewCommands.afterApply(viewCommand)
    }

    override fun showAlert(text: String) {
        // The text is stored in the command, so a replayed alert shows the same message.
        val viewCommand: ViewCommand<ChoosePlaylistDetailsView> = ShowAlertCommand(text)
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showAlert(text)
        }

        mViewCommands.afterApply(viewCommand)
    }

    override fun showLoadingSecond() {
        val viewCommand: ViewCommand<ChoosePlaylistDetailsView> = ShowLoadingSecondCommand()
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showLoadingSecond()
        }

        mViewCommands.afterApply(viewCommand)
    }

    override fun hideLoadingSecond() {
        val viewCommand: ViewCommand<ChoosePlaylistDetailsView> = HideLoadingSecondCommand()
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.hideLoadingSecond()
        }

        mViewCommands.afterApply(viewCommand)
    }

    override fun showNewPlaylistDialog() {
        val viewCommand: ViewCommand<ChoosePlaylistDetailsView> = ShowNewPlaylistDialogCommand()
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showNewPlaylistDialog()
        }

        mViewCommands.afterApply(viewCommand)
    }

    override fun showContent(t: PlaylistsDataUIModel) {
        // The command keeps this model reference, so a view attached later gets the same
        // PlaylistsDataUIModel.
        val viewCommand: ViewCommand<ChoosePlaylistDetailsView> = ShowContentCommand(t)
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showContent(t)
        }

        mViewCommands.afterApply(viewCommand)
    }

    override fun showLoading() {
        val viewCommand: ViewCommand<ChoosePlaylistDetailsView> = ShowLoadingCommand()
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showLoading()
        }

        mViewCommands.afterApply(viewCommand)
    }

    override fun hideLoading() {
        val viewCommand: ViewCommand<ChoosePlaylistDetailsView> = HideLoadingCommand()
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.hideLoading()
        }

        mViewCommands.afterApply(viewCommand)
    }

    override fun showNoInternet() {
        val viewCommand: ViewCommand<ChoosePlaylistDetailsView> = ShowNoInternetCommand()
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showNoInternet()
        }

        mViewCommands.afterApply(viewCommand)
    }

    override fun showSnackbar(text: String) {
        // The text is captured here in the same way as for showAlert.
        val viewCommand: ViewCommand<ChoosePlaylistDetailsView> = ShowSnackbarCommand(text)
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showSnackbar(text)
        }

        mViewCommands.afterApply(viewCommand)
    }

    /**
     * The string names the command for the queue, and apply is what the queue runs when replaying
     * it onto a view.
     */
    inner class SuccessForOnceCommand : ViewCommand<ChoosePlaylistDetailsView>("successForOnce", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistDetailsView) {
            view.successForOnce()
        }
    }

    inner class SuccessForManyCommand : ViewCommand<ChoosePlaylistDetailsView>("successForMany", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistDetailsView) {
            view.successForMany()
        }
    }

    /**
     * arg0 holds the alert text captured when the presenter made the call.
     */
    inner class ShowAlertCommand(val arg0: String) : ViewCommand<ChoosePlaylistDetailsView>("showAlert", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistDetailsView) {
            view.showAlert(arg0)
        }
    }

    inner class ShowLoadingSecondCommand : ViewCommand<ChoosePlaylistDetailsView>("showLoadingSecond", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistDetailsView) {
            view.showLoadingSecond()
        }
    }

    inner class HideLoadingSecondCommand : ViewCommand<ChoosePlaylistDetailsView>("hideLoadingSecond", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistDetailsView) {
            view.hideLoadingSecond()
        }
    }

    inner class ShowNewPlaylistDialogCommand : ViewCommand<ChoosePlaylistDetailsView>("showNewPlaylistDialog", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistDetailsView) {
            view.showNewPlaylistDialog()
        }
    }

    /**
     * arg0 is the content model that replay hands to each newly attached view.
     */
    inner class ShowContentCommand(val arg0: PlaylistsDataUIModel) : ViewCommand<ChoosePlaylistDetailsView>("showContent", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistDetailsView) {
            view.showContent(arg0)
        }
    }

    inner class ShowLoadingCommand : ViewCommand<ChoosePlaylistDetailsView>("showLoading", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistDetailsView) {
            view.showLoading()
        }
    }

    inner class HideLoadingCommand : ViewCommand<ChoosePlaylistDetailsView>("hideLoading", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistDetailsView) {
            view.hideLoading()
        }
    }

    inner class ShowNoInternetCommand : ViewCommand<ChoosePlaylistDetailsView>("showNoInternet", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistDetailsView) {
            view.showNoInternet()
        }
    }

    /**
     * Replays the snackbar text it captured, like ShowAlertCommand.
     */
    inner class ShowSnackbarCommand(val arg0: String) : ViewCommand<ChoosePlaylistDetailsView>("showSnackbar", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistDetailsView) {
            view.showSnackbar(arg0)
        }
    }
}
