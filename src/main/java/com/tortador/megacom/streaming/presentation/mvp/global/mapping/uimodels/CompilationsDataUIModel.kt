/*
 * Wraps one list of CompilationModel; equality compares its elements in order.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels

import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.CompilationModel

data class CompilationsDataUIModel(
        val compilations: List<CompilationModel>)
