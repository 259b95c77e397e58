/*
 * Converts one genre's detail data into its UI model. It combines a GenreModel, built from the
 * genre's metadata, with the converted randomAlbums, sixRandomMelodies and sixRandomArtists lists.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers

import com.tortador.megacom.streaming.domain.genredetails.GenreDataModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.GenreModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.GenreDataUIModel

import io.reactivex.functions.Function

class GenreDataModelMapper : Function<GenreDataModel, GenreDataUIModel>  {
    override fun apply(model: GenreDataModel): GenreDataUIModel {
        // The artist list keeps one title per melody, duplicates included. The four picture URLs
        // come from melodies 0 to 3, so fewer than four melodies throws an index error.
        val genre = GenreModel(
            model.genreMetaData.tag.title,
            model.genreMetaData.melodies.map { it.artistTitle },
            model.genreMetaData.melodies[0].pictureUrl,
            model.genreMetaData.melodies[1].pictureUrl,
            model.genreMetaData.melodies[2].pictureUrl,
            model.genreMetaData.melodies[3].pictureUrl
        )
        val albums = convertAlbums(model.randomAlbums, model.genreMetaData.tag.title)
        val melodies = convertMelodies(model.sixRandomMelodies)
        val artists = convertArtists(model.sixRandomArtists)
        return GenreDataUIModel(
            genre = genre,
            albums = albums,
            melodies = melodies,
            artists = artists
        )
    }
}
