/*
 * Declares msisdn sign-in calls: login emits one String, and the other call only completes or
 * fails.
 */
package com.tortador.megacom.streaming.domain.global.repositories

import io.reactivex.Completable
import io.reactivex.Single

interface AuthRepository {
    fun getOrRecoveryPassword(msisdn: String): Completable
    fun login(msisdn: String, code: String): Single<String>
}
