/*
 * Gathers what is needed to choose a playlist for a set of tracks. Each getChoosePlaylistData
 * method waits for isLoginCompletable, reads the token from preferencesRepository, and resolves
 * track ids from an album, artist, compilation or single track. It then pairs those ids with the
 * user's playlists and their melodies through loadPlayLists, which returns a
 * ChoosePlaylistMetaDataModel. addMelodies then writes chosen ids into a playlist. The chains
 * subscribe on the io scheduler, so results arrive on background threads.
 */
package com.tortador.megacom.streaming.domain.chooseplaylistdetails

import com.tortador.megacom.streaming.domain.global.BaseInteractor
import com.tortador.megacom.streaming.domain.global.models.Melody
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class ChoosePlaylistInteractor : BaseInteractor() {
    fun getChoosePlaylistDataWithAlbum(id: Long): Single<ChoosePlaylistMetaDataModel> {
        // The empty string only turns the Completable into a Single and is dropped before the
        // token is read. If isLoginCompletable fails, no token is read and the error reaches the
        // subscriber.
        return isLoginCompletable()
                .subscribeOn(Schedulers.io())
                .toSingleDefault("")
                .flatMap { preferencesRepository.getToken() }
                .flatMap {
                    // The album ids Single is only built here; nothing subscribes to it until the
                    // final zip inside loadPlayLists.
                    loadPlayLists(
                            it,
                            getAlbumTracksIds(id)
                    )
                }
    }

    fun getChoosePlaylistDataWithArtist(id: Long): Single<ChoosePlaylistMetaDataModel> {
        return isLoginCompletable()
                .subscribeOn(Schedulers.io())
                .toSingleDefault("")
                .flatMap { preferencesRepository.getToken() }
                .flatMap {
                    loadPlayLists(
                            it,
                            getArtistTracksIds(id)
                    )
                }
    }

    fun getChoosePlaylistDataWithCompilation(ids: List<Long>): Single<ChoosePlaylistMetaDataModel> {
        return isLoginCompletable()
                .subscribeOn(Schedulers.io())
                .toSingleDefault("")
                .flatMap { preferencesRepository.getToken() }
                .flatMap {
                    loadPlayLists(
                            it,
                            getCompilationsTracksIds(ids)
                    )
                }
    }

    fun getChoosePlaylistDataWithSingleTrack(id: Long): Single<ChoosePlaylistMetaDataModel> {
        return isLoginCompletable()
                .subscribeOn(Schedulers.io())
                .toSingleDefault("")
                .flatMap { preferencesRepository.getToken() }
                .flatMap {
                    loadPlayLists(
                            it,
                            getSingleTrackId(id)
                    )
                }
    }

    /**
     * Adds ids to the playlist with the given id using the token; it completes when the repository
     * call does, or carries its error.
     */
    fun addMelodies(id: Long, ids: List<Long>): Completable {
        return isLoginCompletable()
                .subscribeOn(Schedulers.io())
                .toSingleDefault("")
                .flatMap { preferencesRepository.getToken() }
                .flatMapCompletable { playlistRepositories.addMelodies(it, id, ids) }
    }

    /**
     * The token argument is used only to list playlists; each melody request reads the token again
     * from preferencesRepository.
     */
    private fun loadPlayLists(
            token: String,
            trackIds: Single<List<Long>>
    ): Single<ChoosePlaylistMetaDataModel> {
        // flatMap merges per-playlist results as they finish, so the list order may differ from
        // the order getPlaylists returned; a getPlaylists failure fails the whole result.
        return playlistRepositories.getPlaylists(token)
                .flattenAsObservable { it }
                .flatMap { model ->
                    Observable.zip(
                            Observable.just(model),
                            preferencesRepository.getToken()
                                    .flatMapObservable {
                                        melodyRepository.getPlaylistMelodies(it, model.id)
                                                // a playlist whose melodies fail to load is treated as empty
                                                .onErrorResumeNext { _: Throwable -> Single.just(ArrayList<Melody>()) }
                                                .toObservable()
                                    },
                            PlaylistMetaDataModel()
                    )
                }
                .toList()
                .flatMap {
                    // trackIds is subscribed only here, after every playlist's melodies have
                    // loaded, so the id lookup runs after them rather than in parallel; its error
                    // fails the whole result.
                    Single.zip(trackIds, Single.just(it), ChoosePlaylistMetaDataModel())
                }
    }

    private fun getAlbumTracksIds(id: Long): Single<List<Long>> {
        // Each album melody maps to its melodyMarketplaceId in the repository's order; an album
        // with no melodies yields an empty list.
        return melodyRepository.getAlbumMelodies(id, false)
                .subscribeOn(Schedulers.io())
                .flatMapIterable { it }
                .map { it.melodyMarketplaceId }
                .toList()
    }

    private fun getCompilationsTracksIds(ids: List<Long>): Single<List<Long>> {
        return Single.just(ids)
    }

    private fun getSingleTrackId(id: Long): Single<List<Long>> {
        // One track becomes a one-element list, so 42 becomes [42] and follows the same path as
        // album ids.
        return Single.just(listOf(id))
    }
}
