/*
 * Converts artist detail data into its UI model. The artist's title, melody count and picture URL
 * are copied into an ArtistModel, and the albums, melodies and genres go through the shared
 * convert helpers. The albums receive the first genre's title, so an empty genre list throws an
 * index error.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers

import com.tortador.megacom.streaming.domain.artistdetails.ArtistDataModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.ArtistModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.ArtistDataUIModel

import io.reactivex.functions.Function

class ArtistDataModelMapper : Function<ArtistDataModel, ArtistDataUIModel> {

    override fun apply(model: ArtistDataModel): ArtistDataUIModel {
        val artist = ArtistModel(
            model.artist.title,
            model.artist.melodiesAmount,
            model.artist.pictureUrl
        )
        val albums = convertAlbums(model.albums, model.genres[0].title)
        val melodies = convertMelodies(model.melodies)
        val genres = convertGenres(model.genres)
        return ArtistDataUIModel(
            artist = artist,
            albums = albums,
            melodies = melodies,
            genres = genres
        )
    }

}
