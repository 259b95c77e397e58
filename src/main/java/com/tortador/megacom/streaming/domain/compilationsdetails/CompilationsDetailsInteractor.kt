/*
 * Exposes the full compilation list for the current language as a Flowable whose subscription to
 * the repository happens on the IO scheduler.
 */
package com.tortador.megacom.streaming.domain.compilationsdetails

import com.tortador.megacom.streaming.domain.global.BaseInteractor
import com.tortador.megacom.streaming.domain.global.models.Compilation

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

class CompilationsDetailsInteractor : BaseInteractor() {

    fun getAllCompilations(): Flowable<List<Compilation>>{
        return compilationRepository.getAllCompilations(currentLanguage)
                .subscribeOn(Schedulers.io())
    }

}
