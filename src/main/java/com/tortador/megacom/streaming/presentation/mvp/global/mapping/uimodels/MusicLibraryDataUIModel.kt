/*
 * A library held as three lists (melodies, playlists and albums) with no header model; equality
 * compares all three lists by content.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels

import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.PlaylistModel

data class MusicLibraryDataUIModel(
        val melodies: List<MelodyModel>,
        val playlists: List<PlaylistModel>,
        val albums: List<AlbumModel>)
