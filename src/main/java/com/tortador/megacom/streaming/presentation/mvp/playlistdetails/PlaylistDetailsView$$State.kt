/*
 * Stands between the playlist-details presenter and its views. Each override builds a command that
 * captures the call's arguments, passes it to the inherited mViewCommands through beforeApply,
 * runs the same method on every view in the inherited mViews set, and finishes with afterApply.
 * The inner command classes are what mViewCommands keeps, and each one's apply repeats its single
 * call on a given view, which is how a view attaching later is brought up to date. A method added
 * to PlaylistDetailsView needs an override here that keeps this order, and a command class of its
 * own, before it can be replayed.
 */
package com.tortador.megacom.streaming.presentation.mvp.playlistdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.PlaylistModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.PlaylistDataUiModel

/**
 * Records each PlaylistDetailsView call as a command, then forwards it to every attached view. All
 * commands use AddToEndStrategy, so they stay queued in call order and are replayed to a view that
 * attaches later.
 */
class `PlaylistDetailsView$$State` : MvpViewState<PlaylistDetailsView>(), PlaylistDetailsView {

    /**
     * The order of steps matters: beforeApply runs before the view check, so the command is queued
     * even when nothing is attached, and the early return then skips only the live loop and
     * afterApply. Moving the check above beforeApply would drop any call made while the screen is
     * detached.
     */
    override fun showFavoritePlaylistMenu(model: PlaylistModel, inQueue: Boolean) {
        val command = ShowFavoritePlaylistMenuCommand(model, inQueue)
        // With AddToEndStrategy, beforeApply appends the command to the end of the stored list and
        // leaves earlier commands in place.
        mViewCommands.beforeApply(command)
        // mViews is a field of the Java base class, seen here as a platform type, so it is checked
        // for null as well as for being empty.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        // Attached views receive the direct call, not the command; apply runs only when the stored
        // list is replayed.
        for (view in mViews) {
            view.showFavoritePlaylistMenu(model, inQueue)
        }

        // afterApply gives the strategy a step after the views have run the call; it is reached
        // only when at least one view was attached.
        mViewCommands.afterApply(command)
    }

    /**
     * Same queue-then-forward order as the favorite menu; the two differ only in the view method
     * and the command class they use.
     */
    override fun showPlaylistMenu(model: PlaylistModel, inQueue: Boolean) {
        val command = ShowPlaylistMenuCommand(model, inQueue)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showPlaylistMenu(model, inQueue)
        }

