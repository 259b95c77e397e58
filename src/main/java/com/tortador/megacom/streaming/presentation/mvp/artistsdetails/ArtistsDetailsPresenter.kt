/*
 * Drives the artist list screen by loading the first page at construction and later pages on
 * request. Each load switches the interactor's Flowable to the main thread and records the raw
 * Artist objects in content. It then maps them to an ArtistsDataUIModel and pushes the model to
 * viewState. Paging and openArtist both read content, so a first load must have filled it
 * beforehand.
 */
package com.tortador.megacom.streaming.presentation.mvp.artistsdetails

import android.annotation.SuppressLint
import android.os.Bundle
import com.arellomobile.mvp.InjectViewState
import com.tortador.megacom.streaming.domain.artistsdetails.ArtistsDetailsInteractor
import com.tortador.megacom.streaming.domain.global.models.Artist
import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.ArtistsDataModelMapper
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

@InjectViewState
@SuppressLint("CheckResult")
class ArtistsDetailsPresenter : AbsPresenter<ArtistsDetailsView>() {
    companion object {
        const val LIMIT = 20
    }

    private val artistsDetailsInteractor = ArtistsDetailsInteractor()
    private lateinit var content: MutableList<Artist>

    /**
     * Runs at construction, after artistsDetailsInteractor is set, because property initialisers
     * declared above the init block run first.
     */
    init {
        loadContent()
        artistsDetailsInteractor.updateSubscriberState()
    }

    fun loadContent() {
        firstLoading(artistsDetailsInteractor.getAllArtistPageable(1, LIMIT))
    }

    fun loadContent(count: Int) {
        // count is the number of items already shown: 40 gives 40 / 20 + 1 = page 3, and 45 also
        // gives page 3 through integer division.
        val page = calcPage(count)
        pagingLoading(artistsDetailsInteractor.getAllArtistPageable(page, LIMIT))
    }

    /**
     * pos indexes content, which holds every loaded Artist in arrival order; a pos past its end
     * throws.
     */
    fun openArtist(pos: Int) {
        val data = Bundle().apply {
            putLong("id", content[pos].id)
        }
        router.navigateTo("ARTIST", data)
    }

    private fun firstLoading(flowable: Flowable<List<Artist>>) {
        viewState.showLoading()

        flowable.observeOn(AndroidSchedulers.mainThread())
            .map {
                // Replaces content on every first load, so a reload discards artists added by
                // earlier paging.
                content = it.toMutableList()
                return@map it
            }
            .map(ArtistsDataModelMapper())
            .subscribe(
                {
                    viewState.showContent(it)
                    // A first page shorter than LIMIT is the whole list, so paging ends here too.
                    if (it.artists.count() < LIMIT) viewState.finishLoadingMore()
                },
                {
                    viewState.hideLoading()
                    viewState.showNoInternet()
                },
                {
                    viewState.hideLoading()
                }
            )
    }

    private fun pagingLoading(flowable: Flowable<List<Artist>>) {
        viewState.showLoadingMore()

        flowable.observeOn(AndroidSchedulers.mainThread())
            .map {
                // Appends to the list set by firstLoading; calling this before that has run throws
                // for the uninitialised lateinit.
                content.addAll(it)
                return@map it
            }
            .map(ArtistsDataModelMapper())
            .subscribe(
                {
                    viewState.showContentMore(it)
                    // A full page of 20 keeps paging open; a page of, say, 13 ends it.
                    if (it.artists.count() < LIMIT) viewState.finishLoadingMore()
                },
                {
                    viewState.hideLoadingMore()
                    viewState.showErrorDialog()
                },
                {
                    viewState.hideLoadingMore()
                }
            )
    }

    // Pages are numbered from 1.
    private fun calcPage(count: Int): Int = count / LIMIT + 1
}
