/*
 * Builds the genres UI model by turning each genre metadata entry into a GenreModel, in input
 * order. An empty input gives an empty genre list.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers

import com.tortador.megacom.streaming.domain.genresdetails.GenreMetaDataModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.GenreModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.GenresDataUIModel

import io.reactivex.functions.Function

class GenresDataModelMapper : Function<List<GenreMetaDataModel>, GenresDataUIModel> {
    override fun apply(model: List<GenreMetaDataModel>): GenresDataUIModel {
        val data = mutableListOf<GenreModel>()
        model.forEach { metaData ->
            val artistTitles = arrayListOf<String>()
            metaData.melodies.forEach { artistTitles.add(it.artistTitle) }
            // Distinct artist titles of the genre
            val uniqueArtistTitles = hashSetOf<String>()
            uniqueArtistTitles.addAll(artistTitles)
            // Every genre needs at least four melodies for the picture URLs. Because the artist
            // titles pass through a hash set, their order in the list does not follow the order of
            // the melodies.
            data.add(
                GenreModel(metaData.tag.title,
                uniqueArtistTitles.toList(),
                metaData.melodies[0].pictureUrl,
                metaData.melodies[1].pictureUrl,
                metaData.melodies[2].pictureUrl,
                metaData.melodies[3].pictureUrl)
            )
        }
        return GenresDataUIModel(genres = data)
    }
}
