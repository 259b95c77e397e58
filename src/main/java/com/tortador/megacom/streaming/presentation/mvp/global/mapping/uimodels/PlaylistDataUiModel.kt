/*
 * One PlaylistModel with its melodies; this track list is kept apart from the playlist's own
 * trackCount field.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels

import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.PlaylistModel

data class PlaylistDataUiModel(
        val playlist: PlaylistModel,
        val melodies: List<MelodyModel>)
