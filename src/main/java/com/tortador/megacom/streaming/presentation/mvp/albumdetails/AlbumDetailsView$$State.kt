/*
 * Implements AlbumDetailsView by pairing each method with an inner command class. The method
 * captures its arguments in a command, hands it to the inherited queue mViewCommands, then calls
 * the same method on each view in the inherited mViews; the command's apply repeats that call
 * later with the captured values. Every method keeps one order: beforeApply first, so the call is
 * recorded even with no view attached; then the return on a null or empty view set; then
 * forwarding; then afterApply, which runs only when views were actually called. A method added to
 * AlbumDetailsView needs both halves here.
 */
package com.tortador.megacom.streaming.presentation.mvp.albumdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.AlbumDataUIModel

/**
 * Records each AlbumDetailsView call as a command, then forwards it to every attached view. All
 * commands use AddToEndStrategy, so they stay queued in call order and are replayed to a view that
 * attaches later.
 */
class `AlbumDetailsView$$State` : MvpViewState<AlbumDetailsView>(), AlbumDetailsView {

    /**
     * Queued before any view is checked, so a menu asked for while detached is replayed as a
     * showAlbumMenu call with the same id and album once a view attaches.
     */
    override fun showAlbumMenu(id: Long, album: AlbumModel) {
        val command = ShowAlbumMenuCommand(id, album)
        // Must stay above the early return; below it, every call made while no view is attached
        // would be lost instead of queued.
        mViewCommands.beforeApply(command)
        // Treats a null set and an empty one alike: either way the call now exists only in the
        // queue.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        // Each attached view gets the same arguments; with two views attached, showAlbumMenu runs
        // twice, once per view.
        for (view in mViews) {
            view.showAlbumMenu(id, album)
        }

        // Skipped whenever the method returned early, so afterApply only ever sees a command that
        // reached at least one view.
        mViewCommands.afterApply(command)
    }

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
     * target is forwarded unchanged and stored as given; this class attaches no meaning to its
     * value.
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
     * Each call queues its own command and nothing here removes the older ones: progress 10, 20
     * and 30 sent while detached replay as three calls in that order, leaving 30.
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
     * Toggles are not merged: true, false, true queues three commands, and replay ends on the
     * last, true.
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
     * No range check happens here; any Int, negative included, is queued and forwarded as is.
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
     * For example showLoading, then showContent(model), then hideLoading, all while detached,
     * replay in exactly that order to the next view.
     */
    override fun showContent(model: AlbumDataUIModel) {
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
     * A fresh command object is made on every call, so two showLoading calls in a row queue two
     * commands, not one.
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
     * Since the command stays in the queue, the same text is replayed to each view that attaches
     * afterwards, not only to the first.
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
     * The first argument is the command's tag, set to the method name; the class literal is the
     * key MoxyReflector.getStrategy resolves to its single shared AddToEndStrategy.
     */
    inner class ShowAlbumMenuCommand(val id: Long, val album: AlbumModel) : ViewCommand<AlbumDetailsView>("showAlbumMenu", AddToEndStrategy::class.java) {
        /**
         * Runs on replay with the id and album captured when the command was built, not with
         * whatever values exist at replay time.
         */
        override fun apply(view: AlbumDetailsView) {
            view.showAlbumMenu(id, album)
        }
    }

    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) : ViewCommand<AlbumDetailsView>("showMelodyMenu", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumDetailsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    inner class ShowAuthDialogCommand(val target: Int) : ViewCommand<AlbumDetailsView>("showAuthDialog", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumDetailsView) {
            view.showAuthDialog(target)
        }
    }

    /**
     * One progress value per command, so a reattaching view receives one updatePlayerProgress call
     * per stored value.
     */
    inner class UpdatePlayerProgressCommand(val progress: Int) : ViewCommand<AlbumDetailsView>("updatePlayerProgress", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumDetailsView) {
            view.updatePlayerProgress(progress)
        }
    }

    /**
     * Both strings travel in one command, so replay never pairs a title with a subtitle from a
     * different call.
     */
    inner class SetTitleCommand(val title: String, val subtitle: String) : ViewCommand<AlbumDetailsView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumDetailsView) {
            view.setTitle(title, subtitle)
        }
    }

    inner class SetPLayingCommand(val isPLaying: Boolean) : ViewCommand<AlbumDetailsView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumDetailsView) {
            view.setPLaying(isPLaying)
        }
    }

    inner class SetMiniPLayerCommand(val isEnabled: Boolean) : ViewCommand<AlbumDetailsView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumDetailsView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    inner class SetPLayingTrackPositionCommand(val position: Int) : ViewCommand<AlbumDetailsView>("setPLayingTrackPosition", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumDetailsView) {
            view.setPLayingTrackPosition(position)
        }
    }

    inner class SetShuffleCommand(val isEnabled: Boolean) : ViewCommand<AlbumDetailsView>("setShuffle", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumDetailsView) {
            view.setShuffle(isEnabled)
        }
    }

    /**
     * Holds the AlbumDataUIModel passed at call time; replay hands the view that same object.
     */
    inner class ShowContentCommand(val model: AlbumDataUIModel) : ViewCommand<AlbumDetailsView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumDetailsView) {
            view.showContent(model)
        }
    }

    /**
     * Has no fields, so replay can only repeat the bare showLoading call.
     */
    inner class ShowLoadingCommand : ViewCommand<AlbumDetailsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumDetailsView) {
            view.showLoading()
        }
    }

    inner class HideLoadingCommand : ViewCommand<AlbumDetailsView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumDetailsView) {
            view.hideLoading()
        }
    }

    inner class ShowNoInternetCommand : ViewCommand<AlbumDetailsView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumDetailsView) {
            view.showNoInternet()
        }
    }

    inner class ShowSnackbarCommand(val text: String) : ViewCommand<AlbumDetailsView>("showSnackbar", AddToEndStrategy::class.java) {
        /**
         * The text stored at call time is what every replay shows.
         */
        override fun apply(view: AlbumDetailsView) {
            view.showSnackbar(text)
        }
    }
}
