/*
 * Mediates between callers and the melody-list screens, including the showContentMore and
 * loading-more calls. Every method wraps its arguments in an inner command, hands it to
 * mViewCommands.beforeApply, calls the matching method on each view in mViews and ends with
 * afterApply, returning right after recording when no view is attached. Since every command uses
 * AddToEndStrategy, page loads, player updates, dialogs and snackbars all build up in one ordered
 * list, and a view attaching later is replayed the whole sequence. The two showMelodyMenu
 * overloads each get their own command class but share one tag.
 */
package com.tortador.megacom.streaming.presentation.mvp.melodylistdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.MelodyListDataUIModel

/**
 * Records each MelodyListDetailsView call as a command, then forwards it to every attached view.
 * All commands use AddToEndStrategy, so they stay queued in call order and are replayed to a view
 * that attaches later.
 */
class `MelodyListDetailsView$$State` : MvpViewState<MelodyListDetailsView>(), MelodyListDetailsView {

    /**
     * showLoadingMore is kept even after hideLoadingMore or finishLoadingMore runs, so a late view
     * receives the indicator calls in the order they were originally made.
     */
    override fun showLoadingMore() {
        val command = ShowLoadingMoreCommand()
        // Recorded before the attached-view check so that calls made while detached are not lost.
        mViewCommands.beforeApply(command)
        // An absent or empty view set ends the call here; the command stays queued and afterApply
        // is skipped.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showLoadingMore()
        }

        // Runs only after every attached view has been called.
        mViewCommands.afterApply(command)
    }

    /**
     * Paired with showLoadingMore only by call order; nothing here checks that a show came first.
     */
    override fun hideLoadingMore() {
        val command = HideLoadingMoreCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.hideLoadingMore()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Stored like any other command, so a view attaching later receives showErrorDialog again on
     * replay.
     */
    override fun showErrorDialog() {
        val command = ShowErrorDialogCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showErrorDialog()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * A separate command from hideLoadingMore; each call to either one is queued and replayed on
     * its own.
     */
    override fun finishLoadingMore() {
        val command = FinishLoadingMoreCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.finishLoadingMore()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Worked order: showContent(first), showLoadingMore, showContentMore(second), hideLoadingMore
     * replays to a later view as exactly those four calls in that order.
     */
    override fun showContentMore(model: MelodyListDataUIModel) {
        val command = ShowContentMoreCommand(model)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showContentMore(model)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Two-argument overload, recorded with ShowMelodyMenuCommand.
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
     * Three-argument overload; Kotlin picks it by argument count, and it is recorded with
     * ShowMelodyMenu1Command so position survives replay.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel, position: Int) {
        val command = ShowMelodyMenu1Command(id, melody, position)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showMelodyMenu(id, melody, position)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * target is forwarded untouched to each view and kept in the command.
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
     * Each progress value becomes its own command; 60 updates while detached replay as 60 calls,
     * oldest first.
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
     * Title and subtitle are captured together and replayed together.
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
     * Every isPLaying value is queued; on replay the last one passed here is the last one a view
     * receives.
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

    /**
     * isEnabled is forwarded as given; repeated calls each add a command.
     */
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
     * setShuffle(true) then setShuffle(false) replay to a late view as two calls, true first.
     */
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
     * position is forwarded as given; this class does no range check on it.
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

    /**
     * Each full content load is queued; replay delivers it before any showContentMore calls that
     * followed it.
     */
    override fun showContent(model: MelodyListDataUIModel) {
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
     * Separate from showLoadingMore; both indicator pairs are stored independently in call order.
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

    /**
     * A late view replays showLoading then hideLoading when both were called before it attached.
     */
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
     * Stays in the queue after later content arrives, keeping its place in call order on replay.
     */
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
     * Each snackbar text is kept and shown again to any view that attaches later.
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
     * Tag and strategy class go to the ViewCommand constructor; apply is called for this command
     * when the stored list is replayed to a view.
     */
    inner class ShowLoadingMoreCommand : ViewCommand<MelodyListDetailsView>("showLoadingMore", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.showLoadingMore()
        }
    }

    inner class HideLoadingMoreCommand : ViewCommand<MelodyListDetailsView>("hideLoadingMore", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.hideLoadingMore()
        }
    }

    inner class ShowErrorDialogCommand : ViewCommand<MelodyListDetailsView>("showErrorDialog", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.showErrorDialog()
        }
    }

    inner class FinishLoadingMoreCommand : ViewCommand<MelodyListDetailsView>("finishLoadingMore", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.finishLoadingMore()
        }
    }

    /**
     * Holds the MelodyListDataUIModel from showContentMore and passes that same object on replay.
     */
    inner class ShowContentMoreCommand(val model: MelodyListDataUIModel) : ViewCommand<MelodyListDetailsView>("showContentMore", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.showContentMore(model)
        }
    }

    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) : ViewCommand<MelodyListDetailsView>("showMelodyMenu", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    /**
     * Shares the showMelodyMenu tag with ShowMelodyMenuCommand; AddToEndStrategy only appends, so
     * commands of both classes are kept side by side in call order.
     */
    inner class ShowMelodyMenu1Command(val id: Long, val melody: MelodyModel, val position: Int) : ViewCommand<MelodyListDetailsView>("showMelodyMenu", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.showMelodyMenu(id, melody, position)
        }
    }

    inner class ShowAuthDialogCommand(val target: Int) : ViewCommand<MelodyListDetailsView>("showAuthDialog", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.showAuthDialog(target)
        }
    }

    inner class UpdatePlayerProgressCommand(val progress: Int) : ViewCommand<MelodyListDetailsView>("updatePlayerProgress", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.updatePlayerProgress(progress)
        }
    }

    inner class SetTitleCommand(val title: String, val subtitle: String) : ViewCommand<MelodyListDetailsView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.setTitle(title, subtitle)
        }
    }

    inner class SetPLayingCommand(val isPLaying: Boolean) : ViewCommand<MelodyListDetailsView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.setPLaying(isPLaying)
        }
    }

    inner class SetMiniPLayerCommand(val isEnabled: Boolean) : ViewCommand<MelodyListDetailsView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    inner class SetShuffleCommand(val isEnabled: Boolean) : ViewCommand<MelodyListDetailsView>("setShuffle", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.setShuffle(isEnabled)
        }
    }

    /**
     * Stores position exactly as received for replay.
     */
    inner class SetPLayingTrackPositionCommand(val position: Int) : ViewCommand<MelodyListDetailsView>("setPLayingTrackPosition", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.setPLayingTrackPosition(position)
        }
    }

    /**
     * Carries the MelodyListDataUIModel given to showContent; replay hands back that same object.
     */
    inner class ShowContentCommand(val model: MelodyListDataUIModel) : ViewCommand<MelodyListDetailsView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.showContent(model)
        }
    }

    inner class ShowLoadingCommand : ViewCommand<MelodyListDetailsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.showLoading()
        }
    }

    inner class HideLoadingCommand : ViewCommand<MelodyListDetailsView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.hideLoading()
        }
    }

    /**
     * No fields; apply only repeats showNoInternet.
     */
    inner class ShowNoInternetCommand : ViewCommand<MelodyListDetailsView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.showNoInternet()
        }
    }

    inner class ShowSnackbarCommand(val text: String) : ViewCommand<MelodyListDetailsView>("showSnackbar", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.showSnackbar(text)
        }
    }
}
