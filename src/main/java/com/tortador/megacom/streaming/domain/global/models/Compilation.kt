/*
 * Immutable compilation record that embeds its Melody list yet stores melodiesAmount as a separate
 * field, so the count is not tied to the list's size.
 */
package com.tortador.megacom.streaming.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.tortador.megacom.streaming.data.network.deserializers.CompilationDeserializer

/**
 * Jackson builds instances through CompilationDeserializer rather than by property name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = CompilationDeserializer::class)
data class Compilation(
    val title: String,
    val id: Long,
    val melodiesAmount: Int,
    val pictureUrl: String,
    val melodies: List<Melody>
)
