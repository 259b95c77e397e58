/*
 * Loads the subscriber's music library. After the login check it reads the stored token, then zips
 * melodies, playlists and albums into one MusicLibraryDataModel. Album melodies are loaded
 * separately by combining the album with its tracks.
 */
package com.tortador.megacom.streaming.domain.musiclibrarydetails

import com.tortador.megacom.streaming.domain.global.AlbumMelodiesDataModel
import com.tortador.megacom.streaming.domain.global.BaseSubscriberInteractor
import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.global.models.Melody

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class MusicLibraryDetailsInteractor : BaseSubscriberInteractor() {

    fun loadMusicLibrary(): Single<MusicLibraryDataModel> {
        // login check, then the stored token
        return isLogin()
            .subscribeOn(Schedulers.io())
            .flatMap { preferencesRepository.getToken() }
            .flatMap { token ->
                // load melodies, playlists and albums together
                return@flatMap Single.zip(
                    loadMelodies(token),
                    loadPlayLists(token),
                    loadAlbums(token),
                    MusicLibraryDataModel()
                )
            }
    }

    /**
     * A failure here becomes an empty list, so the zip can still emit; errors from loadAlbums are
     * not caught and fail the whole library load.
     */
    private fun loadMelodies(token: String): Single<List<Melody>> =
        subscriberMediaRepository.getRecLibMelodies(token)
            .onErrorResumeNext(Function { Single.just(arrayListOf()) })

    private fun loadAlbums(token: String): Single<List<Album>> =
        subscriberMediaRepository.getRecLibAlbums(token)

    /**
     * combineLatest emits once both sources have emitted, and again each time either one emits;
     * AlbumMelodiesDataModel builds every combined value.
     */
    fun getAlbumMelodies(id: Long): Observable<AlbumMelodiesDataModel> =
        Observable.combineLatest(
            albumRepository
                .getAlbumById(id, currentLanguage)
                .toObservable(),
            melodyRepository
                .getAlbumMelodies(id)
                .toObservable(),
            AlbumMelodiesDataModel())
            .subscribeOn(Schedulers.io())

}
