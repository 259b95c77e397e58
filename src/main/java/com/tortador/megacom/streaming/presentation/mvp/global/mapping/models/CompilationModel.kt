/*
 * Compilation card data: title, the melody and artist counts, and pictureUrl; equality compares
 * all four.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.models

data class CompilationModel(
        val title: String,
        val melodiesAmount: Int,
        val artistsAmount: Int,
        val pictureUrl: String)
