package com.tortador.megacom.streaming.domain.tutorialdetails

import com.tortador.megacom.streaming.domain.global.BaseInteractor

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class TutorialDetailsInteractor : BaseInteractor() {

    /**
     * True only the first time it is ever read: the stored flag is cleared on reading.
     */
    fun isFirstStart(): Single<Boolean> {
        return preferencesRepository.isFirstStart()
                .subscribeOn(Schedulers.io())
    }
}
