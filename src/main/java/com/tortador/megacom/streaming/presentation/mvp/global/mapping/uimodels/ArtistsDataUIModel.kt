/*
 * Wraps one list of ArtistModel; equality compares its elements in order.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels

import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.ArtistModel

data class ArtistsDataUIModel(
        val artists: List<ArtistModel>)
