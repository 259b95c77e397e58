/*
 * Pairs one playlist with its melodies: as a zip combiner, apply fills both lateinit fields and
 * returns this instance, so each playlist needs its own new instance, as loadPlayLists creates.
 */
package com.tortador.megacom.streaming.domain.chooseplaylistdetails

import com.tortador.megacom.streaming.domain.global.models.Melody
import com.tortador.megacom.streaming.domain.global.models.Playlist
import io.reactivex.functions.BiFunction

class PlaylistMetaDataModel :
        BiFunction<Playlist, List<Melody>, PlaylistMetaDataModel> {

    lateinit var playlist: Playlist
    lateinit var melodies: List<Melody>

    override fun apply(playlist: Playlist, melodies: List<Melody>): PlaylistMetaDataModel {
        this.playlist = playlist
        this.melodies = melodies
        return this
    }
}
