/*
 * Wraps a plain melody list in its UI model. It converts each melody in order through
 * convertMelodies, so an empty list gives a UI model with an empty list.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers

import com.tortador.megacom.streaming.domain.global.models.Melody
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.MelodyListDataUIModel

import io.reactivex.functions.Function

class MelodyListDataModelMapper : Function<List<Melody>, MelodyListDataUIModel> {
    override fun apply(model: List<Melody>): MelodyListDataUIModel {
        val list: List<MelodyModel> = convertMelodies(model)
        return MelodyListDataUIModel(list)
    }
}
