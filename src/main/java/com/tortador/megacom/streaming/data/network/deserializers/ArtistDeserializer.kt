/*
 * Maps one JSON object to an Artist by reading it as a tree and copying six fields into the
 * constructor.
 */
package com.tortador.megacom.streaming.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.tortador.megacom.streaming.domain.global.models.Artist

class ArtistDeserializer : JsonDeserializer<Artist>() {

    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): Artist {
        val treeNode = ObjectMapper().readTree<JsonNode>(p)
        val id = treeNode["id"].asLong()
        val title = treeNode["title"].asText()
        val pictureUrl = treeNode["pictureUrl"].asText()
        val smallPictureUrl = treeNode["smallPictureUrl"].asText()
        // asInt converts the value rather than checking its type: a numeric string such as "12"
        // gives 12, and a non-numeric value gives 0.
        val melodiesCount = treeNode["melodiesCount"].asInt()
        val albumsCount = treeNode["albumsCount"].asInt()
        return Artist(id, title, pictureUrl, smallPictureUrl, melodiesCount, albumsCount)
    }

}
