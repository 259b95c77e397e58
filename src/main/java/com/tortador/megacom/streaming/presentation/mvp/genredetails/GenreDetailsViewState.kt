/*
 * Stands between the genre details presenter and its views, turning each view call into a stored
 * command and forwarding it to every attached view. All fourteen methods share one sequence: build
 * a command holding the arguments, queue it, stop if no view is attached, call each view, then let
 * the queue's strategy run its after-step. Each command is an inner class whose apply repeats the
 * same view call with its stored values, which is how the queue replays history into a view that
 * attaches later. Every command uses AddToEndStrategy, so nothing is replaced and replays follow
 * call order.
 */
package com.tortador.megacom.streaming.presentation.mvp.genredetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.GenreDataUIModel

class `GenreDetailsView$$State` : MvpViewState<GenreDetailsView>(), GenreDetailsView {

    /**
     * The id and model travel together in one command, so a replay opens the menu for the melody
     * named at call time.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val viewCommand = ShowMelodyMenuCommand(id, melody)
        mViewCommands.beforeApply(viewCommand)

        // mViews can be null until a view first attaches; in that case afterApply is skipped too
        // and only the queued copy remains.
        if (mViews == null || mViews.isEmpty())
            return

        for (view in mViews) {
            view.showMelodyMenu(id, melody)
        }

        mViewCommands.afterApply(viewCommand)
    }

    /**
     * The position is stored with the id and model, so a replayed call passes the same pos the
     * original call had.
     */
    override fun showAlbumMenu(id: Long, album: AlbumModel, pos: Int) {
        val viewCommand = ShowAlbumMenuCommand(id, album, pos)
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty())
            return

        for (view in mViews) {
            view.showAlbumMenu(id, album, pos)
        }

