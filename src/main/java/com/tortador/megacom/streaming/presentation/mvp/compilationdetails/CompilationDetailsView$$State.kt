/*
 * Implements CompilationDetailsView as a recorder that sits between the presenter and the real
 * views. Each public method builds the matching inner command from its arguments and hands it to
 * mViewCommands. It then calls the same method on every view in mViews and finishes with
 * afterApply. A later replay goes through each command's apply, which repeats the original call
 * with the stored arguments. The thirteen methods and thirteen command classes pair up one to one.
 */
package com.tortador.megacom.streaming.presentation.mvp.compilationdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.CompilationDataUIModel

/**
 * Records each CompilationDetailsView call as a command, then forwards it to every attached view.
 * All commands use AddToEndStrategy, so they stay queued in call order and are replayed to a view
 * that attaches later.
 */
class `CompilationDetailsView$$State` : MvpViewState<CompilationDetailsView>(), CompilationDetailsView {

    /**
     * Every method below follows the same pattern. beforeApply queues the command before the empty
     * check, so a call made with no view attached is still stored and reaches the view when it
     * attaches. The early return skips only the live calls and afterApply.
     */
    override fun showAuthDialog(target: Int) {
        val command = ShowAuthDialogCommand(target)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        // Each attached view gets the same arguments, one view after another in mViews order.
        for (view in mViews) {
            view.showAuthDialog(target)
        }

        // afterApply is reached only after every view was called. If a view throws, the exception
        // leaves the loop and afterApply is never called.
        mViewCommands.afterApply(command)
    }

    /**
     * id and melody are held in the command exactly as passed, so a view that attaches later gets
     * the menu for this same pair.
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

    /**
     * Every call adds its own command. If progress is set to 10, 40 and 75 while no view is
     * attached, an attaching view receives three calls in that order and ends at 75.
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
     * title and subtitle travel together in one command, so a replay never pairs a title from one
     * call with a subtitle from another.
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
     * If true and then false are both queued, an attaching view receives setPLaying(true) followed
     * by setPLaying(false), so its last call is false.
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
     * position is stored and replayed unchanged; any Int goes through as is.
     */
    override fun setPLayingTrackPosition(position: Int) {
        val command = SetPLayingTrackPositionCommand(position)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setPLayingTrackPosition(position)
        }

        mViewCommands.afterApply(command)
    }

    override fun setShuffle(isEnabled: Boolean) {
        val command = SetShuffleCommand(isEnabled)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setShuffle(isEnabled)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The whole CompilationDataUIModel is stored by reference. A second showContent adds another
     * command instead of replacing this one, so a replay draws each stored model in turn.
     */
    override fun showContent(model: CompilationDataUIModel) {
        val command = ShowContentCommand(model)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showContent(model)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * showLoading and hideLoading are separate commands, and a replay runs them in call order. A
     * show followed by a hide therefore leaves a hide as the view's last call.
     */
    override fun showLoading() {
        val command = ShowLoadingCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showLoading()
        }

        mViewCommands.afterApply(command)
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.hideLoading()
        }

        mViewCommands.afterApply(command)
    }

    override fun showNoInternet() {
        val command = ShowNoInternetCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showNoInternet()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The same text reaches a view that attaches later, because this command stays queued like all
     * the others.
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
     * The first ViewCommand argument is the tag, which equals the interface method's name. The
     * second is the strategy class that beforeApply and afterApply work with.
     */
    inner class ShowAuthDialogCommand(val target: Int) : ViewCommand<CompilationDetailsView>("showAuthDialog", AddToEndStrategy::class.java) {
        /**
         * Replay calls apply, which repeats the original call with the values captured when the
         * command was built.
         */
        override fun apply(view: CompilationDetailsView) {
            view.showAuthDialog(target)
        }
    }

    /**
     * Being an inner class, each command instance also keeps a reference to the $$State that
     * created it.
     */
    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) : ViewCommand<CompilationDetailsView>("showMelodyMenu", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationDetailsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    /**
     * Each instance holds a single progress value, so a queue of these keeps every intermediate
     * value rather than just the latest.
     */
    inner class UpdatePlayerProgressCommand(val progress: Int) : ViewCommand<CompilationDetailsView>("updatePlayerProgress", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationDetailsView) {
            view.updatePlayerProgress(progress)
        }
    }

    inner class SetTitleCommand(val title: String, val subtitle: String) : ViewCommand<CompilationDetailsView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationDetailsView) {
            view.setTitle(title, subtitle)
        }
    }

    inner class SetPLayingCommand(val isPLaying: Boolean) : ViewCommand<CompilationDetailsView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationDetailsView) {
            view.setPLaying(isPLaying)
        }
    }

    inner class SetMiniPLayerCommand(val isEnabled: Boolean) : ViewCommand<CompilationDetailsView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationDetailsView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    inner class SetPLayingTrackPositionCommand(val position: Int) : ViewCommand<CompilationDetailsView>("setPLayingTrackPosition", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationDetailsView) {
            view.setPLayingTrackPosition(position)
        }
    }

    inner class SetShuffleCommand(val isEnabled: Boolean) : ViewCommand<CompilationDetailsView>("setShuffle", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationDetailsView) {
            view.setShuffle(isEnabled)
        }
    }

    /**
     * The model field is the object passed to showContent, not a copy of it.
     */
    inner class ShowContentCommand(val model: CompilationDataUIModel) : ViewCommand<CompilationDetailsView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationDetailsView) {
            view.showContent(model)
        }
    }

    /**
     * Commands without arguments carry only their tag and strategy. Their instances are all alike,
     * yet each call still queues a new one.
     */
    inner class ShowLoadingCommand : ViewCommand<CompilationDetailsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationDetailsView) {
            view.showLoading()
        }
    }

    inner class HideLoadingCommand : ViewCommand<CompilationDetailsView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationDetailsView) {
            view.hideLoading()
        }
    }

    inner class ShowNoInternetCommand : ViewCommand<CompilationDetailsView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationDetailsView) {
            view.showNoInternet()
        }
    }

    inner class ShowSnackbarCommand(val text: String) : ViewCommand<CompilationDetailsView>("showSnackbar", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationDetailsView) {
            view.showSnackbar(text)
        }
    }
}
