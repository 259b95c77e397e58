/*
 * Acts as the zipper for Single.zip. apply stores the three loaded lists in this same instance and
 * returns it, so one object holds melodies, playlists and albums together.
 */
package com.tortador.megacom.streaming.domain.musiclibrarydetails

import com.tortador.megacom.streaming.domain.global.PlaylistMetaDataModel
import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.global.models.Melody

import io.reactivex.functions.Function3

class MusicLibraryDataModel : Function3<List<Melody>, List<PlaylistMetaDataModel>, List<Album>, MusicLibraryDataModel> {

    /**
     * Unset until apply runs; reading any of these fields earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var melodies: List<Melody>

    lateinit var playLists: List<PlaylistMetaDataModel>

    lateinit var albums: List<Album>

    override fun apply(
        melodies: List<Melody>,
        playLists: List<PlaylistMetaDataModel>,
        albums: List<Album>
    ): MusicLibraryDataModel {
        this.melodies = melodies
        this.playLists = playLists
        this.albums = albums
        return this
    }

}
