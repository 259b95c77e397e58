/*
 * Converts compilation detail data into its UI model. The compilation's title, melody count and
 * picture URL fill a CompilationModel, with a fixed -1 as the third argument. The melodies are
 * read from inside the compilation itself, while the artists come from the separate artists list
 * on the data model.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers

import com.tortador.megacom.streaming.domain.compilationdetails.CompilationDataModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.CompilationModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.CompilationDataUIModel

import io.reactivex.functions.Function

class CompilationDataModelMapper : Function<CompilationDataModel, CompilationDataUIModel> {

    override fun apply(model: CompilationDataModel): CompilationDataUIModel {
        val compilation = CompilationModel(
            model.compilation.title,
            model.compilation.melodiesAmount,
            -1,
            model.compilation.pictureUrl
        )
        val melodies = convertMelodies(model.compilation.melodies)
        val artists = convertArtists(model.artists)
        return CompilationDataUIModel(
            compilation = compilation,
            melodies = melodies,
            artists = artists
        )
    }

}
