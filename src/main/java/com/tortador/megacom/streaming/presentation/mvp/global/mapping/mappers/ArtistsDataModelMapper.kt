/*
 * Turns a list of domain artists into the artists UI model through the shared convertArtists
 * helper, with nothing else added or changed.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers

import com.tortador.megacom.streaming.domain.global.models.Artist
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.ArtistsDataUIModel

import io.reactivex.functions.Function

class ArtistsDataModelMapper : Function<List<Artist>, ArtistsDataUIModel> {

    override fun apply(model: List<Artist>): ArtistsDataUIModel {
        val artists = convertArtists(model)
        return ArtistsDataUIModel(artists = artists)
    }
}
