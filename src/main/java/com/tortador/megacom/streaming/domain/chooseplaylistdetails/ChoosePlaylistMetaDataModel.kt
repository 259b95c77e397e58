/*
 * As the Single.zip combiner, apply stores the requested track ids and the loaded playlist entries
 * on this same instance and returns it; reading either field before apply throws.
 */
package com.tortador.megacom.streaming.domain.chooseplaylistdetails

import io.reactivex.functions.BiFunction

class ChoosePlaylistMetaDataModel :
        BiFunction<List<Long>, List<PlaylistMetaDataModel>, ChoosePlaylistMetaDataModel> {

    lateinit var ids: List<Long>
    lateinit var playlists: List<PlaylistMetaDataModel>

    override fun apply(
            ids: List<Long>,
            playlists: List<PlaylistMetaDataModel>
    ): ChoosePlaylistMetaDataModel {
        this.ids = ids
        this.playlists = playlists
        return this
    }
}
