/*
 * Playlist data: title, trackCount, artists as plain strings and four picture URLs; the list
 * compares by content.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.models

data class PlaylistModel(
        val title: String,
        val trackCount: Int,
        val artists: List<String>,
        val pictureUrl1: String,
        val pictureUrl2: String,
        val pictureUrl3: String,
        val pictureUrl4: String)
