/*
 * Serves as the zip combiner for a compilation and its artist list, keeping both values as
 * properties of the combiner object itself.
 */
package com.tortador.megacom.streaming.domain.compilationdetails

import com.tortador.megacom.streaming.domain.global.models.Artist
import com.tortador.megacom.streaming.domain.global.models.Compilation

import io.reactivex.functions.BiFunction

class CompilationDataModel : BiFunction<Compilation, List<Artist>, CompilationDataModel>{
    lateinit var compilation: Compilation
    lateinit var artists: List<Artist>

    /**
     * Returns this, so one instance is reused and overwritten for every emitted pair.
     */
    override fun apply(compilation: Compilation, artists: List<Artist>): CompilationDataModel {
        this.artists = artists
        this.compilation = compilation

        return this
    }

}
