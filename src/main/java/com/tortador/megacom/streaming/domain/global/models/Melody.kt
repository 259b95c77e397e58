/*
 * Holds one melody's artist, identifiers, mp3 path and two picture URLs as an immutable value,
 * with equality and copying generated from all eight constructor fields.
 */
package com.tortador.megacom.streaming.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.tortador.megacom.streaming.data.network.deserializers.MelodyDeserializer

/**
 * Jackson reads this type through MelodyDeserializer instead of its default field mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = MelodyDeserializer::class)
data class Melody(val artistId: Long, val artistTitle: String, val id: Long, val melodyMarketplaceId: Long, val mp3Path: String, val pictureUrl: String,
                  val pictureUrlSmall: String, val title: String)
