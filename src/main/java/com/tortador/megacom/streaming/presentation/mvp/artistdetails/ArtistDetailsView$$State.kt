/*
 * Implements ArtistDetailsView with the same pairing as the album screen's state class: each
 * method wraps its arguments in an inner command, records it in mViewCommands, calls every view in
 * mViews, and finishes with afterApply only if some view was called. Besides the player, title,
 * loading and snackbar calls, it carries an artist menu and an album menu that takes a position as
 * a third value. Changing a parameter list in ArtistDetailsView means changing the override, the
 * command's fields and the apply call together, since each repeats the same arguments.
 */
package com.tortador.megacom.streaming.presentation.mvp.artistdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.ArtistModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.ArtistDataUIModel

/**
 * Records each ArtistDetailsView call as a command, then forwards it to every attached view. All
 * commands use AddToEndStrategy, so they stay queued in call order and are replayed to a view that
 * attaches later.
 */
class `ArtistDetailsView$$State` : MvpViewState<ArtistDetailsView>(), ArtistDetailsView {

    /**
     * Like every method here: build the command, record it, forward it, then afterApply; the
     * recording step is what lets a dialog request outlast a detach.
     */
    override fun showAuthDialog(target: Int) {
        val command = ShowAuthDialogCommand(target)
        // Recorded even if no view is attached; without this the call would vanish between a
        // detach and the next attach.
        mViewCommands.beforeApply(command)
        // A null view set and an empty one end the method the same way, with afterApply skipped
        // for this call.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        // Views attached right now receive the call directly; the queue serves views that attach
        // later.
        for (view in mViews) {
            view.showAuthDialog(target)
        }

        // Reached only after the loop, so the strategy's post-apply step acts only on commands
        // that actually reached a view.
        mViewCommands.afterApply(command)
    }

    /**
     * Only the artist is stored; unlike the album and melody menus, no id goes with it.
     */
    override fun showArtistMenu(artist: ArtistModel) {
        val command = ShowArtistMenuCommand(artist)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showArtistMenu(artist)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * All three values are captured together: id 7, an album and pos 2 replay as showAlbumMenu(7,
     * album, 2), pos unchanged.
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
     * Same shape as the album menu minus the position: id and melody are stored and forwarded
     * untouched.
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
     * Progress commands pile up: n calls made while detached replay as n calls, oldest first,
     * since nothing here replaces an earlier one.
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
     * Title and subtitle from one call are kept in one command, so replay cannot mix them across
     * calls.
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
     * false after true is kept as a second command rather than overwriting the first; replay runs
     * both, ending on false.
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
     * position is queued exactly as given, with no bounds check in this class.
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
     * Shuffle on and off are separate commands; the view's final setting after replay comes from
     * the last one queued.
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
     * Takes this screen's ArtistDataUIModel; the command built from it hands the very same object
     * back on replay.
     */
    override fun showContent(model: ArtistDataUIModel) {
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
     * Loading on and off are separate commands, so showLoading, showContent, hideLoading while
     * detached replay as three calls, in that order.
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
     * The command stays queued after delivery, so this text reaches each later-attaching view
     * again.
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
     * The tag is the method name, and AddToEndStrategy::class.java is the exact key
     * MoxyReflector.getStrategy looks up; a strategy class missing there would find no instance.
     */
    inner class ShowAuthDialogCommand(val target: Int) : ViewCommand<ArtistDetailsView>("showAuthDialog", AddToEndStrategy::class.java) {
        /**
         * Replay path: uses the target captured at call time, not a current value.
         */
        override fun apply(view: ArtistDetailsView) {
            view.showAuthDialog(target)
        }
    }

    inner class ShowArtistMenuCommand(val artist: ArtistModel) : ViewCommand<ArtistDetailsView>("showArtistMenu", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.showArtistMenu(artist)
        }
    }

    /**
     * Its three fields mirror showAlbumMenu's parameters; a parameter added there needs a field
     * here, in the constructor call inside showAlbumMenu and in apply.
     */
    inner class ShowAlbumMenuCommand(val id: Long, val album: AlbumModel, val pos: Int) : ViewCommand<ArtistDetailsView>("showAlbumMenu", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.showAlbumMenu(id, album, pos)
        }
    }

    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) : ViewCommand<ArtistDetailsView>("showMelodyMenu", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    /**
     * Stores a single progress value; each queued instance becomes one updatePlayerProgress call
     * on replay.
     */
    inner class UpdatePlayerProgressCommand(val progress: Int) : ViewCommand<ArtistDetailsView>("updatePlayerProgress", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.updatePlayerProgress(progress)
        }
    }

    inner class SetTitleCommand(val title: String, val subtitle: String) : ViewCommand<ArtistDetailsView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.setTitle(title, subtitle)
        }
    }

    inner class SetPLayingCommand(val isPLaying: Boolean) : ViewCommand<ArtistDetailsView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.setPLaying(isPLaying)
        }
    }

    inner class SetMiniPLayerCommand(val isEnabled: Boolean) : ViewCommand<ArtistDetailsView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    inner class SetPLayingTrackPositionCommand(val position: Int) : ViewCommand<ArtistDetailsView>("setPLayingTrackPosition", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.setPLayingTrackPosition(position)
        }
    }

    inner class SetShuffleCommand(val isEnabled: Boolean) : ViewCommand<ArtistDetailsView>("setShuffle", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.setShuffle(isEnabled)
        }
    }

    /**
     * Replays the model from its own call; if showContent ran twice, both models are replayed, the
     * later one last.
     */
    inner class ShowContentCommand(val model: ArtistDataUIModel) : ViewCommand<ArtistDetailsView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.showContent(model)
        }
    }

    /**
     * No fields: replay repeats only the bare call.
     */
    inner class ShowLoadingCommand : ViewCommand<ArtistDetailsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.showLoading()
        }
    }

    inner class HideLoadingCommand : ViewCommand<ArtistDetailsView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.hideLoading()
        }
    }

    inner class ShowNoInternetCommand : ViewCommand<ArtistDetailsView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.showNoInternet()
        }
    }

    inner class ShowSnackbarCommand(val text: String) : ViewCommand<ArtistDetailsView>("showSnackbar", AddToEndStrategy::class.java) {
        /**
         * Replays the text stored when showSnackbar was called.
         */
        override fun apply(view: ArtistDetailsView) {
            view.showSnackbar(text)
        }
    }
}
