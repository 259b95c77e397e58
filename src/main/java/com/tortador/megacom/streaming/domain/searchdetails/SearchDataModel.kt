/*
 * Holds one search's album, artist, compilation and melody lists with their counts. The instance
 * is itself the Function8 passed to zip, so apply fills its fields and returns the same object.
 * One instance serves every zipped emission, so each apply overwrites the values from the previous
 * round.
 */
package com.tortador.megacom.streaming.domain.searchdetails

import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.global.models.Artist
import com.tortador.megacom.streaming.domain.global.models.Compilation
import com.tortador.megacom.streaming.domain.global.models.Melody

import io.reactivex.functions.Function8

// Serves as the zip combiner for search results and their counts
class SearchDataModel() :
    Function8<List<Album>, Int, List<Artist>, Int, List<Compilation>, Int, List<Melody>, Int, SearchDataModel> {

    /**
     * These lateinit lists throw UninitializedPropertyAccessException if read before apply runs.
     */
    lateinit var albums: List<Album>
    lateinit var artists: List<Artist>
    lateinit var compilations: List<Compilation>
    lateinit var melodies: List<Melody>

    /**
     * The counts stay null until apply runs.
     */
    var albumAmount: Int? = null
    var artistAmount: Int? = null
    var compilationAmount: Int? = null
    var melodiesAmount: Int? = null

    override fun apply(
        albums: List<Album>,
        albumAmount: Int,
        artists: List<Artist>,
        artistAmount: Int,
        compilations: List<Compilation>,
        compilationAmount: Int,
        melodies: List<Melody>,
        melodiesAmount: Int
    ): SearchDataModel {
        this.albums = albums
        this.artists = artists
        this.compilations = compilations
        this.melodies = melodies
        this.albumAmount = albumAmount
        this.artistAmount = artistAmount
        this.compilationAmount = compilationAmount
        this.melodiesAmount = melodiesAmount
        // Returning this means every emission refers to the same mutable object.
        return this
    }

}
