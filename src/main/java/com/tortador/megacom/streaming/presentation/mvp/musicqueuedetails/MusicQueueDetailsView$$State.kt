/*
 * Implements MusicQueueDetailsView by turning each call into a command held in the shared
 * mViewCommands queue, then calling every attached view in mViews. Each method registers first
 * and, when no view is attached, returns early without afterApply, so the queue keeps the call for
 * the next view. The inner command classes hold the call's arguments and repeat the call from
 * apply.
 */
package com.tortador.megacom.streaming.presentation.mvp.musicqueuedetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel

/**
 * Records each MusicQueueDetailsView call as a command, then forwards it to every attached view.
 * All commands use AddToEndStrategy, so they stay queued in call order and are replayed to a view
 * that attaches later.
 */
class `MusicQueueDetailsView$$State` : MvpViewState<MusicQueueDetailsView>(), MusicQueueDetailsView {

    /**
     * The command is registered before the view check, so a snackbar requested while the screen is
     * detached still reaches the next view that attaches.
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
     * target is stored and forwarded as it is; nothing here reads its value.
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
     * The id and model are stored together, and apply passes both back in the order of the
     * original call.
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

    override fun showMusicQueueMenu() {
        val command = ShowMusicQueueMenuCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showMusicQueueMenu()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Every playing-flag call is kept: true, false, true leaves three commands, and a late view
     * receives them in that order, ending on true.
     */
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
     * Title and subtitle are separate commands, so each keeps its own sequence in the queue and
     * both replay in the order they were called.
     */
    override fun setTitle(title: String) {
        val command = SetTitleCommand(title)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setTitle(title)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * count is an Int that is passed straight through; any turning of it into text happens in the
     * view.
     */
    override fun setSubtitle(count: Int) {
        val command = SetSubtitleCommand(count)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setSubtitle(count)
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
     * This is queued like the rest, so a view attaching after this call still receives
     * queueCleared, placed after every command issued before it.
     */
    override fun queueCleared() {
        val command = QueueClearedCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.queueCleared()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The tag string matches the view method name, and AddToEndStrategy places each command after
     * all earlier ones.
     */
    inner class ShowSnackbarCommand(val text: String) : ViewCommand<MusicQueueDetailsView>("showSnackbar", AddToEndStrategy::class.java) {
        override fun apply(view: MusicQueueDetailsView) {
            view.showSnackbar(text)
        }
    }

    inner class ShowAuthDialogCommand(val target: Int) : ViewCommand<MusicQueueDetailsView>("showAuthDialog", AddToEndStrategy::class.java) {
        override fun apply(view: MusicQueueDetailsView) {
            view.showAuthDialog(target)
        }
    }

    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) : ViewCommand<MusicQueueDetailsView>("showMelodyMenu", AddToEndStrategy::class.java) {
        override fun apply(view: MusicQueueDetailsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    /**
     * There are no arguments to store, so a replay only repeats the call.
     */
    inner class ShowMusicQueueMenuCommand : ViewCommand<MusicQueueDetailsView>("showMusicQueueMenu", AddToEndStrategy::class.java) {
        override fun apply(view: MusicQueueDetailsView) {
            view.showMusicQueueMenu()
        }
    }

    inner class SetPlayingCommand(val isPlaying: Boolean) : ViewCommand<MusicQueueDetailsView>("setPlaying", AddToEndStrategy::class.java) {
        override fun apply(view: MusicQueueDetailsView) {
            view.setPlaying(isPlaying)
        }
    }

    inner class SetTitleCommand(val title: String) : ViewCommand<MusicQueueDetailsView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: MusicQueueDetailsView) {
            view.setTitle(title)
        }
    }

    inner class SetSubtitleCommand(val count: Int) : ViewCommand<MusicQueueDetailsView>("setSubtitle", AddToEndStrategy::class.java) {
        override fun apply(view: MusicQueueDetailsView) {
            view.setSubtitle(count)
        }
    }

    /**
     * A replay delivers the position stored at call time, with no bounds check.
     */
    inner class SetPLayingTrackPositionCommand(val position: Int) : ViewCommand<MusicQueueDetailsView>("setPLayingTrackPosition", AddToEndStrategy::class.java) {
        override fun apply(view: MusicQueueDetailsView) {
            view.setPLayingTrackPosition(position)
        }
    }

    /**
     * Like the other commands, apply is how a queued command reaches a view that was not attached
     * when the call was made.
     */
    inner class QueueClearedCommand : ViewCommand<MusicQueueDetailsView>("queueCleared", AddToEndStrategy::class.java) {
        override fun apply(view: MusicQueueDetailsView) {
            view.queueCleared()
        }
    }
}
