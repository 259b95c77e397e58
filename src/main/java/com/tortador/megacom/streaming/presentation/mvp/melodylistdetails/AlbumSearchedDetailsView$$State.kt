/*
 * Sits between callers and the album-search screens: every method wraps its arguments in an inner
 * command, passes it to mViewCommands.beforeApply, calls the matching method on each view in
 * mViews, and finishes with afterApply. Because recording comes before the check for attached
 * views, calls made while no screen is attached are stored rather than lost. The six player and
 * menu methods come from AlbumSearchedDetailsView itself; showContent, showLoading, hideLoading,
 * showNoInternet and showSnackbar are inherited through BaseActivityMvpView, with showContent
 * typed to AlbumListDataUIModel. Each command's apply repeats its call with the captured arguments
 * when the queue is replayed.
 */
package com.tortador.megacom.streaming.presentation.mvp.melodylistdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.AlbumListDataUIModel

/**
 * Records each AlbumSearchedDetailsView call as a command, then forwards it to every attached
 * view. All commands use AddToEndStrategy, so they stay queued in call order and are replayed to a
 * view that attaches later.
 */
class `AlbumSearchedDetailsView$$State` : MvpViewState<AlbumSearchedDetailsView>(), AlbumSearchedDetailsView {

    /**
     * Each progress tick adds a command; ten ticks while detached replay as ten calls, oldest
     * first.
     */
    override fun updatePlayerProgress(progress: Int) {
        val command = UpdatePlayerProgressCommand(progress)
        // Stored first so that a call with no view attached survives to be replayed.
        mViewCommands.beforeApply(command)
        // With mViews null or empty, the command stays stored and the method ends without
        // afterApply.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.updatePlayerProgress(progress)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Both strings are kept in one command, so replay never separates title from subtitle.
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
     * Playing and paused calls queue up alike; the value delivered last on replay is the last one
     * passed here.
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
     * The id and MelodyModel are delivered together, to attached views now and to later views on
     * replay.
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
     * target reaches views unchanged; this class neither checks nor maps it.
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
     * Every result set is queued: after two loads, a view attaching later gets showContent twice,
     * the older model first.
     */
    override fun showContent(model: AlbumListDataUIModel) {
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
     * showLoading and hideLoading are separate commands that both stay queued: a view attaching
     * after a finished load replays showLoading and then hideLoading.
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

    /**
     * Kept in the queue even when content arrives later, so a late view sees showNoInternet
     * followed by whatever calls came after it.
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
     * Each text is stored and shown again to any view that attaches later.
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
     * Tag and strategy go to the ViewCommand constructor; apply is invoked for each command in the
     * stored queue when a view attaches.
     */
    inner class UpdatePlayerProgressCommand(val progress: Int) : ViewCommand<AlbumSearchedDetailsView>("updatePlayerProgress", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumSearchedDetailsView) {
            view.updatePlayerProgress(progress)
        }
    }

    inner class SetTitleCommand(val title: String, val subtitle: String) : ViewCommand<AlbumSearchedDetailsView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumSearchedDetailsView) {
            view.setTitle(title, subtitle)
        }
    }

    inner class SetPLayingCommand(val isPLaying: Boolean) : ViewCommand<AlbumSearchedDetailsView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumSearchedDetailsView) {
            view.setPLaying(isPLaying)
        }
    }

    inner class SetMiniPLayerCommand(val isEnabled: Boolean) : ViewCommand<AlbumSearchedDetailsView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumSearchedDetailsView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) : ViewCommand<AlbumSearchedDetailsView>("showMelodyMenu", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumSearchedDetailsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    inner class ShowAuthDialogCommand(val target: Int) : ViewCommand<AlbumSearchedDetailsView>("showAuthDialog", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumSearchedDetailsView) {
            view.showAuthDialog(target)
        }
    }

    /**
     * Holds the AlbumListDataUIModel passed to showContent and hands that same object back on
     * replay.
     */
    inner class ShowContentCommand(val model: AlbumListDataUIModel) : ViewCommand<AlbumSearchedDetailsView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumSearchedDetailsView) {
            view.showContent(model)
        }
    }

    /**
     * Has no fields; replay only repeats the showLoading call.
     */
    inner class ShowLoadingCommand : ViewCommand<AlbumSearchedDetailsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumSearchedDetailsView) {
            view.showLoading()
        }
    }

    inner class HideLoadingCommand : ViewCommand<AlbumSearchedDetailsView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumSearchedDetailsView) {
            view.hideLoading()
        }
    }

    inner class ShowNoInternetCommand : ViewCommand<AlbumSearchedDetailsView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumSearchedDetailsView) {
            view.showNoInternet()
        }
    }

    inner class ShowSnackbarCommand(val text: String) : ViewCommand<AlbumSearchedDetailsView>("showSnackbar", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumSearchedDetailsView) {
            view.showSnackbar(text)
        }
    }
}
