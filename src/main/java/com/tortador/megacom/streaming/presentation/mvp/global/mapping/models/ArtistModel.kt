/*
 * Artist card data: title, the melodiesAmount count and pictureUrl; equality compares all three.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.models

data class ArtistModel(
        val title: String,
        val melodiesAmount: Int,
        val pictureUrl: String)
