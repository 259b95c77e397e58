/*
 * Maps the playlist-chooser data to a UI model. Each playlist becomes a card through
 * convertPlaylists, which keeps the source order.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers

import com.tortador.megacom.streaming.domain.chooseplaylistdetails.ChoosePlaylistMetaDataModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.PlaylistModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.PlaylistsDataUIModel

import io.reactivex.functions.Function

class PlaylistsDataModelMapper : Function<ChoosePlaylistMetaDataModel, PlaylistsDataUIModel> {
    override fun apply(model: ChoosePlaylistMetaDataModel): PlaylistsDataUIModel {
        // Each card has deduplicated artist titles and up to four cover URLs, with "" for any
        // missing cover.
        val list: List<PlaylistModel> = convertPlaylists(model.playlists)
        return PlaylistsDataUIModel(list)
    }
}
