/*
 * Builds genre and album screen data by merging repository streams, using model objects as the
 * combiner functions; both methods subscribe on the IO scheduler.
 */
package com.tortador.megacom.streaming.domain.genredetails

import com.tortador.megacom.streaming.domain.genresdetails.GenreMetaDataModel
import com.tortador.megacom.streaming.domain.global.AlbumMelodiesDataModel
import com.tortador.megacom.streaming.domain.global.BaseInteractor

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class GenreDetailsInteractor : BaseInteractor() {

    fun getGenreData(id: Long): Flowable<GenreDataModel>{
        // The inner combineLatest yields a GenreMetaDataModel per update of the tag or its five
        // melodies, and zip pairs that by index with the next album, melody and artist lists, so a
        // later tag update waits for new items from all three.
        return Flowable.zip(
                Flowable.combineLatest(
                        genresRepository.getTagById(id, currentLanguage),
                        melodyRepository.getFiveGenreMelodies(id),
                        GenreMetaDataModel()
                ),
                albumRepository.getSixRandomGenreAlbums(id, currentLanguage),
                melodyRepository.getFifteenGenreMelodies(id),
                artistRepository.getSixGenreArtists(id, currentLanguage),
                GenreDataModel()
        ).subscribeOn(Schedulers.io())
    }

    fun getAlbumMelodies(id: Long): Observable<AlbumMelodiesDataModel>{
        // Emits again whenever the album or its melodies emit, once each has emitted at least
        // once.
        return Observable.combineLatest(
                albumRepository.getAlbumById(id, currentLanguage).toObservable(),
                melodyRepository.getAlbumMelodies(id).toObservable(),
                AlbumMelodiesDataModel()
        ).subscribeOn(Schedulers.io())
    }

}
