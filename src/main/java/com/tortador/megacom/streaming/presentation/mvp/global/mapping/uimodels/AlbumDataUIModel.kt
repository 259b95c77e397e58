/*
 * One album plus its melodies, further AlbumModel entries and genre strings; equality compares all
 * four fields, the lists by content.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels

import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel

data class AlbumDataUIModel(
        val album: AlbumModel,
        val melodies: List<MelodyModel>,
        val albums: List<AlbumModel>,
        val genres: List<String>)
