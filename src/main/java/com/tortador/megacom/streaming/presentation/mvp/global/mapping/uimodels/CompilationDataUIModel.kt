/*
 * What CompilationDetailsView$$State stores in ShowContentCommand and hands to showContent: the
 * compilation itself, plus its melodies and artists as separate lists.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels

import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.ArtistModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.CompilationModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel

data class CompilationDataUIModel(
        val compilation: CompilationModel,
        val melodies: List<MelodyModel>,
        val artists: List<ArtistModel>)
