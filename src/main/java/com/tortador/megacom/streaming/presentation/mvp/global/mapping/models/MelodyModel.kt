/*
 * One track's title, artist string and pictureUrl, compared field by field.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.models

data class MelodyModel(
        val title: String,
        val artist: String,
        val pictureUrl: String)
