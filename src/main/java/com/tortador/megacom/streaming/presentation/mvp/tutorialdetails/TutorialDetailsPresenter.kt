/*
 * Decides the tutorial screen's start path: the interactor's first-start flag, observed on the
 * main thread, either has the view build its UI or routes to HOME. It can also ask the interactor
 * to clear a dialog limit.
 */
package com.tortador.megacom.streaming.presentation.mvp.tutorialdetails

import com.arellomobile.mvp.InjectViewState
import com.tortador.megacom.streaming.domain.tutorialdetails.TutorialDetailsInteractor
import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter
import io.reactivex.android.schedulers.AndroidSchedulers

@InjectViewState
class TutorialDetailsPresenter : AbsPresenter<TutorialDetailsView>() {

    private val tutorialDetailsInteractor = TutorialDetailsInteractor()

    fun checkFirstStart() {
        tutorialDetailsInteractor.isFirstStart()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe{ isFirstStart ->
                if (isFirstStart) viewState.lazyInitUi()
                else startHome()
            }
    }

    fun clearDialogLimit(){
        tutorialDetailsInteractor.clearDialogLimit()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {})
    }

    fun startHome(){
        router.navigateTo("HOME")
    }

}
