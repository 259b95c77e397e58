/*
 * Builds a Banner from one JSON object, reading an id, two texts, a URL, three image URLs with the
 * suffixes Ru, Kg and Uz, and six boolean flags, then passing all thirteen values to the
 * constructor in the order they are read.
 */
package com.tortador.megacom.streaming.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.tortador.megacom.streaming.domain.global.models.Banner

class BannerDeserializer : JsonDeserializer<Banner>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): Banner {
        val treeNode = ObjectMapper().readTree<JsonNode>(p)
        val id = treeNode["id"].asLong()
        val description = treeNode["description"].asText()
        val title = treeNode["title"].asText()
        val imageUrlRu = treeNode["imageUrlRu"].asText()
        val imageUrlKg = treeNode["imageUrlKg"].asText()
        val imageUrlUz = treeNode["imageUrlUz"].asText()
        val url = treeNode["url"].asText()
        // asBoolean is lenient: it gives true for the JSON literal true, for the text "true" and
        // for a nonzero integer, and false for anything else, including a JSON null.
        val banner = treeNode["banner"].asBoolean()
        val artist = treeNode["artist"].asBoolean()
        val tag = treeNode["tag"].asBoolean()
        val album = treeNode["album"].asBoolean()
        val melody = treeNode["melody"].asBoolean()
        val compilation = treeNode["compilation"].asBoolean()
        return Banner(id, description, title, imageUrlRu, imageUrlKg, imageUrlUz, url, banner, artist, tag, album, melody, compilation)
    }
}
