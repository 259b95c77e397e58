/*
 * Loads the user's playlists and attaches each playlist's melodies, giving one
 * PlaylistMetaDataModel per playlist, all collected into a single list.
 */
package com.tortador.megacom.streaming.domain.global

import com.tortador.megacom.streaming.domain.global.models.Melody
import io.reactivex.Observable
import io.reactivex.Single

open class BaseSubscriberInteractor : BaseInteractor() {

    /**
     * A new combiner is made per playlist because apply returns itself. Melodies use the token
     * from preferencesRepository, not the parameter. A failed melody load gives that playlist an
     * empty list. flatMap merges, so list order follows completion.
     */
    fun loadPlayLists(token: String): Single<List<PlaylistMetaDataModel>> =
        playlistRepositories.getPlaylists(token)
            .flattenAsObservable { it }
            .flatMap { p ->
                Observable.combineLatest(Observable.just(p),
                    preferencesRepository
                        .getToken()
                        .flatMapObservable { token ->
                            melodyRepository
                                .getPlaylistMelodies(token, p.id)
                                .onErrorResumeNext { Single.just(arrayListOf<Melody>()) }
                                .toObservable()
                        },
                    PlaylistMetaDataModel())
            }
            .toList()

}
