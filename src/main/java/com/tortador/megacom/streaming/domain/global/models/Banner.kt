/*
 * Immutable banner record with one image URL per language code, a target url, and six independent
 * Boolean flags named after content kinds, any number of which may be true.
 */
package com.tortador.megacom.streaming.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.tortador.megacom.streaming.data.network.deserializers.BannerDeserializer

/**
 * Jackson builds instances through BannerDeserializer rather than by property name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = BannerDeserializer::class)
data class Banner(
    val id: Long,
    val description: String,
    val title: String,
    val imageUrlRu: String,
    val imageUrlKg: String,
    val imageUrlUz: String,
    val url: String,
    val banner: Boolean,
    val artist: Boolean,
    val tag: Boolean,
    val album: Boolean,
    val melody: Boolean,
    val compilation: Boolean
)
