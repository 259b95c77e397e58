/*
 * Describes a playlist with its melody count, picture URLs and melody ids; only the title can be
 * reassigned after construction.
 */
package com.tortador.megacom.streaming.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.tortador.megacom.streaming.data.network.deserializers.PlayListDeserializer

/**
 * Jackson reads this type through PlayListDeserializer, which fills every field.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = PlayListDeserializer::class)
data class Playlist(val id: Long, val melodiesCount: Int, var title: String, val pictureUrl: String,
                val smallPictureUrl: String, val melodiesIds: List<Long>)
