/*
 * Immutable artist record with two picture URLs, one of them the smallest size, plus counts of the
 * artist's melodies and albums.
 */
package com.tortador.megacom.streaming.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.tortador.megacom.streaming.data.network.deserializers.ArtistDeserializer

/**
 * Jackson builds instances through ArtistDeserializer rather than by property name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = ArtistDeserializer::class)
data class Artist(
    val id: Long,
    val title: String,
    val pictureUrl: String,
    val pictureUrlSmallest: String,
    val melodiesAmount: Int,
    val albumsAmount: Int
)
