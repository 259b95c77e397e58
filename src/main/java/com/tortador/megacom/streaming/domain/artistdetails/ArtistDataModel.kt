/*
 * Gathers an artist with their albums, melodies and popular genres by serving as the combining
 * function for RxJava's four-source combineLatest. apply writes all four fields on the same
 * instance and returns it, so every emission is that one object.
 */
package com.tortador.megacom.streaming.domain.artistdetails

import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.global.models.Artist
import com.tortador.megacom.streaming.domain.global.models.Melody
import com.tortador.megacom.streaming.domain.global.models.Tag

import io.reactivex.functions.Function4

class ArtistDataModel : Function4<Artist, List<Album>, List<Melody>, List<Tag>, ArtistDataModel> {
    /**
     * Accessing these before apply runs throws UninitializedPropertyAccessException.
     */
    lateinit var artist: Artist
    lateinit var albums: List<Album>
    lateinit var melodies: List<Melody>
    lateinit var genres: List<Tag>

    override fun apply(artist: Artist, albums: List<Album>, melodies: List<Melody>, genres: List<Tag>): ArtistDataModel
            = this.apply {
        this.artist = artist
        this.albums = albums
        this.melodies = melodies
        this.genres = genres
    }
}
