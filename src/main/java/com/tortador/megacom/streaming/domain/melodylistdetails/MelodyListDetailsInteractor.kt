/*
 * Exposes paged melody charts, search results, genre lists and artist lists as Flowables. Each
 * method is one repository call moved onto the io scheduler with subscribeOn. The repositories and
 * currentLanguage come from BaseInteractor. No state is kept here, so the methods can be called in
 * any order.
 */
package com.tortador.megacom.streaming.domain.melodylistdetails

import com.tortador.megacom.streaming.domain.global.BaseInteractor
import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.global.models.Artist
import com.tortador.megacom.streaming.domain.global.models.Compilation
import com.tortador.megacom.streaming.domain.global.models.Melody

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

/**
 * subscribeOn only sets where subscription work starts. Results arrive on whatever thread the
 * repository emits on, so callers choose their own observeOn.
 */
class MelodyListDetailsInteractor : BaseInteractor() {

    // region HOT HITS

    fun getHotHitsMelodies(page: Int, pageSize: Int): Flowable<List<Melody>> =
        melodyRepository.getSortedByLikesMelodies(page, pageSize).subscribeOn(Schedulers.io())

    fun getMostDownloadedMelodies(page: Int, pageSize: Int): Flowable<List<Melody>> =
        melodyRepository.getTopDownloadedMelodies(page, pageSize).subscribeOn(Schedulers.io())

    fun getMostListenedMelodies(page: Int, pageSize: Int): Flowable<List<Melody>> =
        melodyRepository.getMostListenedMelodies(page, pageSize).subscribeOn(Schedulers.io())

    fun getNoveltyMelodies(page: Int, pageSize: Int): Flowable<List<Melody>> =
        melodyRepository.getNoveltyMelodiesSortedByIdMmp(page, pageSize).subscribeOn(Schedulers.io())

    fun getRadioHitsMelodies(page: Int, pageSize: Int): Flowable<List<Melody>> =
        melodyRepository.getRadioHitsMelodies(page, pageSize).subscribeOn(Schedulers.io())

    /**
     * Calls the same repository method as getMostListenedMelodies with the same page and pageSize,
     * so both return the same stream.
     */
    fun getOneHundredTop(
        page: Int,
        pageSize: Int
    ): Flowable<List<Melody>> =
        melodyRepository.getMostListenedMelodies(page, pageSize).subscribeOn(Schedulers.io())


    // endregion

    // region SEARCH LIST

    fun findSearchedAlbums(text: String): Flowable<List<Album>> =
        albumRepository.findAlbums(text, null, null).subscribeOn(Schedulers.io())

    /**
     * Compilation search is the only search here that passes page, pageSize and currentLanguage to
     * its repository.
     */
    fun findSearchedCompilations(
        text: String,
        page: Int,
        pageSize: Int
    ): Flowable<List<Compilation>> =
        compilationRepository.findCompilation(text, page, pageSize, currentLanguage)
            .subscribeOn(Schedulers.io())

    /**
     * Like findSearchedAlbums, this passes null for both paging arguments, so how many results
     * come back is left to the repository.
     */
    fun findSearchedArtists(text: String): Flowable<List<Artist>> =
        artistRepository.findArtists(text, null, null).subscribeOn(Schedulers.io())

    fun findSearchedMelodies(
        text: String,
        page: Int,
        pageSize: Int
    ): Flowable<List<Melody>> =
        melodyRepository.findMelodies(text, page, pageSize).subscribeOn(Schedulers.io())

    // endregion

    // region GENRE MELODIES

    fun getGenreMelodies(idTag: Long, page: Int, pageSize: Int): Flowable<List<Melody>> =
        melodyRepository.getGenreMelodies(idTag, page, pageSize).subscribeOn(Schedulers.io())

    // endregion

    // region ARTIST MELODIES

    fun getArtistMelodies(
        artistId: Long,
        page: Int,
        pageSize: Int
    ): Flowable<List<Melody>> =
        melodyRepository.getMelodiesByArtistId(artistId, page, pageSize).subscribeOn(Schedulers.io())

    // endregion

}
