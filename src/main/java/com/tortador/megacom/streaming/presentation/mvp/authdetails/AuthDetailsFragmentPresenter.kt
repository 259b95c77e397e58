/*
 * Drives a two-step phone login: the user enters a number, then asks for a password or says they
 * already have one, then submits a code. Each action calls AuthDetailsInteractor, moves the result
 * to the main thread, and turns success or the exception type into view commands such as a loading
 * indicator, a step change, an alert or a snackbar. msisdn and code are set from outside before
 * the actions run. login reads both, so the number from the first step must still be set. A
 * successful login marks the result OK and leaves through the router.
 */
package com.tortador.megacom.streaming.presentation.mvp.authdetails

import android.annotation.SuppressLint
import com.arellomobile.mvp.InjectViewState
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.domain.authdetails.AuthDetailsInteractor
import com.tortador.megacom.streaming.domain.global.exceptions.BlockedFor24HoursException
import com.tortador.megacom.streaming.domain.global.exceptions.BlockedFor5MinException
import com.tortador.megacom.streaming.domain.global.exceptions.NoInternetException
import com.tortador.megacom.streaming.domain.global.exceptions.NotActiveSubscriptionException
import com.tortador.megacom.streaming.domain.global.exceptions.NotAuthorizedException
import com.tortador.megacom.streaming.domain.global.exceptions.NotFoundException
import com.tortador.megacom.streaming.domain.global.exceptions.ShortMsisdnException
import com.tortador.megacom.streaming.domain.global.exceptions.UserNotFoundException
import com.tortador.megacom.streaming.domain.global.exceptions.WrongAuthenticationException
import com.tortador.megacom.streaming.domain.global.exceptions.WrongNumberException
import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

@InjectViewState
@SuppressLint("CheckResult")
class AuthDetailsFragmentPresenter : AbsPresenter<AuthDetailsFragmentView>() {

    /**
     * One interactor per presenter, created here and not injected.
     */
    private val authDetailsInteractor: AuthDetailsInteractor = AuthDetailsInteractor()

    /**
     * The setter strips every character except digits and dots, so "+996 (555) 12-34" is stored as
     * "9965551234".
     */
    var msisdn: String = ""
        set(value) {
            // Keep only digits and dots
            field = value.replace("[^0-9.]".toRegex(), "")
        }

    /**
     * Stored as given; login only checks it for emptiness.
     */
    var code: String = ""

    /**
     * Runs at construction, before any view attaches; the command is queued by the view state and
     * shown once a view attaches.
     */
    init {
        viewState.showFirstStep()

        authDetailsInteractor.updateSubscriberState()
    }

    /**
     * Shows loading first, and both outcomes hide it before showing anything else.
     */
    fun getPassword() {
        viewState.showLoading()

        authDetailsInteractor.getPassword(msisdn)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Action {
                    viewState.hideLoading()
                    viewState.showSecondStep()
                },
                Consumer { e ->
                    viewState.hideLoading()

                    // A short number and a wrong number share the same alert text; any exception
                    // not listed falls back to auth_alert_text_6.
                    if (e is ShortMsisdnException) {
                        viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_9))
                    } else if (e is WrongNumberException) {
                        viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_9))
                    } else if (e is UserNotFoundException) {
                        viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_7))
                    } else if (e is NoInternetException) {
                        // A missing connection is shown as a snackbar, not an alert.
                        viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                    } else {
                        viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_6))
                    }
                })
    }

    /**
     * No loading indicator here. Every error branch shows auth_alert_text_9, whatever the
     * exception type.
     */
    fun alreadyHavePassword() {
        authDetailsInteractor.alreadyHavePassword(msisdn)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Action { viewState.showSecondStep() },
                Consumer { e ->
                    if (e is WrongNumberException) {
                        viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_9))
                    } else if (e is ShortMsisdnException) {
                        viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_9))
                    } else {
                        viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_9))
                    }
                })
    }

    /**
     * An empty code is rejected locally with auth_alert_text_3, without calling the interactor.
     */
    fun login() {
        if (code.isEmpty()) {
            viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_3))
        } else {
            viewState.showLoading()

            authDetailsInteractor.login(msisdn, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Action {
                        // Hide loading and record the OK result before router.exit, so the result
                        // is set before the screen leaves.
                        viewState.hideLoading()
                        viewState.setResultOk()
                        router.exit()
                    },
                    Consumer  { e ->
                        viewState.hideLoading()

                        // Bad credentials map to auth_alert_text_3, a 5-minute block to text_5 and
                        // a 24-hour block to text_10. Not found, an inactive subscription and
                        // unknown errors map to text_6.
                        if (e is NotFoundException) {
                            viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_6))
                        } else if (e is NotAuthorizedException) {
                            viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_3))
                        } else if (e is WrongAuthenticationException) {
                            viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_3))
                        } else if (e is NoInternetException) {
                            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                        } else if (e is NotActiveSubscriptionException) {
                            viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_6))
                        } else if (e is BlockedFor5MinException) {
                            viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_5))
                        } else if (e is BlockedFor24HoursException) {
                            viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_10))
                        } else {
                            viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_6))
                        }
                    })
        }
    }

    /**
     * Only switches the view back to the first step; msisdn and code keep their values.
     */
    fun goBack() {
        viewState.showFirstStep()
    }

}
