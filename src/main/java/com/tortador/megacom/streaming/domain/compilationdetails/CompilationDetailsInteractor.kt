/*
 * Loads a compilation and its artists by id as two repository streams and pairs them into a
 * CompilationDataModel, subscribing on the IO scheduler.
 */
package com.tortador.megacom.streaming.domain.compilationdetails

import com.tortador.megacom.streaming.domain.global.BaseInteractor

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

class CompilationDetailsInteractor : BaseInteractor() {

    fun getCompilationData(id: Long): Flowable<CompilationDataModel>{
        // zip pairs the nth item of each source, so a new model is emitted only after both streams
        // have emitted again.
        return Flowable.zip(
                compilationRepository.getCompilationById(id, currentLanguage),
                compilationRepository.getCompilationArtistsById(id, currentLanguage),
                CompilationDataModel()
        ).subscribeOn(Schedulers.io())
    }

}
