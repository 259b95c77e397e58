/*
 * Base class for interactors that holds its own repository instances and exposes RxJava chains for
 * login checks, favourites, media, playlists, dialog flags and subscriber state. Most server calls
 * first run isLoginCompletable, which errors with NotAuthorizedException when the stored login
 * flag is false. They then read the stored token or msisdn from preferencesRepository and pass it
 * to a repository call. Repositories and resourcesManager are built when the instance is created,
 * using MegacomApplication.context, so that context must be ready before any subclass is
 * constructed. Every method returns a stream for the caller to subscribe to, except
 * updateSubscriberState, which subscribes itself.
 */
package com.tortador.megacom.streaming.domain.global

import android.annotation.SuppressLint

import com.tortador.megacom.streaming.MegacomApplication
import com.tortador.megacom.streaming.data.repositories.AlbumRepositoryImpl
import com.tortador.megacom.streaming.data.repositories.ArtistRepositoryImpl
import com.tortador.megacom.streaming.data.repositories.AuthRepositoryImpl
import com.tortador.megacom.streaming.data.repositories.CompilationRepositoryImpl
import com.tortador.megacom.streaming.data.repositories.GenresRepositoryImpl
import com.tortador.megacom.streaming.data.repositories.MelodyRepositoryImpl
import com.tortador.megacom.streaming.data.repositories.PlaylistRepositoryImpl
import com.tortador.megacom.streaming.data.repositories.PreferencesRepositoryImpl
import com.tortador.megacom.streaming.data.repositories.SubscriberMediaRepositoryImpl
import com.tortador.megacom.streaming.domain.global.exceptions.DuplicatePlaylistNameException
import com.tortador.megacom.streaming.domain.global.exceptions.NotAuthorizedException
import com.tortador.megacom.streaming.domain.global.exceptions.TooManyPlaylistsException
import com.tortador.megacom.streaming.domain.global.models.Language
import com.tortador.megacom.streaming.domain.global.models.SubscriberState
import com.tortador.megacom.streaming.presentation.mvp.global.AndroidResourceManager

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

/**
 * Suppresses the unused-result lint because updateSubscriberState drops the disposables returned
 * by its subscribe calls.
 */
@SuppressLint("CheckResult")
open class BaseInteractor {

    val albumRepository: AlbumRepositoryImpl = AlbumRepositoryImpl()
    val artistRepository: ArtistRepositoryImpl = ArtistRepositoryImpl()
    val genresRepository: GenresRepositoryImpl = GenresRepositoryImpl()
    val melodyRepository: MelodyRepositoryImpl = MelodyRepositoryImpl()
    /**
     * Stores the login flag, token, msisdn, code, dialog flag and subscriber state that the chains
     * below read and write.
     */
    val preferencesRepository: PreferencesRepositoryImpl = PreferencesRepositoryImpl(MegacomApplication.context)
    val playlistRepositories: PlaylistRepositoryImpl = PlaylistRepositoryImpl()
    val authRepository: AuthRepositoryImpl = AuthRepositoryImpl()
    val compilationRepository: CompilationRepositoryImpl = CompilationRepositoryImpl()
    val subscriberMediaRepository: SubscriberMediaRepositoryImpl = SubscriberMediaRepositoryImpl()
    val resourcesManager: AndroidResourceManager = AndroidResourceManager(MegacomApplication.context)

    /**
     * Read once when the instance is built, so the value stays fixed for the life of the instance.
     */
    val currentLanguage: Language = resourcesManager.getLanguage()

    fun checkNeedDialog(): Completable {
        // Completes only when the stored flag is true. When it is false, the inner source signals
        // neither completion nor error, so anything chained after it does not run.
        return preferencesRepository.isDialogLimitedNeeded()
            .flatMapCompletable { flag ->
                CompletableSource { cs ->
                    when (flag) {
                        true -> {
                            cs.onComplete()
                        }
                        else -> {
                        }
                    }
                }
            }
            .subscribeOn(Schedulers.io())
    }

    fun setDialogLimitedNeed(): Completable {
        return preferencesRepository.setDialogLimitedNeeded()
            .subscribeOn(Schedulers.io())
    }

    fun clearDialogLimit(): Completable {
        return preferencesRepository.clearDialogLimit()
            .subscribeOn(Schedulers.io())
    }

    /**
     * Emits the repository's favourite check for the track, using the token from
     * checkLoginAndGetToken. It fails with NotAuthorizedException when the user is not logged in.
     */
    fun checkMelody(id: Long): Single<Boolean> {
        return checkLoginAndGetToken().flatMap {
            playlistRepositories.checkTrackInFavorite(it, id)
        }
    }

    fun addTrackToMedia(trackId: Long): Completable {
        return checkLoginAndGetToken()
            .flatMapCompletable {
                playlistRepositories.addMelodyToFavorite(it, trackId)
            }
    }

    fun addTracksToMedias(tracksId: List<Long>): Completable {
        return checkLoginAndGetToken()
            .flatMapCompletable {
                playlistRepositories.addMelodiesToFavorite(it, tracksId)
            }
    }

    /**
     * Deletion goes through subscriberMediaRepository, while adding tracks above goes through
     * playlistRepositories.
     */
    fun deleteTrackFromMedia(trackId: Long): Completable {
        return checkLoginAndGetToken()
            .flatMapCompletable {
                subscriberMediaRepository.deleteTrackFromMedia(it, trackId)
            }
    }

    fun addAlbumToMedia(albumId: Long): Completable {
        return checkLoginAndGetToken()
            .flatMapCompletable {
                subscriberMediaRepository.addAlbumToMedia(it, albumId)
            }
    }

