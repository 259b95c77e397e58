/*
 * Implements PlayerDetailsView with the same register-then-forward pattern. Each call becomes a
 * command given to mViewCommands, then every view in mViews is called and afterApply runs. When
 * mViews is null or empty, the method returns after registering and leaves the command for the
 * next view that attaches. The inner command classes keep the arguments and repeat the call in
 * apply.
 */
package com.tortador.megacom.streaming.presentation.mvp.playerdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel

/**
 * Records each PlayerDetailsView call as a command, then forwards it to every attached view. All
 * commands use AddToEndStrategy, so they stay queued in call order and are replayed to a view that
 * attaches later.
 */
class `PlayerDetailsView$$State` : MvpViewState<PlayerDetailsView>(), PlayerDetailsView {

    /**
     * Both Longs go into one command, so position and duration always replay as the pair given in
     * one call; five updates made while detached replay as five calls in order.
     */
    override fun updateProgress(currentProgress: Long, duration: Long) {
        val command = UpdateProgressCommand(currentProgress, duration)
        // Registration comes before the view check, so progress reported while no view is attached
        // is not lost.
        mViewCommands.beforeApply(command)
        // Returning here skips afterApply, and the command waits in the queue.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.updateProgress(currentProgress, duration)
        }

        // This runs only once every attached view has had the call.
        mViewCommands.afterApply(command)
    }

    override fun setPlaying(isPlaying: Boolean) {
        val command = SetPlayingCommand(isPlaying)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setPlaying(isPlaying)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The three strings travel together, so a replay never mixes a title from one call with a
     * picture URL from another.
     */
    override fun setTrackInfo(title: String, subtitle: String, pictureUrl: String) {
        val command = SetTrackInfoCommand(title, subtitle, pictureUrl)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setTrackInfo(title, subtitle, pictureUrl)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * A snackbar requested while detached is shown again on the next view that attaches.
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
     * This takes no arguments; if it is called while detached, the next attached view still
     * receives setResultOk when the queue is replayed.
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

    /**
     * Repeat and shuffle are separate commands, and each replays its own sequence of values in
     * call order within the shared queue.
     */
    override fun setRepeated(isRepeated: Boolean) {
        val command = SetRepeatedCommand(isRepeated)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setRepeated(isRepeated)
        }

        mViewCommands.afterApply(command)
    }

    override fun setShuffle(isShuffled: Boolean) {
        val command = SetShuffleCommand(isShuffled)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setShuffle(isShuffled)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The argument order is hasPrev then hasNext, and the command and apply keep that same order.
     */
    override fun setHasNextPrev(hasPrev: Boolean, hasNext: Boolean) {
        val command = SetHasNextPrevCommand(hasPrev, hasNext)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setHasNextPrev(hasPrev, hasNext)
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
     * target is stored and forwarded unchanged; this class never reads it.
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
     * Each favorite call is kept: true then false replays as two calls, so a late view gets false
     * last.
     */
    override fun favorite(favorite: Boolean) {
        val command = FavoriteCommand(favorite)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.favorite(favorite)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The tag matches the view method name, and AddToEndStrategy appends the command after all
     * earlier ones.
     */
    inner class UpdateProgressCommand(val currentProgress: Long, val duration: Long) : ViewCommand<PlayerDetailsView>("updateProgress", AddToEndStrategy::class.java) {
        override fun apply(view: PlayerDetailsView) {
            view.updateProgress(currentProgress, duration)
        }
    }

    inner class SetPlayingCommand(val isPlaying: Boolean) : ViewCommand<PlayerDetailsView>("setPlaying", AddToEndStrategy::class.java) {
        override fun apply(view: PlayerDetailsView) {
            view.setPlaying(isPlaying)
        }
    }

    /**
     * This holds the strings by reference, and apply passes them back in title, subtitle,
     * pictureUrl order.
     */
    inner class SetTrackInfoCommand(val title: String, val subtitle: String, val pictureUrl: String) : ViewCommand<PlayerDetailsView>("setTrackInfo", AddToEndStrategy::class.java) {
        override fun apply(view: PlayerDetailsView) {
            view.setTrackInfo(title, subtitle, pictureUrl)
        }
    }

    inner class ShowSnackbarCommand(val text: String) : ViewCommand<PlayerDetailsView>("showSnackbar", AddToEndStrategy::class.java) {
        override fun apply(view: PlayerDetailsView) {
            view.showSnackbar(text)
        }
    }

    /**
     * Commands without arguments, like this one, replay exactly the original call.
     */
    inner class SetResultOkCommand : ViewCommand<PlayerDetailsView>("setResultOk", AddToEndStrategy::class.java) {
        override fun apply(view: PlayerDetailsView) {
            view.setResultOk()
        }
    }

    inner class SetRepeatedCommand(val isRepeated: Boolean) : ViewCommand<PlayerDetailsView>("setRepeated", AddToEndStrategy::class.java) {
        override fun apply(view: PlayerDetailsView) {
            view.setRepeated(isRepeated)
        }
    }

    inner class SetShuffleCommand(val isShuffled: Boolean) : ViewCommand<PlayerDetailsView>("setShuffle", AddToEndStrategy::class.java) {
        override fun apply(view: PlayerDetailsView) {
            view.setShuffle(isShuffled)
        }
    }

    /**
     * The field names match the method's parameters, in the same order.
     */
    inner class SetHasNextPrevCommand(val hasPrev: Boolean, val hasNext: Boolean) : ViewCommand<PlayerDetailsView>("setHasNextPrev", AddToEndStrategy::class.java) {
        override fun apply(view: PlayerDetailsView) {
            view.setHasNextPrev(hasPrev, hasNext)
        }
    }

    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) : ViewCommand<PlayerDetailsView>("showMelodyMenu", AddToEndStrategy::class.java) {
        override fun apply(view: PlayerDetailsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    inner class ShowAuthDialogCommand(val target: Int) : ViewCommand<PlayerDetailsView>("showAuthDialog", AddToEndStrategy::class.java) {
        override fun apply(view: PlayerDetailsView) {
            view.showAuthDialog(target)
        }
    }

    /**
     * This is the last command; like every class here, it holds only its argument and forwards it,
     * and the queue handling is done in MvpViewState.
     */
    inner class FavoriteCommand(val favorite: Boolean) : ViewCommand<PlayerDetailsView>("favorite", AddToEndStrategy::class.java) {
        override fun apply(view: PlayerDetailsView) {
            view.favorite(favorite)
        }
    }
}
