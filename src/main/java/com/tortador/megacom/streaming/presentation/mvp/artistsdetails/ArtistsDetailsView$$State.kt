/*
 * Records every ArtistsDetailsView call as a command and forwards it to the attached views, so
 * that a view attaching later can be brought up to date. Each override builds its command, queues
 * it with mViewCommands.beforeApply, and calls the same method on every view in mViews. It then
 * calls afterApply. Each inner command class holds its call's arguments and repeats that single
 * call in apply. All of them use AddToEndStrategy, which appends to the queue, so replay follows
 * the original call order.
 */
package com.tortador.megacom.streaming.presentation.mvp.artistsdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.ArtistsDataUIModel

/**
 * Implements the view interface itself, so the presenter can call viewState as if it were the
 * view.
 */
class `ArtistsDetailsView$$State` : MvpViewState<ArtistsDetailsView>(), ArtistsDetailsView {
    override fun showLoadingMore() {
        val command = ShowLoadingMoreCommand()
        // The command is queued before the view check, so it is kept even when no view is
        // attached.
        mViewCommands.beforeApply(command)

        // With no view attached the method stops here and skips afterApply; the queued command
        // reaches a view once one attaches.
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.showLoadingMore()
        }

        // For AddToEndStrategy, afterApply leaves the queue unchanged, so the command stays for
        // views that attach later.
        mViewCommands.afterApply(command)
    }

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

    override fun showContentMore(artistsDataUIModel: ArtistsDataUIModel) {
        // Holds the page model, so a later view receives each appended page again, in order.
        val command = ShowContentMoreCommand(artistsDataUIModel)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.showContentMore(artistsDataUIModel)
        }

        mViewCommands.afterApply(command)
    }

    override fun finishLoadingMore() {
        val command = FinishLoadingMoreCommand()
        // Queued like the others, so a view restored after paging ended is told again that there
        // is nothing more to load.
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.finishLoadingMore()
        }

        mViewCommands.afterApply(command)
    }

    override fun setPLaying(isPLaying: Boolean) {
        // Each toggle adds another command, so replay applies every state in turn and the last
        // call decides the final state.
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

    override fun updatePlayerProgress(progress: Int) {
        // Each progress update adds a command; a view attaching after 100 updates replays all 100
        // in order.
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

    override fun setTitle(title: String, subtitle: String) {
        // Both strings are captured together, so title and subtitle replay as one call.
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

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        // The command stays queued after the view handles it, so a view attaching later also
        // receives the menu call.
        val command =
            ShowMelodyMenuCommand(id, melody)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.showMelodyMenu(id, melody)
        }

        mViewCommands.afterApply(command)
    }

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

    override fun showAuthDialog(target: Int) {
        // target is passed through unchanged and stored in the command for replay.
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

    override fun showContent(model: ArtistsDataUIModel) {
        // Used for the first page; paged results go through showContentMore instead.
        val command =
            ShowContentCommand(model)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.showContent(model)
        }

        mViewCommands.afterApply(command)
    }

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
        // Pairs with showLoading; both commands remain queued, so replay shows the indicator and
        // then hides it.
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
        // The presenter sends this when the first-page load fails, after hideLoading.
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
     * The string passed to ViewCommand is the method name, and AddToEndStrategy::class.java
     * selects where the queue places the command.
     */
    inner class ShowLoadingMoreCommand :
        ViewCommand<ArtistsDetailsView>("showLoadingMore", AddToEndStrategy::class.java) {

        /**
         * apply is what replay calls for each queued command; it requires a non-null view.
         */
        override fun apply(view: ArtistsDetailsView?) {
            view!!.showLoadingMore()
        }
    }

    inner class HideLoadingMoreCommand :
        ViewCommand<ArtistsDetailsView>("hideLoadingMore", AddToEndStrategy::class.java) {

        override fun apply(view: ArtistsDetailsView?) {
            view!!.hideLoadingMore()
        }
    }

    /**
     * The model is kept as a property, so replay passes the same instance to each view.
     */
    inner class ShowContentMoreCommand(val artistsDataUIModel: ArtistsDataUIModel) :
        ViewCommand<ArtistsDetailsView>("showContentMore", AddToEndStrategy::class.java) {

        override fun apply(view: ArtistsDetailsView?) {
            view!!.showContentMore(artistsDataUIModel)
        }
    }

    inner class FinishLoadingMoreCommand :
        ViewCommand<ArtistsDetailsView>("finishLoadingMore", AddToEndStrategy::class.java) {

        override fun apply(view: ArtistsDetailsView?) {
            view!!.finishLoadingMore()
        }
    }

    /**
     * Sent after a failed page load, following hideLoadingMore.
     */
    inner class ShowErrorDialogCommand :
        ViewCommand<ArtistsDetailsView>("showErrorDialog", AddToEndStrategy::class.java) {

        override fun apply(view: ArtistsDetailsView?) {
            view!!.showErrorDialog()
        }
    }

    inner class ShowAuthDialogCommand(val target: Int) :
        ViewCommand<ArtistsDetailsView>("showAuthDialog", AddToEndStrategy::class.java) {

        override fun apply(view: ArtistsDetailsView?) {
            view!!.showAuthDialog(target)
        }
    }

    /**
     * Keeps the text, so a later view shows the same snackbar message.
     */
    inner class ShowSnackbarCommand(val text: String) :
        ViewCommand<ArtistsDetailsView>("showSnackbar", AddToEndStrategy::class.java) {

        override fun apply(view: ArtistsDetailsView?) {
            view!!.showSnackbar(text)
        }
    }

    /**
     * Both id and melody are stored, so replay targets the same item.
     */
    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) :
        ViewCommand<ArtistsDetailsView>("showMelodyMenu", AddToEndStrategy::class.java) {

        override fun apply(view: ArtistsDetailsView?) {
            view!!.showMelodyMenu(id, melody)
        }
    }

    inner class SetPLayingCommand(val isPLaying: Boolean) :
        ViewCommand<ArtistsDetailsView>("setPLaying", AddToEndStrategy::class.java) {

        override fun apply(view: ArtistsDetailsView?) {
            view!!.setPLaying(isPLaying)
        }
    }

    /**
     * isEnabled is captured per call; several queued commands replay in the order they were
     * issued.
     */
    inner class SetMiniPLayerCommand(val isEnabled: Boolean) :
        ViewCommand<ArtistsDetailsView>("setMiniPLayer", AddToEndStrategy::class.java) {

        override fun apply(view: ArtistsDetailsView?) {
            view!!.setMiniPLayer(isEnabled)
        }
    }

    /**
     * progress is an Int taken at call time and is not changed by later updates.
     */
    inner class UpdatePlayerProgressCommand(val progress: Int) :
        ViewCommand<ArtistsDetailsView>("updatePlayerProgress", AddToEndStrategy::class.java) {

        override fun apply(view: ArtistsDetailsView?) {
            view!!.updatePlayerProgress(progress)
        }
    }

    inner class SetTitleCommand(val title: String, val subtitle: String) :
        ViewCommand<ArtistsDetailsView>("setTitle", AddToEndStrategy::class.java) {

        override fun apply(view: ArtistsDetailsView?) {
            view!!.setTitle(title, subtitle)
        }
    }

    inner class ShowNoInternetCommand :
        ViewCommand<ArtistsDetailsView>("showNoInternet", AddToEndStrategy::class.java) {

        override fun apply(view: ArtistsDetailsView?) {
            view!!.showNoInternet()
        }
    }

    inner class HideLoadingCommand :
        ViewCommand<ArtistsDetailsView>("hideLoading", AddToEndStrategy::class.java) {

        override fun apply(view: ArtistsDetailsView?) {
            view!!.hideLoading()
        }
    }

    inner class ShowLoadingCommand :
        ViewCommand<ArtistsDetailsView>("showLoading", AddToEndStrategy::class.java) {

        override fun apply(view: ArtistsDetailsView?) {
            view!!.showLoading()
        }
    }

    /**
     * Replays the first-page model; with the ShowContentMoreCommand entries queued after it, a new
     * view receives the first page followed by every appended page.
     */
    inner class ShowContentCommand(val model: ArtistsDataUIModel) :
        ViewCommand<ArtistsDetailsView>("showContent", AddToEndStrategy::class.java) {

        override fun apply(view: ArtistsDetailsView?) {
            view!!.showContent(model)
        }
    }
}
