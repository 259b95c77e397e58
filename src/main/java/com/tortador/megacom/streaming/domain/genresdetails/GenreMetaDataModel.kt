/*
 * Works as a BiFunction combiner that stores a genre tag and its melody list on itself, so it can
 * be passed directly to zip or combineLatest.
 */
package com.tortador.megacom.streaming.domain.genresdetails

import com.tortador.megacom.streaming.domain.global.models.Melody
import com.tortador.megacom.streaming.domain.global.models.Tag

import io.reactivex.functions.BiFunction

class GenreMetaDataModel : BiFunction<Tag, List<Melody>, GenreMetaDataModel> {
    lateinit var tag : Tag
    lateinit var melodies: List<Melody>

    /**
     * Returns this; one instance is overwritten on each call.
     */
    override fun apply(tag: Tag, melodies: List<Melody>): GenreMetaDataModel {
        this.tag = tag
        this.melodies = melodies
        return this
    }

}