    fun deleteAlbumFromMedia(albumId: Long): Completable {
        return checkLoginAndGetToken()
            .flatMapCompletable {
                subscriberMediaRepository.deleteAlbumFromMedia(it, albumId)
            }
    }

    /**
     * Uses the stored msisdn instead of the token, after the same login check.
     */
    fun getSubscriberState(): Single<SubscriberState> {
        return getMsisdn()
            .flatMap {
                subscriberMediaRepository.subscriberStatus(it)
            }
    }

    /**
     * toSingleDefault("") only turns completion into a value so that flatMap can chain the token
     * read, and the empty string is ignored. If the login check fails, getToken is never called
     * and NotAuthorizedException reaches the caller.
     */
    fun checkLoginAndGetToken(): Single<String> {
        return isLoginCompletable()
            .subscribeOn(Schedulers.io())
            .toSingleDefault("")
            .flatMap { preferencesRepository.getToken() }
    }

    /**
     * Same gate as checkLoginAndGetToken, but yields the stored msisdn.
     */
    fun getMsisdn(): Single<String> {
        return isLoginCompletable()
            .subscribeOn(Schedulers.io())
            .toSingleDefault("")
            .flatMap { preferencesRepository.getMsisdn() }
    }

    /**
     * Logs in again with the stored code and msisdn, then saves the returned token. No login-flag
     * check is made first.
     */
    fun refresh(): Completable {
        return preferencesRepository.getCode().subscribeOn(Schedulers.io())
            .flatMap { code ->
                preferencesRepository.getMsisdn().flatMap { authRepository.login(it, code) }
            }.flatMapCompletable {
                preferencesRepository.setToken(it)
            }
    }

    /**
     * Maps the stored boolean to completion when true or NotAuthorizedException when false. The
     * callers above rely on this error to stop their chains.
     */
    fun isLoginCompletable(): Completable {
        return preferencesRepository.isLogin()
            .flatMapCompletable { flag ->
                CompletableSource { cs ->
                    when (flag) {
                        true -> {
                            cs.onComplete()
                        }
                        else -> {
                            cs.onError(NotAuthorizedException())
                        }
                    }
                }
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Never emits false: a false flag becomes a NotAuthorizedException error, so callers must
     * handle the error path for logged-out users.
     */
    fun isLogin(): Single<Boolean> {
        return preferencesRepository.isLogin()
            .flatMap { login ->
                Single.create<Boolean> { e ->
                    when (login) {
                        true -> {
                            e.onSuccess(login)
                        }
                        else -> {
                            e.onError(NotAuthorizedException())
                        }
                    }
                }
            }
    }

    /**
     * Flattens the artist's melody list and keeps only each melodyMarketplaceId, in the original
     * order. An empty list yields an empty list.
     */
    fun getArtistTracksIds(id: Long): Single<List<Long>> {
        return melodyRepository.getArtistMelodies(id)
            .subscribeOn(Schedulers.io())
            .flatMapIterable { it }
            .map { md -> md.melodyMarketplaceId }
            .toList()
    }

    /**
     * Repeats the login-and-token chain inline, then creates the playlist with the given title and
     * ids, passing ids through even when null.
     */
    fun addMelodies(title: String, ids: List<Long>?): Completable {
        return isLoginCompletable()
            .subscribeOn(Schedulers.io())
            .toSingleDefault("")
            .flatMap { preferencesRepository.getToken() }
            .flatMapCompletable { token ->
                playlistRepositories.addMelodies(token, title, ids)
            }
            .onErrorResumeNext { it ->
                if (it is HttpException) {
                    // An HTTP error whose message contains "Too Many Requests" is rethrown as
                    // TooManyPlaylistsException, so presenters can show a playlist-limit message.
                    if (it.message().contains("Too Many Requests"))
                        return@onErrorResumeNext Completable.error(TooManyPlaylistsException())
                    if (it is DuplicatePlaylistNameException) {
                        return@onErrorResumeNext Completable.error(DuplicatePlaylistNameException())
                    }
                }


                // Every other error, including NotAuthorizedException from the login gate, passes
                // through unchanged.
                return@onErrorResumeNext Completable.error(it)
            }

    }

    fun logout(): Completable {
        return preferencesRepository.logout().subscribeOn(Schedulers.io())
    }

    /**
     * Fire-and-forget: it fetches the subscriber state, stores its state flag and discards the
     * result. Errors other than NotAuthorizedException are swallowed without changing the stored
     * state.
     */
    fun updateSubscriberState() {
        getSubscriberState()
            .flatMapCompletable { it ->
                preferencesRepository.setSubscriberState(it.state)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {},
                {
                    // A logged-out user is recorded as not subscribed, so the stored state does
                    // not keep a value from an earlier session.
                    if (it is NotAuthorizedException) {
                        preferencesRepository.setSubscriberState(false).subscribe()
                    }
                }
            )
    }

    fun getSubscriberDownloads(): Single<Int> {
        return checkLoginAndGetToken()
            .flatMap {
                subscriberMediaRepository.subscriberDownloads(it)
            }
    }

    /**
     * The melody id is an Int here, unlike the Long ids used elsewhere, and is passed with the
     * token to the download call.
     */
    fun download(melody: Int): Completable {
        return checkLoginAndGetToken()
            .flatMapCompletable {

                subscriberMediaRepository.download(it, melody)
            }
    }

    /**
     * Playback is gated only by the login flag: it completes for logged-in users and errors with
     * NotAuthorizedException otherwise.
     */
    fun player(): Completable {
        return isLoginCompletable()
    }
}
