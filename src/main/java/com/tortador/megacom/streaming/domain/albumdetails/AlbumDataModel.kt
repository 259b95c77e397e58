/*
 * Collects an album, its artist, its melodies, other albums and genres into one object by serving
 * as the combining function for RxJava's five-source combineLatest. Each apply call overwrites the
 * fields on this same instance and returns it, so every emission of a stream is one shared,
 * mutable object.
 */
package com.tortador.megacom.streaming.domain.albumdetails

import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.global.models.Artist
import com.tortador.megacom.streaming.domain.global.models.Melody
import com.tortador.megacom.streaming.domain.global.models.Tag

import io.reactivex.functions.Function5

class AlbumDataModel : Function5<Album, Artist, List<Melody>, List<Album>, List<Tag>, AlbumDataModel> {
    /**
     * Reading any of these before apply has run throws UninitializedPropertyAccessException.
     */
    lateinit var album: Album
    lateinit var artist: Artist
    lateinit var melodies: List<Melody>
    lateinit var albums: List<Album>
    lateinit var genres: List<Tag>

    override fun apply(album: Album, artist: Artist, melodies: List<Melody>, albums: List<Album>, genres: List<Tag>): AlbumDataModel
            = this.apply {
        this.album = album
        this.artist = artist
        this.melodies = melodies
        this.albums = albums
        this.genres = genres
    }
}
