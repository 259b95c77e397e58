/*
 * Maps a list of domain compilations into the compilations UI model, handing the conversion of
 * each item to the shared convertCompilations helper.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers

import com.tortador.megacom.streaming.domain.global.models.Compilation
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.CompilationsDataUIModel

import io.reactivex.functions.Function

class CompilationsDataModelMapper : Function<List<Compilation>, CompilationsDataUIModel> {
    override fun apply(model: List<Compilation>): CompilationsDataUIModel {
        val compilations = convertCompilations(model)
        return CompilationsDataUIModel(compilations = compilations)
    }
}