        mViewCommands.afterApply(viewCommand)
    }

    /**
     * The command stays queued under AddToEndStrategy, so a view that attaches after this call
     * receives showAuthDialog again, with the same target, during replay.
     */
    override fun showAuthDialog(target: Int) {
        val viewCommand = ShowAuthDialogCommand(target)
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty())
            return

        for (view in mViews) {
            view.showAuthDialog(target)
        }

        mViewCommands.afterApply(viewCommand)
    }

    /**
     * Title and subtitle are queued as one command, so a replay restores them as a pair.
     */
    override fun setTitle(title: String, subtitle: String) {
        val viewCommand = SetTitleCommand(title, subtitle)
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty())
            return

        for (view in mViews) {
            view.setTitle(title, subtitle)
        }

        mViewCommands.afterApply(viewCommand)
    }

    /**
     * Each progress update is appended rather than replacing the previous one: calls with 10, 20
     * and 30 while no view is attached replay as three updates in that order, leaving the view at
     * 30.
     */
    override fun updatePlayerProgress(progress: Int) {
        val viewCommand = UpdatePlayerProgressCommand(progress)
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty())
            return

        for (view in mViews) {
            view.updatePlayerProgress(progress)
        }

        mViewCommands.afterApply(viewCommand)
    }

    /**
     * Mini-player toggles accumulate too; the last queued call is the last one a replaying view
     * receives.
     */
    override fun setMiniPLayer(isEnabled: Boolean) {
        val viewCommand = SetMiniPLayerCommand(isEnabled)
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty())
            return

        for (view in mViews) {
            view.setMiniPLayer(isEnabled)
        }

        mViewCommands.afterApply(viewCommand)
    }

    /**
     * Calls with true and then false replay as two calls, ending on false.
     */
    override fun setPLaying(isPLaying: Boolean) {
        val viewCommand = SetPLayingCommand(isPLaying)
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty())
            return

        for (view in mViews) {
            view.setPLaying(isPLaying)
        }

        mViewCommands.afterApply(viewCommand)
    }

    /**
     * The position is not range-checked here and reaches views unchanged.
     */
    override fun setPLayingTrackPosition(position: Int) {
        val viewCommand = SetPLayingTrackPositionCommand(position)
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty())
            return

        for (view in mViews) {
            view.setPLayingTrackPosition(position)
        }

        mViewCommands.afterApply(viewCommand)
    }

    override fun setShuffle(isEnabled: Boolean) {
        val viewCommand = SetShuffleCommand(isEnabled)
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty())
            return

        for (view in mViews) {
            view.setShuffle(isEnabled)
        }

        mViewCommands.afterApply(viewCommand)
    }

    /**
     * Loading show and hide are separate commands, so a replay re-runs each show/hide pair in
     * order instead of jumping to the final state.
     */
    override fun showLoading() {
        val viewCommand = ShowLoadingCommand()
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty())
            return

        for (view in mViews) {
            view.showLoading()
        }

        mViewCommands.afterApply(viewCommand)
    }

    override fun hideLoading() {
        val viewCommand = HideLoadingCommand()
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty())
            return

        for (view in mViews) {
            view.hideLoading()
        }

        mViewCommands.afterApply(viewCommand)
    }

    override fun showNoInternet() {
        val viewCommand = ShowNoInternetCommand()
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty())
            return

        for (view in mViews) {
            view.showNoInternet()
        }

        mViewCommands.afterApply(viewCommand)
    }

    /**
     * showSnackbar comes from the base view; because it is queued like the rest, a view attaching
     * later is shown each earlier message again.
     */
    override fun showSnackbar(message: String) {
        val viewCommand = ShowSnackbarCommand(message)
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty())
            return

        for (view in mViews) {
            view.showSnackbar(message)
        }

        mViewCommands.afterApply(viewCommand)
    }

    /**
     * The model is stored as passed, without a copy, so a replay hands views the same object.
     */
    override fun showContent(model: GenreDataUIModel) {
        val viewCommand = ShowContentCommand(model)
        mViewCommands.beforeApply(viewCommand)

        if (mViews == null || mViews.isEmpty())
            return

        for (view in mViews) {
            view.showContent(model)
        }

        mViewCommands.afterApply(viewCommand)
    }

    /**
     * Captures the model at call time; apply replays it into any view the queue hands it.
     */
    inner class ShowContentCommand : ViewCommand<GenreDetailsView> {
        val model: GenreDataUIModel

        constructor(model: GenreDataUIModel) : super("showContent", AddToEndStrategy::class.java) {
            this.model = model
        }

        override fun apply(view: GenreDetailsView) {
            view.showContent(model)
        }
    }

    /**
     * Commands without arguments need only their tag and strategy, so they use the
     * primary-constructor form.
     */
    inner class ShowLoadingCommand : ViewCommand<GenreDetailsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: GenreDetailsView) {
            view.showLoading()
        }
    }

    inner class HideLoadingCommand : ViewCommand<GenreDetailsView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: GenreDetailsView) {
            view.hideLoading()
        }
    }

    inner class ShowNoInternetCommand : ViewCommand<GenreDetailsView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: GenreDetailsView) {
            view.showNoInternet()
        }
    }

    /**
     * The message is fixed when the command is queued, so a replay shows that text.
     */
    inner class ShowSnackbarCommand : ViewCommand<GenreDetailsView> {
        val message: String

        constructor(message: String) : super("showSnackbar", AddToEndStrategy::class.java) {
            this.message = message
        }

        override fun apply(view: GenreDetailsView) {
            view.showSnackbar(message)
        }
    }

    /**
     * The flag is held in a val, so the queued value cannot change before replay.
     */
    inner class SetShuffleCommand : ViewCommand<GenreDetailsView> {
        val isEnabled: Boolean

        constructor(isEnabled: Boolean) : super("setShuffle", AddToEndStrategy::class.java) {
            this.isEnabled = isEnabled
        }

        override fun apply(view: GenreDetailsView) {
            view.setShuffle(isEnabled)
        }
    }

    inner class SetPLayingTrackPositionCommand : ViewCommand<GenreDetailsView> {
        val position: Int

        constructor(position: Int) : super("setPLayingTrackPosition", AddToEndStrategy::class.java) {
            this.position = position
        }

        override fun apply(view: GenreDetailsView) {
            view.setPLayingTrackPosition(position)
        }
    }

    inner class SetPLayingCommand : ViewCommand<GenreDetailsView> {
        val isPLaying: Boolean

        constructor(isPLaying: Boolean) : super("setPLaying", AddToEndStrategy::class.java) {
            this.isPLaying = isPLaying
        }

        override fun apply(view: GenreDetailsView) {
            view.setPLaying(isPLaying)
        }
    }

    inner class SetMiniPLayerCommand : ViewCommand<GenreDetailsView> {
        val isEnabled: Boolean

        constructor(isEnabled: Boolean) : super("setMiniPLayer", AddToEndStrategy::class.java) {
            this.isEnabled = isEnabled
        }

        override fun apply(view: GenreDetailsView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    /**
     * Holds one progress value; many instances can sit in the queue at once, one per update.
     */
    inner class UpdatePlayerProgressCommand : ViewCommand<GenreDetailsView> {
        val progress: Int

        constructor(progress: Int) : super("updatePlayerProgress", AddToEndStrategy::class.java) {
            this.progress = progress
        }

        override fun apply(view: GenreDetailsView) {
            view.updatePlayerProgress(progress)
        }
    }

    /**
     * Keeps both strings so apply restores title and subtitle in a single view call.
     */
    inner class SetTitleCommand : ViewCommand<GenreDetailsView> {
        val title: String
        val subtitle: String
        constructor(title: String, subtitle: String) : super("setTitle", AddToEndStrategy::class.java) {
            this.title = title
            this.subtitle = subtitle
        }

        override fun apply(view: GenreDetailsView) {
            view.setTitle(title, subtitle)
        }
    }

    /**
     * apply can run long after the original call, whenever the queue replays into a newly attached
     * view.
     */
    inner class ShowAuthDialogCommand : ViewCommand<GenreDetailsView> {
        val target: Int

        constructor(target: Int) : super("showAuthDialog", AddToEndStrategy::class.java) {
            this.target = target
        }

        override fun apply(view: GenreDetailsView) {
            view.showAuthDialog(target)
        }
    }

    inner class ShowMelodyMenuCommand : ViewCommand<GenreDetailsView> {
        val id: Long
        val melody: MelodyModel
        constructor(id: Long, melody: MelodyModel) : super("showMelodyMenu", AddToEndStrategy::class.java) {
            this.id = id
            this.melody = melody
        }

        override fun apply(view: GenreDetailsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    /**
     * Stores all three arguments because showAlbumMenu takes them together; apply passes them back
     * in their original order.
     */
    inner class ShowAlbumMenuCommand : ViewCommand<GenreDetailsView> {
        val id: Long
        val album: AlbumModel
        val pos: Int
        constructor(id: Long, album: AlbumModel, pos: Int) : super("showAlbumMenu", AddToEndStrategy::class.java) {
            this.id = id
            this.album = album
            this.pos = pos
        }

        override fun apply(view: GenreDetailsView) {
            view.showAlbumMenu(id, album, pos)
        }
    }

}
