/*
 * Records every call made on the compilations view as a command object and forwards it to each
 * attached view. Each method builds its command and hands it to the command queue first. Then, if
 * any views are attached, it calls them directly and finally lets the queue's strategy run its
 * after-step. Because the queue already holds the command when no view is present, a view that
 * attaches later is brought up to date by replay. All four commands use AddToEndStrategy, so
 * repeated calls stack up and replay in call order.
 */
package com.tortador.megacom.streaming.presentation.mvp.compilationsdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.CompilationsDataUIModel

class `CompilationsDetailsView$$State` : MvpViewState<CompilationsDetailsView>(), CompilationsDetailsView {

    override fun showLoading() {
        val viewCommand = ShowLoadingCommand()
        // Queuing comes before the attachment check; if the two were swapped, calls made while no
        // view is attached would be lost.
        mViewCommands.beforeApply(viewCommand)

        // mViews can be null before any view has attached; returning here also skips afterApply,
        // leaving only the queued copy.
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

    override fun showContent(model: CompilationsDataUIModel) {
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
     * Keeps the mapped model so that a replay passes views the same object the live call passed.
     */
    inner class ShowContentCommand : ViewCommand<CompilationsDetailsView> {
        val model: CompilationsDataUIModel

        constructor(model: CompilationsDataUIModel) : super("showContent", AddToEndStrategy::class.java) {
            this.model = model
        }

        override fun apply(view: CompilationsDetailsView) {
            view.showContent(model)
        }
    }

    inner class ShowLoadingCommand : ViewCommand<CompilationsDetailsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationsDetailsView) {
            view.showLoading()
        }
    }

    inner class HideLoadingCommand : ViewCommand<CompilationsDetailsView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationsDetailsView) {
            view.hideLoading()
        }
    }

    inner class ShowNoInternetCommand : ViewCommand<CompilationsDetailsView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationsDetailsView) {
            view.showNoInternet()
        }
    }

}
