/*
 * Provides artist lists from the inherited artistRepository, whole or by page, subscribing each
 * stream on the io scheduler so repository work leaves the caller's thread.
 */
package com.tortador.megacom.streaming.domain.artistsdetails

import com.tortador.megacom.streaming.domain.global.BaseInteractor
import com.tortador.megacom.streaming.domain.global.models.Artist
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

class ArtistsDetailsInteractor : BaseInteractor() {
    fun getAllArtist(): Flowable<List<Artist>> =
            artistRepository.getAllArtists().subscribeOn(Schedulers.io())

    fun getAllArtistPageable(page: Int, pageSize: Int): Flowable<List<Artist>> =
            artistRepository.getAllArtistsPageable(page, pageSize).subscribeOn(Schedulers.io())
}
