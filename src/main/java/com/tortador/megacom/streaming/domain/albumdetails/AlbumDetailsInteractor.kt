/*
 * Builds album-screen streams from repositories inherited from BaseInteractor, passing
 * currentLanguage to localized lookups. getAlbumData loads the album first and then combines it
 * with its artist, melodies, the artist's albums and popular genres into one reused
 * AlbumDataModel. getAlbumMelodies pairs the album with its melodies. Both subscribe on the io
 * scheduler.
 */
package com.tortador.megacom.streaming.domain.albumdetails

import com.tortador.megacom.streaming.domain.global.AlbumMelodiesDataModel
import com.tortador.megacom.streaming.domain.global.BaseInteractor

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class AlbumDetailsInteractor : BaseInteractor() {

    /**
     * Because of flatMap, each album emission starts another combination alongside any earlier
     * one. Nothing is emitted until every one of the five sources has emitted at least once.
     */
    fun getAlbumData(id: Long): Flowable<AlbumDataModel> =
            albumRepository.getAlbumById(id, currentLanguage)
                    .subscribeOn(Schedulers.io())
                    .flatMap { album ->
                        Flowable.combineLatest(
                                Flowable.just(album),
                                artistRepository.getArtistById(album.artistId, currentLanguage),
                                melodyRepository.getAlbumMelodies(album),
                                albumRepository.getAlbumsByArtistId(album.artistId),
                                genresRepository.getPopularGenres(currentLanguage),
                                AlbumDataModel()
                        )
                    }

    /**
     * The Flowable sources are converted to Observables before combining. The result re-emits
     * whenever either the album or its melodies change.
     */
    fun getAlbumMelodies(id: Long): Observable<AlbumMelodiesDataModel> =
            Observable.combineLatest(
                    albumRepository.getAlbumById(id, currentLanguage).toObservable(),
                    melodyRepository.getAlbumMelodies(id).toObservable(),
                    AlbumMelodiesDataModel()
            )
                    .subscribeOn(Schedulers.io())
}
