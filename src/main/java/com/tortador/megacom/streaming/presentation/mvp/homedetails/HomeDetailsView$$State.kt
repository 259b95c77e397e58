/*
 * Stands in for the home screen's view, so callers never talk to a screen directly. Each method
 * runs the same four steps: wrap the arguments in one of the inner command classes, pass the
 * command to mViewCommands.beforeApply, call the same method on every view in mViews, then pass
 * the command to afterApply. Recording happens before the check for attached views, so a call made
 * while no view is attached is still kept. Each command's apply repeats the original call with the
 * arguments it captured, and replay uses it to reach a newly attached view.
 */
package com.tortador.megacom.streaming.presentation.mvp.homedetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel

/**
 * Records each HomeDetailsView call as a command, then forwards it to every attached view. All
 * commands use AddToEndStrategy, so they stay queued in call order and are replayed to a view that
 * attaches later.
 */
class `HomeDetailsView$$State` : MvpViewState<HomeDetailsView>(), HomeDetailsView {

    override fun userAuthorized(msisdn: String) {
        // The command keeps msisdn in a field, so replay gives a later view the exact string
        // passed here.
        val command = UserAuthorizedCommand(msisdn)
        // Recording must come before the view check below; moved after it, calls made while
        // detached would be lost instead of replayed.
        mViewCommands.beforeApply(command)
        // No view is attached when mViews is null or empty: the method returns with the command
        // already stored, and afterApply is not called for it.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.userAuthorized(msisdn)
        }

        // Reached only when at least one view has received the call.
        mViewCommands.afterApply(command)
    }

    /**
     * After userAuthorized then userUnauthorized, both commands stay queued, so a view attaching
     * later is called with them in that order and userUnauthorized comes last.
     */
    override fun userUnauthorized() {
        val command = UserUnauthorizedCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.userUnauthorized()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * AddToEndStrategy drops no earlier command, so each progress value is stored: after 100
     * updates made while detached, an attaching view replays all 100, oldest first.
     */
    override fun updatePlayerProgress(progress: Int) {
        val command = UpdatePlayerProgressCommand(progress)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.updatePlayerProgress(progress)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * title and subtitle go into one command, so replay always restores them as a pair.
     */
    override fun setTitle(title: String, subtitle: String) {
        val command = SetTitleCommand(title, subtitle)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setTitle(title, subtitle)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * setPLaying(true) then setPLaying(false) leaves two commands queued; replay delivers true
     * first and false last.
     */
    override fun setPLaying(isPLaying: Boolean) {
        val command = SetPLayingCommand(isPLaying)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setPLaying(isPLaying)
        }

        mViewCommands.afterApply(command)
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        val command = SetMiniPLayerCommand(isEnabled)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setMiniPLayer(isEnabled)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Snackbar texts are queued like state changes, so a view attaching later is called with every
     * earlier text again, in call order.
     */
    override fun showSnackbar(text: String) {
        val command = ShowSnackbarCommand(text)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showSnackbar(text)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * id and melody are stored together in one command and reach each view, now or on replay, as
     * the same pair.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val command = ShowMelodyMenuCommand(id, melody)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showMelodyMenu(id, melody)
        }

        mViewCommands.afterApply(command)
    }

    override fun showAuthDialog(target: Int) {
        val command = ShowAuthDialogCommand(target)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showAuthDialog(target)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The first constructor argument is the command's tag and the second its strategy class; apply
     * is what runs when the stored queue is replayed to a view.
     */
    inner class UserAuthorizedCommand(val msisdn: String) : ViewCommand<HomeDetailsView>("userAuthorized", AddToEndStrategy::class.java) {
        override fun apply(view: HomeDetailsView) {
            view.userAuthorized(msisdn)
        }
    }

    inner class UserUnauthorizedCommand : ViewCommand<HomeDetailsView>("userUnauthorized", AddToEndStrategy::class.java) {
        override fun apply(view: HomeDetailsView) {
            view.userUnauthorized()
        }
    }

    inner class UpdatePlayerProgressCommand(val progress: Int) : ViewCommand<HomeDetailsView>("updatePlayerProgress", AddToEndStrategy::class.java) {
        override fun apply(view: HomeDetailsView) {
            view.updatePlayerProgress(progress)
        }
    }

    inner class SetTitleCommand(val title: String, val subtitle: String) : ViewCommand<HomeDetailsView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: HomeDetailsView) {
            view.setTitle(title, subtitle)
        }
    }

    inner class SetPLayingCommand(val isPLaying: Boolean) : ViewCommand<HomeDetailsView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: HomeDetailsView) {
            view.setPLaying(isPLaying)
        }
    }

    inner class SetMiniPLayerCommand(val isEnabled: Boolean) : ViewCommand<HomeDetailsView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: HomeDetailsView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    inner class ShowSnackbarCommand(val text: String) : ViewCommand<HomeDetailsView>("showSnackbar", AddToEndStrategy::class.java) {
        override fun apply(view: HomeDetailsView) {
            view.showSnackbar(text)
        }
    }

    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) : ViewCommand<HomeDetailsView>("showMelodyMenu", AddToEndStrategy::class.java) {
        override fun apply(view: HomeDetailsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    inner class ShowAuthDialogCommand(val target: Int) : ViewCommand<HomeDetailsView>("showAuthDialog", AddToEndStrategy::class.java) {
        override fun apply(view: HomeDetailsView) {
            view.showAuthDialog(target)
        }
    }
}
