/*
 * Supplies artist-screen streams built on BaseInteractor's repositories and currentLanguage, each
 * subscribed on the io scheduler. getArtistData loads the artist, then combines it with their
 * albums, melodies and popular genres into one reused ArtistDataModel. addArtistTracksToFavorite
 * fetches the artist's track ids and passes them to addTracksToMedias. getAlbumMelodies mirrors
 * the AlbumDetailsInteractor method of the same name.
 */
package com.tortador.megacom.streaming.domain.artistdetails

import com.tortador.megacom.streaming.domain.global.AlbumMelodiesDataModel
import com.tortador.megacom.streaming.domain.global.BaseInteractor
import com.tortador.megacom.streaming.domain.global.models.Melody

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class ArtistDetailsInteractor : BaseInteractor() {

    /**
     * Each artist emission starts a new combineLatest through flatMap. Nothing is emitted until
     * the albums, melodies and genres sources have each emitted once.
     */
    fun getArtistData(id: Long): Flowable<ArtistDataModel> =
            artistRepository.getArtistById(id, currentLanguage)
                    .subscribeOn(Schedulers.io())
                    .flatMap { artist ->
                        Flowable.combineLatest(
                                Flowable.just(artist),
                                albumRepository.getAlbumsByArtist(artist),
                                melodyRepository.getMelodiesByArtist(artist),
                                genresRepository.getPopularGenres(currentLanguage),
                                ArtistDataModel()
                        )
                    }

    /**
     * Completes after addTracksToMedias finishes for the fetched ids. A failure in either fetching
     * or adding ends the Completable with that error.
     */
    fun addArtistTracksToFavorite(id: Long): Completable =
            getArtistTracksIds(id)
                    .subscribeOn(Schedulers.io())
                    .flatMapCompletable { ids -> addTracksToMedias(ids) }

    fun getAlbumMelodies(id: Long): Observable<AlbumMelodiesDataModel> =
            Observable.combineLatest(
                    albumRepository.getAlbumById(id, currentLanguage).toObservable(),
                    melodyRepository.getAlbumMelodies(id).toObservable(),
                    AlbumMelodiesDataModel()
            )
                    .subscribeOn(Schedulers.io())

    /**
     * Queries melodies by artist id directly, without first loading the Artist as getArtistData
     * does.
     */
    fun getArtistMelodies(id: Long): Flowable<List<Melody>> =
            melodyRepository.getArtistMelodies(id).subscribeOn(Schedulers.io())
}
