/*
 * Sends login and password-recovery requests through the authentication service. For login, the
 * phone number and code become an HTTP Basic credential.
 */
package com.tortador.megacom.streaming.data.repositories

import com.tortador.megacom.streaming.data.network.ServiceFactory
import com.tortador.megacom.streaming.domain.global.repositories.AuthRepository

import io.reactivex.Completable
import io.reactivex.Single

import okhttp3.Credentials

class AuthRepositoryImpl : AuthRepository {

    private val authApiService = ServiceFactory.authenticationApiService

    override fun getOrRecoveryPassword(msisdn: String): Completable {
        return authApiService.restorePassword(1, msisdn)
    }

    override fun login(msisdn: String, code: String): Single<String> {
        // OkHttp builds the Basic header value with msisdn as the user and code as the password.
        return authApiService.getAuthToken(Credentials.basic(msisdn, code),
            1, null)
    }
}
