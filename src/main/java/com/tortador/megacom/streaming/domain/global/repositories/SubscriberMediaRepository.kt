package com.tortador.megacom.streaming.domain.global.repositories

import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.global.models.Melody
import com.tortador.megacom.streaming.domain.global.models.SubscriberState
import io.reactivex.Completable
import io.reactivex.Single

interface SubscriberMediaRepository  {
    fun subscriberStatus(token: String): Single<SubscriberState>

    fun subscriberDownloads(token: String): Single<Int>

    /**
     * Takes a hash rather than a token, as does addListenTrackHistory.
     */
    fun download(hash: String, id: Int): Completable

    /**
     * HomeDetailsInteractor passes the value from checkLoginAndGetToken as hash and the track id
     * as melodyId.
     */
    fun addListenTrackHistory(hash: String, melodyId: Long) : Completable

    /**
     * Добавить альбом к себе в медиатеку
     */
    fun addAlbumToMedia(token: String, albumId: Long): Completable

    /**
     * Удалить альбом из Медиатеки
     */
    fun deleteAlbumFromMedia(token: String, albumId: Long): Completable

    /**
     * Track counterpart of deleteAlbumFromMedia.
     */
    fun deleteTrackFromMedia(token: String, melodyId: Long): Completable

    /**
     * Проверить, добавлен ли конкретный альбом в медиатеку
     */
    fun checkAlbumInMedia(token: String, albumId: Long): Single<Boolean>

    fun getRecLibAlbums(token: String): Single<List<Album>>

    fun getRecLibMelodies(token: String): Single<List<Melody>>
}
