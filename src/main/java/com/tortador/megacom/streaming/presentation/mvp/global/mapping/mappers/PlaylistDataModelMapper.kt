/*
 * Maps one playlist's domain data to a screen model. The data is read twice: once to convert every
 * melody into the track list, and once to build the header card through convertPlaylist.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers

import com.tortador.megacom.streaming.domain.global.PlaylistInfoMetaDataModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.PlaylistModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.PlaylistDataUiModel

import io.reactivex.functions.Function

class PlaylistDataModelMapper : Function<PlaylistInfoMetaDataModel, PlaylistDataUiModel> {
    override fun apply(model: PlaylistInfoMetaDataModel): PlaylistDataUiModel {
        val list: List<MelodyModel> = convertMelodies(model.melodies)
        // The header lists each artist once, in no fixed order. Covers come from the first four
        // tracks, with "" for missing ones.
        val playlist: PlaylistModel = convertPlaylist(model)
        return PlaylistDataUiModel(playlist, list)
    }
}
