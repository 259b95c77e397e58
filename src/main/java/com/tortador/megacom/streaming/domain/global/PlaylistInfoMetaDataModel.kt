/*
 * RxJava combiner that pairs a playlist with its melody list by storing both in its own fields.
 */
package com.tortador.megacom.streaming.domain.global

import com.tortador.megacom.streaming.domain.global.models.Melody
import com.tortador.megacom.streaming.domain.global.models.Playlist
import io.reactivex.functions.BiFunction

class PlaylistInfoMetaDataModel : BiFunction<Playlist, List<Melody>, PlaylistInfoMetaDataModel> {

    lateinit var playlist: Playlist
    lateinit var melodies: List<Melody>


    /**
     * Overwrites both fields and returns this, so one instance only holds the latest pair; reading
     * a field before any call throws.
     */
    override fun apply(playlist: Playlist, melodies: List<Melody>): PlaylistInfoMetaDataModel {
        this.playlist = playlist
        this.melodies = melodies
        return this
    }

}
