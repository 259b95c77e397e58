/*
 * Implements SubscriberMediaRepository by forwarding each call to the SubscriberMediaApiService
 * that ServiceFactory provides. It returns the service's Single or Completable unchanged, with no
 * caching or mapping, so threading and errors depend entirely on that service. The token passed in
 * by callers is the identifier sent with every request.
 */
package com.tortador.megacom.streaming.data.repositories

import com.tortador.megacom.streaming.data.network.ServiceFactory
import com.tortador.megacom.streaming.data.network.services.SubscriberMediaApiService
import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.global.models.Melody
import com.tortador.megacom.streaming.domain.global.models.SubscriberState
import com.tortador.megacom.streaming.domain.global.repositories.SubscriberMediaRepository

import io.reactivex.Completable
import io.reactivex.Single

class SubscriberMediaRepositoryImpl() : SubscriberMediaRepository{
    private val subscriberMediaApiService: SubscriberMediaApiService = ServiceFactory.subscriberMediaApiService

    /**
     * The five nulls leave the service's extra optional arguments unset, for both melodies and
     * albums.
     */
    override fun getRecLibMelodies(token: String): Single<List<Melody>>  = subscriberMediaApiService.getAllTracksFromMedia(token, null, null, null, null, null)
    override fun getRecLibAlbums(token: String): Single<List<Album>> = subscriberMediaApiService.getAllAlbumsFromMedia(token, null, null, null, null, null)
    override fun checkAlbumInMedia(token: String, albumId: Long): Single<Boolean> = subscriberMediaApiService.checkAlbumInMedia(token, albumId)

    override fun deleteTrackFromMedia(token: String, trackId: Long): Completable = subscriberMediaApiService.deleteTracksFromMedia(token, trackId)

    override fun addAlbumToMedia(token: String, albumId: Long): Completable = subscriberMediaApiService.addAlbumToMedia(token, albumId)

    override fun deleteAlbumFromMedia(token: String, albumId: Long): Completable = subscriberMediaApiService.deleteAlbumFromMedia(token, albumId)

    /**
     * The caller's token is passed as the msisdn argument, so the subscriber is looked up by that
     * value.
     */
    override fun subscriberStatus(token: String): Single<SubscriberState> = subscriberMediaApiService.getSubscriber(msisdn = token)

    override fun subscriberDownloads(token: String): Single<Int> = subscriberMediaApiService.getSubscriberDownloads(token)

    /**
     * The melody id is an Int here, while the other calls take Long ids.
     */
    override fun download(token: String, melody: Int): Completable = subscriberMediaApiService.downloadMelody(token, melody = melody)

    override fun addListenTrackHistory(hash: String, id: Long): Completable =
        subscriberMediaApiService.addListenTrackHistory(hash, melody = id.toInt())
}
