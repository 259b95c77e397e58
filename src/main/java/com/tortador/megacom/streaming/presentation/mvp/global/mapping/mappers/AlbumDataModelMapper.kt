/*
 * Converts album detail data into its UI model by passing each part through the shared convert
 * helpers. The first genre's title goes to both the album conversion and the related-albums
 * conversion, so model.genres must hold at least one entry or the index lookup throws.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers

import com.tortador.megacom.streaming.domain.albumdetails.AlbumDataModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.AlbumDataUIModel

import io.reactivex.functions.Function

class AlbumDataModelMapper : Function<AlbumDataModel, AlbumDataUIModel> {

    override fun apply(model: AlbumDataModel): AlbumDataUIModel {
        val album = convertAlbum(model.album, model.genres[0].title)
        val melodies = convertMelodies(model.melodies)
        val albums = convertAlbums(model.albums, model.genres[0].title, model.album)
        val genres = convertGenres(model.genres)
        return AlbumDataUIModel(
            album = album,
            melodies = melodies,
            albums = albums,
            genres = genres
        )
    }

}
