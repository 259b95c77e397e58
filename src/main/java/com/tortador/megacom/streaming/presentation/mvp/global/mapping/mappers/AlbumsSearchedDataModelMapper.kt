/*
 * Wraps a list of searched albums into the album list UI model. It converts them with an empty
 * string in the place where the other mappers pass a genre title.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers

import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.AlbumListDataUIModel

import io.reactivex.functions.Function

class AlbumsSearchedDataModelMapper : Function<List<Album>, AlbumListDataUIModel> {
    override fun apply(model: List<Album>): AlbumListDataUIModel {
        val list = convertAlbums(model, "")
        return AlbumListDataUIModel(albums = list)
    }
}
