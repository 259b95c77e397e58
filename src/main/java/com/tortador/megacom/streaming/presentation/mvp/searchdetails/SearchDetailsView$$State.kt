/*
 * Relays the search presenter's calls to the search screen. Each override wraps its arguments in a
 * matching inner command, queues it in the inherited mViewCommands through beforeApply, calls the
 * same method on every view in mViews, and then runs afterApply. If no view is attached, it stops
 * after queueing. The queue is what brings a newly attached view up to date: each stored command's
 * apply repeats its call on that view, in the order the presenter made them.
 */
package com.tortador.megacom.streaming.presentation.mvp.searchdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.SearchDataUIModel

/**
 * Records each SearchDetailsView call as a command, then forwards it to every attached view. All
 * commands use AddToEndStrategy, so they stay queued in call order and are replayed to a view that
 * attaches later.
 */
class `SearchDetailsView$$State` : MvpViewState<SearchDetailsView>(), SearchDetailsView {

    /**
     * beforeApply comes first so the command is stored even with no view attached; the return
     * below then skips the live calls and afterApply, and replay delivers the call later.
     */
    override fun showLoading() {
        val command = ShowLoadingCommand()
        mViewCommands.beforeApply(command)
        // mViews is a platform-typed field from the Java base class, hence the null check next to
        // the empty one.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        // Live views get the method directly; the command object is used only when the stored list
        // is replayed.
        for (view in mViews) {
            view.showLoading()
        }

        // Reached only when at least one view was attached, so afterApply never runs for calls
        // made while detached.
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

    /**
     * searchError is queued like any other call, so a view attaching later receives the error
     * again, followed by any content calls that came after it, in call order.
     */
    override fun searchError() {
        val command = SearchErrorCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.searchError()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The id and melody pair is stored together in ShowMelodyMenuCommand, so the menu opens again
     * on replay with the same arguments.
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
     * Each search result model stays referenced by its command; replaying 3 searches passes 3
     * models to showContent, oldest first, ending with the latest.
     */
    override fun showContent(model: SearchDataUIModel) {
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
     * showEmpty and showContent are separate commands, so after replay the last of the two a view
     * receives is whichever the presenter called last.
     */
    override fun showEmpty() {
        val command = ShowEmptyCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showEmpty()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Playing and mini-player flags replay as their full history of calls; the final call a new
     * view receives carries the last value queued.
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
     * Every snackbar text is kept, so a reattached view shows each past message again, in order.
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
     * Progress updates pile up: 25 calls store 25 commands, and a new view runs
     * updatePlayerProgress 25 times before reaching the current value.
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
     * title and subtitle are queued as one command, so replay keeps them paired.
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

    /**
     * target is stored unchanged in ShowAuthDialogCommand, so each queued request opens the dialog
     * again on replay with the same target.
     */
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
     * Each inner command mirrors one method: it captures that call's arguments, and apply repeats
     * the call on the view it is given.
     */
    inner class ShowLoadingCommand : ViewCommand<SearchDetailsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: SearchDetailsView) {
            view.showLoading()
        }
    }

    inner class HideLoadingCommand : ViewCommand<SearchDetailsView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: SearchDetailsView) {
            view.hideLoading()
        }
    }

    inner class SearchErrorCommand : ViewCommand<SearchDetailsView>("searchError", AddToEndStrategy::class.java) {
        override fun apply(view: SearchDetailsView) {
            view.searchError()
        }
    }

    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) : ViewCommand<SearchDetailsView>("showMelodyMenu", AddToEndStrategy::class.java) {
        override fun apply(view: SearchDetailsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    inner class ShowContentCommand(val model: SearchDataUIModel) : ViewCommand<SearchDetailsView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: SearchDetailsView) {
            view.showContent(model)
        }
    }

    inner class ShowEmptyCommand : ViewCommand<SearchDetailsView>("showEmpty", AddToEndStrategy::class.java) {
        override fun apply(view: SearchDetailsView) {
            view.showEmpty()
        }
    }

    inner class SetPLayingCommand(val isPLaying: Boolean) : ViewCommand<SearchDetailsView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: SearchDetailsView) {
            view.setPLaying(isPLaying)
        }
    }

    inner class SetMiniPLayerCommand(val isEnabled: Boolean) : ViewCommand<SearchDetailsView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: SearchDetailsView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    inner class ShowSnackbarCommand(val text: String) : ViewCommand<SearchDetailsView>("showSnackbar", AddToEndStrategy::class.java) {
        override fun apply(view: SearchDetailsView) {
            view.showSnackbar(text)
        }
    }

    inner class UpdatePlayerProgressCommand(val progress: Int) : ViewCommand<SearchDetailsView>("updatePlayerProgress", AddToEndStrategy::class.java) {
        override fun apply(view: SearchDetailsView) {
            view.updatePlayerProgress(progress)
        }
    }

    inner class SetTitleCommand(val title: String, val subtitle: String) : ViewCommand<SearchDetailsView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: SearchDetailsView) {
            view.setTitle(title, subtitle)
        }
    }

    inner class SetPLayingTrackPositionCommand(val position: Int) : ViewCommand<SearchDetailsView>("setPLayingTrackPosition", AddToEndStrategy::class.java) {
        override fun apply(view: SearchDetailsView) {
            view.setPLayingTrackPosition(position)
        }
    }

    /**
     * Holds the target of one showAuthDialog call for replay.
     */
    inner class ShowAuthDialogCommand(val target: Int) : ViewCommand<SearchDetailsView>("showAuthDialog", AddToEndStrategy::class.java) {
        override fun apply(view: SearchDetailsView) {
            view.showAuthDialog(target)
        }
    }
}
