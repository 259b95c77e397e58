/*
 * Runs a compilations screen: construction starts a load that shows loading, fetches all
 * compilations, keeps the raw list, maps it for display and hands the result to the view state on
 * the main thread. An error switches to the no-connection state, and completion hides loading.
 * openCompilation reads the kept list by position and navigates to "COLLECTION" with that item's
 * id, so it needs a list to have been delivered first.
 */
package com.tortador.megacom.streaming.presentation.mvp.compilationsdetails

import android.os.Bundle
import com.arellomobile.mvp.InjectViewState
import com.tortador.megacom.streaming.domain.compilationsdetails.CompilationsDetailsInteractor
import com.tortador.megacom.streaming.domain.global.models.Compilation
import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.CompilationsDataModelMapper
import io.reactivex.android.schedulers.AndroidSchedulers

@InjectViewState
class CompilationsDetailsPresenter : AbsPresenter<CompilationsDetailsView>() {

    private val compilationsDetailsInteractor = CompilationsDetailsInteractor()
    private lateinit var content: List<Compilation>

    init {
        loadContent()
        compilationsDetailsInteractor.updateSubscriberState()
    }

    fun loadContent() {
        viewState.showLoading()

        compilationsDetailsInteractor.getAllCompilations()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { content = it }
            .map(CompilationsDataModelMapper())
            .subscribe(viewState::showContent, {
                viewState.showNoInternet()
            }, viewState::hideLoading)
    }

    fun openCompilation(pos: Int) {
        val bundle = Bundle().apply {
            putLong("id", content[pos].id)
        }

        router.navigateTo("COLLECTION", bundle)
    }
}
