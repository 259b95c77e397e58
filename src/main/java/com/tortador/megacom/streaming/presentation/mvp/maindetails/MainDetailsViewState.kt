/*
 * Implements MainDetailsView as a command queue. Each call builds a command, hands it to
 * mViewCommands.beforeApply, forwards the call to every attached view in mViews, and then calls
 * afterApply. The command's strategy decides what beforeApply keeps and what afterApply removes.
 * Stored commands are replayed to views that attach later. The methods differ only in their
 * arguments and strategy, which match the annotations on MainDetailsView, with AddToEndStrategy
 * for the unannotated ones.
 */
package com.tortador.megacom.streaming.presentation.mvp.maindetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.HomeDataUIModel

class `MainDetailsView$$State` : MvpViewState<MainDetailsView>(), MainDetailsView {
    /**
     * Under SkipStrategy beforeApply stores nothing. With no view attached the call returns and
     * the menu is lost; with two views attached, both show it once.
     */
    override fun showAlbumMenu(id: Long, album: AlbumModel, pos: Int) {
        val command = ShowAlbumMenuCommand(id, album, pos)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showAlbumMenu(id, album, pos)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Also SkipStrategy, so melody menus reach only the views attached at call time.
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
     * SkipStrategy too; the target value goes to each view unchanged and is not kept for replay.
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
     * Under OneExecutionStateStrategy, beforeApply queues the command. With no view attached, the
     * early return leaves it queued and the first view to attach shows it once. With a view
     * attached, afterApply removes it right after delivery.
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
     * AddToEndStrategy appends every call: after calls with positions 2, 5 and 7, a newly attached
     * view receives all three in order and ends at 7.
     */
    override fun setPLayingTrackPositionNovelty(position: Int) {
        val command = SetPLayingTrackPositionNoveltyCommand(position)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setPLayingTrackPositionNovelty(position)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Kept apart from the novelty position; on replay, the last stored position for each list
     * wins.
     */
    override fun setPLayingTrackPositionNowListening(position: Int) {
        val command = SetPLayingTrackPositionNowListeningCommand(position)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setPLayingTrackPositionNowListening(position)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Every toggle is kept; replaying true and then false leaves a new view in the not-playing
     * state.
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
     * Name and artist travel in one command, so replay never pairs a name with another call's
     * artist.
     */
    override fun setAppbarMelodyName(name: String, artist: String) {
        val command = SetAppbarMelodyNameCommand(name, artist)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setAppbarMelodyName(name, artist)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * showBanner uses SkipStrategy while hideBanner below uses AddToEndStrategy, so on replay a
     * new view receives the stored hideBanner calls and never a banner.
     */
    override fun showBanner(banner: Int) {
        val command = ShowBannerCommand(banner)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showBanner(banner)
        }

        mViewCommands.afterApply(command)
    }

    override fun hideBanner() {
        val command = HideBannerCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.hideBanner()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Every model passed in is kept; a view attaching later receives each stored model in call
     * order, not only the latest.
     */
    override fun showContent(model: HomeDataUIModel) {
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
     * Show and hide loading calls are both stored, so replay ends in whichever loading state was
     * set last.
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
     * Kept for replay in call order, alongside the loading commands.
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
     * Each command holds the arguments needed for replay. The first constructor argument is its
     * tag and the second its strategy class, which matches the annotation on MainDetailsView for
     * the same method.
     */
    inner class ShowNoInternetCommand : ViewCommand<MainDetailsView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: MainDetailsView) {
            view.showNoInternet()
        }
    }

    inner class HideLoadingCommand : ViewCommand<MainDetailsView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: MainDetailsView) {
            view.hideLoading()
        }
    }

    inner class ShowLoadingCommand : ViewCommand<MainDetailsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: MainDetailsView) {
            view.showLoading()
        }
    }

    inner class ShowContentCommand(val model: HomeDataUIModel) : ViewCommand<MainDetailsView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: MainDetailsView) {
            view.showContent(model)
        }
    }

    inner class HideBannerCommand : ViewCommand<MainDetailsView>("hideBanner", AddToEndStrategy::class.java) {
        override fun apply(view: MainDetailsView) {
            view.hideBanner()
        }
    }

    /**
     * SkipStrategy keeps no instance, so this object is used only for the one call that built it.
     */
    inner class ShowBannerCommand(val banner: Int) : ViewCommand<MainDetailsView>("showBanner", SkipStrategy::class.java) {
        override fun apply(view: MainDetailsView) {
            view.showBanner(banner)
        }
    }

    inner class SetAppbarMelodyNameCommand(val name: String, val artist: String) : ViewCommand<MainDetailsView>("setAppbarMelodyName", AddToEndStrategy::class.java) {
        override fun apply(view: MainDetailsView) {
            view.setAppbarMelodyName(name, artist)
        }
    }

    inner class SetPLayingCommand(val isPLaying: Boolean) : ViewCommand<MainDetailsView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: MainDetailsView) {
            view.setPLaying(isPLaying)
        }
    }

    inner class SetPLayingTrackPositionNowListeningCommand(val position: Int) : ViewCommand<MainDetailsView>("setPLayingTrackPositionNowListening", AddToEndStrategy::class.java) {
        override fun apply(view: MainDetailsView) {
            view.setPLayingTrackPositionNowListening(position)
        }
    }

    inner class SetPLayingTrackPositionNoveltyCommand(val position: Int) : ViewCommand<MainDetailsView>("setPLayingTrackPositionNovelty", AddToEndStrategy::class.java) {
        override fun apply(view: MainDetailsView) {
            view.setPLayingTrackPositionNovelty(position)
        }
    }

    /**
     * OneExecutionStateStrategy removes this from the queue after its single delivery.
     */
    inner class ShowSnackbarCommand(val text: String) : ViewCommand<MainDetailsView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainDetailsView) {
            view.showSnackbar(text)
        }
    }

    inner class ShowAuthDialogCommand(val target: Int) : ViewCommand<MainDetailsView>("showAuthDialog", SkipStrategy::class.java) {
        override fun apply(view: MainDetailsView) {
            view.showAuthDialog(target)
        }
    }

    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) : ViewCommand<MainDetailsView>("showMelodyMenu", SkipStrategy::class.java) {
        override fun apply(view: MainDetailsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    inner class ShowAlbumMenuCommand(val id: Long, val album: AlbumModel, val pos: Int) : ViewCommand<MainDetailsView>("showAlbumMenu", SkipStrategy::class.java) {
        override fun apply(view: MainDetailsView) {
            view.showAlbumMenu(id, album, pos)
        }
    }
}
