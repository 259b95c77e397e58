/*
 * Checks whether an album is in the subscriber's media: it first gets a token through
 * checkLoginAndGetToken, then queries subscriberMediaRepository with it.
 */
package com.tortador.megacom.streaming.domain.menudetails

import com.tortador.megacom.streaming.domain.global.BaseInteractor

import io.reactivex.Single

class MenuDetailsInteractor : BaseInteractor() {

    fun checkAlbum(id: Long): Single<Boolean> {
        return checkLoginAndGetToken()
            .flatMap { token ->
                return@flatMap subscriberMediaRepository.checkAlbumInMedia(token, id)
            }
    }
}
