/*
 * Loads all genres with their data when the presenter is created and caches the raw list. It maps
 * each emission to a UI model for the view, and openGenre turns a tapped position into a genre id
 * that it passes to the router.
 */
package com.tortador.megacom.streaming.presentation.mvp.genresdetails

import android.os.Bundle
import com.arellomobile.mvp.InjectViewState
import com.tortador.megacom.streaming.domain.genresdetails.GenreMetaDataModel
import com.tortador.megacom.streaming.domain.genresdetails.GenresDetailsInteractor
import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.GenresDataModelMapper
import io.reactivex.android.schedulers.AndroidSchedulers

@InjectViewState
class GenresDetailsPresenter : AbsPresenter<GenresDetailsView>() {


    private val genreDetailsInteractor = GenresDetailsInteractor()

    private lateinit var content: List<GenreMetaDataModel>


    init {
        loadContent()

        genreDetailsInteractor.updateSubscriberState()
    }

    fun loadContent() {
        viewState.showLoading()

        genreDetailsInteractor.getAllGenresWithGenreData()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { content = it }
                .map(GenresDataModelMapper())
                .subscribe({ viewState.showContent(it) }, { viewState.showNoInternet() }, { viewState.hideLoading() })
    }

    fun openGenre(pos: Int) {
        val data = Bundle().apply {
            // pos must lie within the most recently emitted list.
            putLong("id", content[pos].tag.id)
        }

        router.navigateTo("GENRE", data)
    }

}
