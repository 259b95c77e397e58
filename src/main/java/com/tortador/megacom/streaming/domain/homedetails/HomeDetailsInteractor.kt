/*
 * Builds the home-screen and album-detail streams and records listened tracks. It takes its
 * repositories and currentLanguage from BaseInteractor, and every stream here is subscribed on the
 * io scheduler.
 */
package com.tortador.megacom.streaming.domain.homedetails

import com.tortador.megacom.streaming.domain.global.AlbumMelodiesDataModel
import com.tortador.megacom.streaming.domain.global.BaseInteractor
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class HomeDetailsInteractor: BaseInteractor() {

    /**
     * zip waits for one item from each of the seven sources and pairs them by index, so a model
     * emits only once every list has arrived. It completes when the shortest source does, and an
     * error in any source fails the whole stream.
     */
    fun getHomeData(): Flowable<HomeDataModel> =
        Flowable.zip(
            melodyRepository.getFourRandomMelodies(),
            melodyRepository.getFiveRandomNoveltyMelodies(),
            compilationRepository.getFiveRandomCompilations(currentLanguage),
            melodyRepository.getMostListenedMelodies(),
            albumRepository.getNoveltyAlbums(),
            artistRepository.getHomeArtistPreviewList(currentLanguage),
            genresRepository.getPopularGenres(currentLanguage),
            HomeDataModel()
        )
            .subscribeOn(Schedulers.io())

    /**
     * combineLatest first emits once both album and tracks have arrived, then again whenever
     * either one emits, pairing it with the other's latest value.
     */
    fun loadAlbumTracks(id: Long): Observable<AlbumMelodiesDataModel> =
        Observable.combineLatest(
            albumRepository.getAlbumById(id, currentLanguage).toObservable(),
            melodyRepository.getAlbumMelodies(id).toObservable(),
            AlbumMelodiesDataModel()
        )
        .subscribeOn(Schedulers.io())

    /**
     * The token comes from checkLoginAndGetToken; the track id goes in as melodyId.
     */
    fun addListenTrackHistory(id: Long): Completable =
        checkLoginAndGetToken()
            .flatMapCompletable {
                // This runs only after the token has been emitted. If checkLoginAndGetToken
                // errors, no history call is made and the Completable fails.
                subscriberMediaRepository.addListenTrackHistory(it, id)
            }
            .subscribeOn(Schedulers.io())

}
