/*
 * Searches albums, artists, compilations and melodies for a text, fetching each list and its
 * count. All eight Flowables are zipped into a SearchDataModel on the io scheduler.
 */
package com.tortador.megacom.streaming.domain.searchdetails

import com.tortador.megacom.streaming.domain.global.BaseInteractor

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

class SearchDetailsInteractor() : BaseInteractor() {
    /**
     * zip emits only when all eight sources have an item and ends when any one completes. An error
     * in any source fails the whole search. Only the compilation queries receive currentLanguage.
     */
    fun search(text: String): Flowable<SearchDataModel> {
        return Flowable.zip(
            albumRepository.findAlbums(text),
            albumRepository.findAlbumsCount(text),
            artistRepository.findArtists(text),
            artistRepository.findArtistsCount(text),
            compilationRepository.findCompilation(text, currentLanguage),
            compilationRepository.findCompilationCount(text, currentLanguage),
            melodyRepository.findMelodies(text),
            melodyRepository.findMelodiesCount(text),
            SearchDataModel()
        ).subscribeOn(Schedulers.io())
    }
}
