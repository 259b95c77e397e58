/*
 * Immutable album record that keeps its artist's id and title and a melody count next to its own
 * id, title, description and picture URL.
 */
package com.tortador.megacom.streaming.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.tortador.megacom.streaming.data.network.deserializers.AlbumDeserializer

/**
 * Jackson builds instances through AlbumDeserializer rather than by property name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = AlbumDeserializer::class)
data class Album(
    val id: Long,
    val description: String,
    val title: String,
    val pictureUrl: String,
    val artistTitle: String,
    val melodiesAmount: Int,
    val artistId: Long
)
