/*
 * Buffers and forwards the genre details view calls. Each method wraps its call in a command,
 * hands it to the command queue, then calls every attached view. Every command uses
 * AddToEndStrategy, so the queue keeps commands in call order and replays them to views that
 * attach later.
 */
package com.tortador.megacom.streaming.presentation.mvp.genresdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.GenresDataUIModel

class `GenresDetailsView$$State` : MvpViewState<GenresDetailsView>(), GenresDetailsView {

    override fun showContent(model: GenresDataUIModel) {
        val command = ShowContentCommand(model)
        mViewCommands.beforeApply(command)
        // With no attached view the method returns before afterApply, but beforeApply has already
        // queued the command, so a view that attaches later still gets it.
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showContent(model)
        }
        mViewCommands.afterApply(command)
    }

    override fun showLoading() {
        val command = ShowLoadingCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showLoading()
        }
        mViewCommands.afterApply(command)
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.hideLoading()
        }
        mViewCommands.afterApply(command)
    }

    override fun showNoInternet() {
        val command = ShowNoInternetCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showNoInternet()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Like the other commands, apply only repeats the matching view call when the queue replays it
     * to a view.
     */
    inner class ShowNoInternetCommand : ViewCommand<GenresDetailsView>("showNoInternet", AddToEndStrategy::class.java) {

        override fun apply(view: GenresDetailsView) {
            view.showNoInternet()
        }
    }

    inner class HideLoadingCommand : ViewCommand<GenresDetailsView>("hideLoading", AddToEndStrategy::class.java) {

        override fun apply(view: GenresDetailsView) {
            view.hideLoading()
        }
    }

    inner class ShowLoadingCommand : ViewCommand<GenresDetailsView>("showLoading", AddToEndStrategy::class.java) {

        override fun apply(view: GenresDetailsView) {
            view.showLoading()
        }
    }

    /**
     * Holds the UI model so that a replay shows the same content the presenter sent.
     */
    inner class ShowContentCommand(val arg0: GenresDataUIModel) : ViewCommand<GenresDetailsView>("showContent", AddToEndStrategy::class.java) {

        override fun apply(view: GenresDetailsView) {
            view.showContent(arg0)
        }
    }
}
