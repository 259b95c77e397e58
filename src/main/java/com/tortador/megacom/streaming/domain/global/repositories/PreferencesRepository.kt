/*
 * Declares stored session state: token, code, msisdn and subscription flag. The reactive calls
 * return Completable or Single. isLoginSimple and isSubsribed return a plain Boolean and so run
 * synchronously on the calling thread.
 */
package com.tortador.megacom.streaming.domain.global.repositories

import io.reactivex.Completable
import io.reactivex.Single

interface PreferencesRepository {
    fun setToken(token: String): Completable
    fun setCode(code: String): Completable
    fun setLoginAndPass(token: String, msisdn: String, pass: String, isSubscribed: Boolean): Completable
    fun isFirstStart(): Single<Boolean>
    fun isLogin(): Single<Boolean>
    fun logout(): Completable
    fun getMsisdn(): Single<String>
    fun setSubscriberState(state: String) : Completable
    fun getToken(): Single<String>
    fun getCode(): Single<String>
    fun isLoginSimple(): Boolean
    fun isSubsribed() : Boolean
}
