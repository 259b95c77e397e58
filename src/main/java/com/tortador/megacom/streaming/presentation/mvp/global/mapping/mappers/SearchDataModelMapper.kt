/*
 * Converts search results into one UI model. It combines four converted result lists (melodies,
 * albums, compilations, artists) with four result counts taken from the domain model. The counts
 * are nullable in the source and are forced to non-null here.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers

import com.tortador.megacom.streaming.domain.searchdetails.SearchDataModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.ArtistModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.CompilationModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.SearchDataUIModel

import io.reactivex.functions.Function

class SearchDataModelMapper : Function<SearchDataModel, SearchDataUIModel> {
    override fun apply(model: SearchDataModel): SearchDataUIModel {
        val melodies: List<MelodyModel> = convertMelodies(model.melodies)
        val albums: List<AlbumModel> = convertAlbums(model.albums, "")
        val compilations: List<CompilationModel> =
            convertCompilations(model.compilations)
        val artists: List<ArtistModel> = convertArtists(model.artists)
        // Each !! throws NullPointerException if its count is null, so one missing count fails the
        // whole mapping.
        val melodiesAmount: Int = model.melodiesAmount!!
        val artistsAmount: Int = model.artistAmount!!
        val albumsAmount: Int = model.albumAmount!!
        val compilationsAmount: Int = model.compilationAmount!!
        // The counts come first, then the lists in the order melodies, artists, albums,
        // compilations, which differs from the order in which they were converted above.
        return SearchDataUIModel(
            melodiesAmount,
            artistsAmount,
            albumsAmount,
            compilationsAmount,
            melodies,
            artists,
            albums,
            compilations
        )
    }
}
