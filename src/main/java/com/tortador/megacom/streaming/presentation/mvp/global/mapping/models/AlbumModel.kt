/*
 * Album card data: text fields, the melodiesAmount count and pictureUrl; equality compares all
 * six.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.models

data class AlbumModel(
        val title: String,
        val artist: String,
        val year: String,
        val genre: String,
        val melodiesAmount: Int,
        val pictureUrl: String)
