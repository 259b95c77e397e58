/*
 * Turns one JSON object into an Album by reading it into a tree with a new ObjectMapper, pulling
 * seven named fields and passing them to the constructor in a fixed order.
 */
package com.tortador.megacom.streaming.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.tortador.megacom.streaming.domain.global.models.Album

class AlbumDeserializer : JsonDeserializer<Album>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): Album {
                                                   val treeNode = ObjectMapper().readTree<JsonNode>(p)
        // Each key is read with get, which returns null for an absent key, so every listed key
        // must be present; a JSON null in a text field comes back as the string "null".
        val id: Long = treeNode["id"].asLong()
        val description: String = treeNode["description"].asText()
        val title: String = treeNode["title"].asText()
        val pictureUrl: String = treeNode["pictureUrl"].asText()
        val artistTitle: String = treeNode["artistTitle"].asText()
        val melodiesCount: Int = treeNode["melodiesCount"].asInt()
        val artistId: Long = treeNode["artistId"].asLong()
        return Album(id, description, title, pictureUrl, artistTitle, melodiesCount, artistId)

    }
}
