/*
 * Holds a tag's id, title and melody amount as an immutable value.
 */
package com.tortador.megacom.streaming.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.tortador.megacom.streaming.data.network.deserializers.TagDeserializer

/**
 * Jackson reads this type through TagDeserializer instead of its default field mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = TagDeserializer::class)
data class Tag(val id: Long, val melodiesAmount: Int, val title: String)
