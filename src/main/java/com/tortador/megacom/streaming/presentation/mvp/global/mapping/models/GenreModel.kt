/*
 * Genre data: title, artists as plain strings, and four picture URLs, compared field by field.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.models

data class GenreModel(
        val title: String,
        val artists: List<String>,
        val pictureUrl1: String,
        val pictureUrl2: String,
        val pictureUrl3: String,
        val pictureUrl4: String)
