/*
 * Wraps the inherited authRepository and preferencesRepository with phone-number validation and
 * error translation for sign-in. Each method returns a Completable subscribed on the io scheduler.
 * Password requests and the no-network check go through AuthValidator first. Login goes straight
 * to the repository, turns HTTP failures into domain exceptions by status code and response text,
 * and on success saves the token and credentials.
 */
package com.tortador.megacom.streaming.domain.authdetails

import com.tortador.megacom.streaming.domain.global.BaseInteractor
import com.tortador.megacom.streaming.domain.global.exceptions.BlockedFor24HoursException
import com.tortador.megacom.streaming.domain.global.exceptions.BlockedFor5MinException
import com.tortador.megacom.streaming.domain.global.exceptions.LoginAttemptsExceededException
import com.tortador.megacom.streaming.domain.global.exceptions.NotActiveSubscriptionException
import com.tortador.megacom.streaming.domain.global.exceptions.NotAuthorizedException
import com.tortador.megacom.streaming.domain.global.exceptions.NotFoundException
import com.tortador.megacom.streaming.domain.global.exceptions.UserNotFoundException
import com.tortador.megacom.streaming.domain.global.exceptions.WrongAuthenticationException
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class AuthDetailsInteractor : BaseInteractor() {
    /**
     * AuthValidator has no fields, so one instance serves every call.
     */
    private val validator = AuthValidator()

    /**
     * The password request runs only after the number passes validation; validation errors skip
     * the repository and reach the subscriber unchanged.
     */
    fun getPassword(msisdn: String): Completable {
        return validator
                .validateMsisdn(msisdn)
                .flatMapCompletable {
                    authRepository.getOrRecoveryPassword(msisdn)
                }
                .onErrorResumeNext {
                    if (it is HttpException) {
                        // Only an HTTP error whose body mentions UserNotFoundException becomes the
                        // domain exception; other HTTP errors fall through and are re-emitted as
                        // is.
                        if (it.response().errorBody()!!.string().contains("UserNotFoundException")) {
                            return@onErrorResumeNext Completable.error(UserNotFoundException())
                        }
                    }
                    Completable.error(it)
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Makes no network call: completes if the number is valid, otherwise fails with
     * ShortMsisdnException or WrongNumberException, discarding the validated string.
     */
    fun alreadyHavePassword(msisdn: String): Completable {
        return validator.validateMsisdn(msisdn)
                .toCompletable()
                .subscribeOn(Schedulers.io())
    }

    /**
     * Unlike getPassword, the number is not validated here; errors are mapped before
     * flatMapCompletable, so a failed login never reaches the preferences write.
     */
    fun login(msisdn: String, password: String): Completable {
        return authRepository
                .login(msisdn, password)
                .onErrorResumeNext {
                    if (it is HttpException) {
                        when (it.code()) {
                            401 -> {
                                // For 401 the body text separates an inactive subscription from a
                                // plain authorization failure.
                                return@onErrorResumeNext if (it.response().errorBody()!!.string().contains("Subscription is not active")) {
                                    Single.error(NotActiveSubscriptionException())
                                } else {
                                    Single.error(NotAuthorizedException())
                                }
                            }
                            403 -> {
                                // The body is read into a string once because an OkHttp response
                                // body can be consumed only once and three checks need it;
                                // unmatched 403 bodies re-emit the original exception.
                                val errorBodyStr = it.response().errorBody()!!.string()
                                return@onErrorResumeNext when {
                                    errorBodyStr.contains("LoginAttemptsExceeded") -> Single.error(LoginAttemptsExceededException())
                                    errorBodyStr.contains("Wrong authentication") -> Single.error(WrongAuthenticationException())
                                    errorBodyStr.contains("Wrong credentials") -> Single.error(WrongAuthenticationException())
                                    else -> Single.error(it)
                                }
                            }
                            404 -> {
                                return@onErrorResumeNext Single.error(NotFoundException())
                            }
                            // 423 and 429 are mapped by status alone, without reading the body.
                            423 -> return@onErrorResumeNext Single.error(BlockedFor24HoursException())
                            429 -> return@onErrorResumeNext Single.error(BlockedFor5MinException())
                            else -> {
                                return@onErrorResumeNext Single.error(it)
                            }
                        }
                    } else return@onErrorResumeNext Single.error(it)
                }
                .flatMapCompletable {
                    // The token and credentials are stored only after a successful login, with
                    // isSubscribed always true here.
                    preferencesRepository.setLoginAndPass(
                            token = it,
                            msisdn = msisdn,
                            pass = password,
                            isSubscribed = true
                    )
                }
                .subscribeOn(Schedulers.io())
    }
}
