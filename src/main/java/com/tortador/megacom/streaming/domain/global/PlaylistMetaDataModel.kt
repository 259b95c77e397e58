/*
 * RxJava combiner used by loadPlayLists to pair a playlist with its melodies, stored in its own
 * fields.
 */
package com.tortador.megacom.streaming.domain.global

import com.tortador.megacom.streaming.domain.global.models.Melody
import com.tortador.megacom.streaming.domain.global.models.Playlist
import io.reactivex.functions.BiFunction

class PlaylistMetaDataModel : BiFunction<Playlist, List<Melody>, PlaylistMetaDataModel> {

    lateinit var playlist: Playlist
    lateinit var melodies: List<Melody>


    /**
     * Overwrites both fields and returns this, so each playlist needs its own instance to keep
     * separate results.
     */
    override fun apply(playlist: Playlist, melodies: List<Melody>): PlaylistMetaDataModel {
        this.playlist = playlist
        this.melodies = melodies
        return this
    }

}
