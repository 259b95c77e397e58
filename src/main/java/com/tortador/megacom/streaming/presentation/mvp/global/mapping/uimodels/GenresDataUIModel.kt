/*
 * Wraps one list of GenreModel; equality compares its elements in order.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels

import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.GenreModel

data class GenresDataUIModel(
        val genres: List<GenreModel>)
