/*
 * Implements MusicLibraryDetailsView as a recorder that sits between a presenter and its views.
 * Every method takes the same three steps: wrap the arguments in a command, register it with the
 * shared mViewCommands queue, then call the same method on each view in mViews and report the
 * command as applied. The nested command classes keep the arguments so the queue can reach a view
 * again later through apply. Nothing is done with the arguments beyond storing them and passing
 * them on.
 */
package com.tortador.megacom.streaming.presentation.mvp.musiclibrarydetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.MusicLibraryDataUIModel

/**
 * Records each MusicLibraryDetailsView call as a command, then forwards it to every attached view.
 * All commands use AddToEndStrategy, so they stay queued in call order and are replayed to a view
 * that attaches later.
 */
class `MusicLibraryDetailsView$$State` : MvpViewState<MusicLibraryDetailsView>(), MusicLibraryDetailsView {

    override fun showUnAuthorized() {
        val command = ShowUnAuthorizedCommand()
        // Registering comes before any view is checked, so the call is queued even when no screen
        // is attached; with AddToEndStrategy the command goes after every earlier one.
        mViewCommands.beforeApply(command)
        // With no attached view there is nothing to call and afterApply is skipped, so the command
        // stays in the queue and reaches the next view through apply when it attaches.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        // Each attached view gets the call directly with the live arguments, in the iteration
        // order of mViews.
        for (view in mViews) {
            view.showUnAuthorized()
        }

        // afterApply runs only after every view has been called, which lets the command's strategy
        // adjust the queue once the call has been delivered.
        mViewCommands.afterApply(command)
    }

    /**
     * The command holds the UI model by reference, so a replay hands the view the same object that
     * was passed here.
     */
    override fun showAuthorized(model: MusicLibraryDataUIModel) {
        val command = ShowAuthorizedCommand(model)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showAuthorized(model)
        }

        mViewCommands.afterApply(command)
    }

    override fun showNewPlaylistDialog() {
        val command = ShowNewPlaylistDialogCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showNewPlaylistDialog()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * All three arguments are stored together, so a replayed menu opens for the id, album and pos
     * recorded at call time.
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
     * Because every command is kept, showLoading and hideLoading replay as a pair. Calling
     * showLoading, hideLoading and showSnackbar("x") with no view attached leaves three commands,
     * and a view attaching later runs all three in that order, so it receives the hide after the
     * show.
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
     * Text commands are kept too, so a snackbar or alert is raised again on each view that
     * receives the replayed queue.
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

    override fun showAlert(text: String) {
        val command = ShowAlertCommand(text)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showAlert(text)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * This pair's commands sit in the same queue as the showLoading pair, so the order between the
     * two kinds of call is kept on replay.
     */
    override fun showLoadingSecond() {
        val command = ShowLoadingSecondCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showLoadingSecond()
        }

        mViewCommands.afterApply(command)
    }

    override fun hideLoadingSecond() {
        val command = HideLoadingSecondCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.hideLoadingSecond()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Each position update adds one entry. After three calls with 0, 4 and 7, a newly attached
     * view is called three times and receives 7 last.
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
     * Like the position, the playing flag replays every value in call order, so the last call
     * decides what a late view is given last.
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
     * Shuffle follows the same pattern, and the Boolean is copied into the command, so later calls
     * cannot change a value that is already queued.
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
     * The first constructor argument is the command's tag, and the second names the strategy class
     * that places it in the queue.
     */
    inner class ShowUnAuthorizedCommand : ViewCommand<MusicLibraryDetailsView>("showUnAuthorized", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.showUnAuthorized()
        }
    }

    /**
     * apply is what the queue calls on replay; it repeats the original call with the stored model.
     */
    inner class ShowAuthorizedCommand(val model: MusicLibraryDataUIModel) : ViewCommand<MusicLibraryDetailsView>("showAuthorized", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.showAuthorized(model)
        }
    }

    inner class ShowNewPlaylistDialogCommand : ViewCommand<MusicLibraryDetailsView>("showNewPlaylistDialog", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.showNewPlaylistDialog()
        }
    }

    /**
     * The arguments are stored as vals in the order showAlbumMenu takes them, and apply passes
     * them back in that order.
     */
    inner class ShowAlbumMenuCommand(val id: Long, val album: AlbumModel, val pos: Int) : ViewCommand<MusicLibraryDetailsView>("showAlbumMenu", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.showAlbumMenu(id, album, pos)
        }
    }

    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) : ViewCommand<MusicLibraryDetailsView>("showMelodyMenu", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    inner class ShowLoadingCommand : ViewCommand<MusicLibraryDetailsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.showLoading()
        }
    }

    inner class HideLoadingCommand : ViewCommand<MusicLibraryDetailsView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.hideLoading()
        }
    }

    inner class ShowNoInternetCommand : ViewCommand<MusicLibraryDetailsView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.showNoInternet()
        }
    }

    inner class ShowSnackbarCommand(val text: String) : ViewCommand<MusicLibraryDetailsView>("showSnackbar", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.showSnackbar(text)
        }
    }

    inner class ShowAlertCommand(val text: String) : ViewCommand<MusicLibraryDetailsView>("showAlert", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.showAlert(text)
        }
    }

    inner class ShowLoadingSecondCommand : ViewCommand<MusicLibraryDetailsView>("showLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.showLoadingSecond()
        }
    }

    inner class HideLoadingSecondCommand : ViewCommand<MusicLibraryDetailsView>("hideLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.hideLoadingSecond()
        }
    }

    /**
     * apply delivers the position exactly as it was at call time, with no range check.
     */
    inner class SetPLayingTrackPositionCommand(val position: Int) : ViewCommand<MusicLibraryDetailsView>("setPLayingTrackPosition", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.setPLayingTrackPosition(position)
        }
    }

    inner class SetPLayingCommand(val isPLaying: Boolean) : ViewCommand<MusicLibraryDetailsView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.setPLaying(isPLaying)
        }
    }

    /**
     * This is the last command class; like the others, it only holds its flag and forwards it, and
     * all queue handling is done in MvpViewState.
     */
    inner class SetShuffleCommand(val isEnabled: Boolean) : ViewCommand<MusicLibraryDetailsView>("setShuffle", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.setShuffle(isEnabled)
        }
    }
}
