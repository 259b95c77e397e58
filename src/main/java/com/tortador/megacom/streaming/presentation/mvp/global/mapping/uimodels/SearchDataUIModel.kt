/*
 * Holds one search result for the UI, with a count and a list for each of tracks, artists, albums
 * and compilations.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels

import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.ArtistModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.CompilationModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel

data class SearchDataUIModel(
        val tracksAmount: Int,
        val artistsAmount: Int,
        val albumsAmount: Int,
        val compilationsAmount: Int,
        val melodies: List<MelodyModel>,
        val artists: List<ArtistModel>,
        val albums: List<AlbumModel>,
        val compilations: List<CompilationModel>) {

    /**
     * Emptiness is judged by the four counts alone, never by the lists: counts 0, 0, 0 and 1 give
     * false even when every list is empty.
     */
    fun isEmpty(): Boolean {
        return tracksAmount == 0 && artistsAmount == 0 && albumsAmount == 0 && compilationsAmount == 0
    }
}
