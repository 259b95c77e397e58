/*
 * RxJava combiner that pairs an album with its melody list by storing both in its own fields.
 */
package com.tortador.megacom.streaming.domain.global

import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.global.models.Melody
import io.reactivex.functions.BiFunction

class AlbumMelodiesDataModel : BiFunction<Album, List<Melody>, AlbumMelodiesDataModel> {

    lateinit var album: Album
    lateinit var melodies: List<Melody>

    /**
     * Overwrites both fields and returns this same instance, so reusing one combiner replaces
     * earlier results.
     */
    override fun apply(album: Album, melodies: List<Melody>): AlbumMelodiesDataModel {
        this.album = album
        this.melodies = melodies
        return this
    }

}
