/*
 * Serves as the zip combiner for the genre screen, holding the genre metadata and album, melody
 * and artist lists on the object once apply has run.
 */
package com.tortador.megacom.streaming.domain.genredetails

import com.tortador.megacom.streaming.domain.genresdetails.GenreMetaDataModel
import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.global.models.Artist
import com.tortador.megacom.streaming.domain.global.models.Melody

import io.reactivex.functions.Function4

class GenreDataModel : Function4<GenreMetaDataModel, List<Album>, List<Melody>, List<Artist>, GenreDataModel> {
    /**
     * These are lateinit, so reading any property before apply has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var genreMetaData: GenreMetaDataModel
    lateinit var randomAlbums: List<Album>
    lateinit var sixRandomMelodies: List<Melody>
    lateinit var sixRandomArtists: List<Artist>

    /**
     * Parameter order must match the order of sources passed to zip; each value goes to its
     * property and this is returned, so one instance backs every emission.
     */
    override fun apply(genreMetaData: GenreMetaDataModel, randomAlbums: List<Album>, sixRandomMelodies: List<Melody>, sixRandomArtists: List<Artist>): GenreDataModel {
        this.genreMetaData = genreMetaData
        this.randomAlbums = randomAlbums
        this.sixRandomMelodies = sixRandomMelodies
        this.sixRandomArtists = sixRandomArtists

        return this
    }
}