        mViewCommands.afterApply(command)
    }

    override fun showFavoriteMelodyMenu(id: Long, melody: MelodyModel) {
        val command = ShowFavoriteMelodyMenuCommand(id, melody)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showFavoriteMelodyMenu(id, melody)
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
     * Every progress update is stored: 40 calls while the screen is open leave 40
     * UpdatePlayerProgressCommand entries, and a view attaching afterwards runs
     * updatePlayerProgress 40 times in call order, ending on the last value.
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
     * Title and subtitle travel together in one SetTitleCommand, so replay never applies one
     * without the other.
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
     * Replay runs each recorded value in order, so calls with true and then false leave a newly
     * attached view with setPLaying(false) as its last call.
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
     * Positions replay like progress: each call adds a command, so a reattached view steps through
     * every recorded position before reaching the last one.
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
     * Calls without arguments still get a fresh command object each time, so two calls queue two
     * commands and a reattached view runs setResultOk twice.
     */
    override fun setResultOk() {
        val command = SetResultOkCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setResultOk()
        }

        mViewCommands.afterApply(command)
    }

    override fun editPlaylist() {
        val command = EditPlaylistCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.editPlaylist()
        }

        mViewCommands.afterApply(command)
    }

    override fun renamed() {
        val command = RenamedCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.renamed()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Shuffle replays as the full sequence of calls rather than a single flag; the last queued
     * value is the final call a new view receives.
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
     * showLoadingMore and hideLoadingMore are queued as separate commands and replay in call
     * order, so a show with no later hide makes showLoadingMore the last of the pair a reattached
     * view receives.
     */
    override fun showLoadingMore() {
        val command = ShowLoadingMoreCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showLoadingMore()
        }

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

    /**
     * The command holds the model reference it was given, so each content snapshot stays queued,
     * and replay passes them to the view oldest first, ending with the newest.
     */
    override fun showContent(model: PlaylistDataUiModel) {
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
     * Show and hide calls for loading both stay queued; replay runs them in the original order, so
     * after showLoading then hideLoading a view attaching later ends with hideLoading as the last
     * call.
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
     * Snackbar texts are kept like every other command, so each text shown so far is shown again,
     * in order, to a view that attaches later.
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
     * Command form of showFavoritePlaylistMenu: model and inQueue are captured at construction so
     * apply can repeat the exact call during replay.
     */
    inner class ShowFavoritePlaylistMenuCommand(val model: PlaylistModel, val inQueue: Boolean) : ViewCommand<PlaylistDetailsView>("showFavoritePlaylistMenu", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.showFavoritePlaylistMenu(model, inQueue)
        }
    }

    inner class ShowPlaylistMenuCommand(val model: PlaylistModel, val inQueue: Boolean) : ViewCommand<PlaylistDetailsView>("showPlaylistMenu", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.showPlaylistMenu(model, inQueue)
        }
    }

    /**
     * id and melody are stored together, so replay hands the view the same pair the presenter
     * passed.
     */
    inner class ShowFavoriteMelodyMenuCommand(val id: Long, val melody: MelodyModel) : ViewCommand<PlaylistDetailsView>("showFavoriteMelodyMenu", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.showFavoriteMelodyMenu(id, melody)
        }
    }

    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) : ViewCommand<PlaylistDetailsView>("showMelodyMenu", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    inner class UpdatePlayerProgressCommand(val progress: Int) : ViewCommand<PlaylistDetailsView>("updatePlayerProgress", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.updatePlayerProgress(progress)
        }
    }

    inner class SetTitleCommand(val title: String, val subtitle: String) : ViewCommand<PlaylistDetailsView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.setTitle(title, subtitle)
        }
    }

    inner class SetPLayingCommand(val isPLaying: Boolean) : ViewCommand<PlaylistDetailsView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.setPLaying(isPLaying)
        }
    }

    inner class SetMiniPLayerCommand(val isEnabled: Boolean) : ViewCommand<PlaylistDetailsView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    inner class SetPLayingTrackPositionCommand(val position: Int) : ViewCommand<PlaylistDetailsView>("setPLayingTrackPosition", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.setPLayingTrackPosition(position)
        }
    }

    /**
     * Commands for calls without arguments carry no state; apply only repeats the call.
     */
    inner class SetResultOkCommand : ViewCommand<PlaylistDetailsView>("setResultOk", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.setResultOk()
        }
    }

    inner class EditPlaylistCommand : ViewCommand<PlaylistDetailsView>("editPlaylist", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.editPlaylist()
        }
    }

    inner class RenamedCommand : ViewCommand<PlaylistDetailsView>("renamed", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.renamed()
        }
    }

    inner class SetShuffleCommand(val isEnabled: Boolean) : ViewCommand<PlaylistDetailsView>("setShuffle", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.setShuffle(isEnabled)
        }
    }

    inner class ShowLoadingMoreCommand : ViewCommand<PlaylistDetailsView>("showLoadingMore", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.showLoadingMore()
        }
    }

    inner class HideLoadingMoreCommand : ViewCommand<PlaylistDetailsView>("hideLoadingMore", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.hideLoadingMore()
        }
    }

    /**
     * Keeps the PlaylistDataUiModel passed to showContent, so replay gives the view this same
     * object.
     */
    inner class ShowContentCommand(val model: PlaylistDataUiModel) : ViewCommand<PlaylistDetailsView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.showContent(model)
        }
    }

    inner class ShowLoadingCommand : ViewCommand<PlaylistDetailsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.showLoading()
        }
    }

    inner class HideLoadingCommand : ViewCommand<PlaylistDetailsView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.hideLoading()
        }
    }

    inner class ShowNoInternetCommand : ViewCommand<PlaylistDetailsView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.showNoInternet()
        }
    }

    inner class ShowSnackbarCommand(val text: String) : ViewCommand<PlaylistDetailsView>("showSnackbar", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.showSnackbar(text)
        }
    }
}
