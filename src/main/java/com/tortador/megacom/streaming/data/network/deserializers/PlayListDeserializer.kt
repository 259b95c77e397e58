/*
 * Builds a Playlist from one JSON object, collecting the "melodiesIds" array into a list of longs
 * before reading the scalar fields.
 */
package com.tortador.megacom.streaming.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.tortador.megacom.streaming.domain.global.models.Playlist

class PlayListDeserializer : JsonDeserializer<Playlist>() {
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): Playlist {
        val treeNode = ObjectMapper().readTree<JsonNode>(p)
        val melodiesIds = mutableListOf<Long>()
        // Iterating a JsonNode visits its elements: [3, 7] gives [3, 7] as longs, and an empty
        // array gives an empty list. The key itself must be present.
        for (id in treeNode["melodiesIds"]) {
            melodiesIds.add(id.asLong())
        }
        // melodiesCount is read from the JSON, not derived from melodiesIds.size, so the two
        // values can differ.
        val id = treeNode["id"].asLong()
        val melodiesCount = treeNode["melodiesCount"].asInt()
        val title = treeNode["title"].asText()
        val pictureUrl = treeNode["pictureUrl"].asText()
        val smallPictureUrl = treeNode["smallPictureUrl"].asText()
        return Playlist(id, melodiesCount, title, pictureUrl, smallPictureUrl, melodiesIds)
    }
}
