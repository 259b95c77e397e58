/*
 * Decodes a Compilation from one JSON object. Scalar fields are read directly from the tree, and
 * the "melodies" node goes to parseMelodies, which walks it element by element. It builds each
 * Melody from the same keys that MelodyDeserializer reads, so a change to Melody's fields must be
 * made in both places.
 */
package com.tortador.megacom.streaming.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.tortador.megacom.streaming.domain.global.models.Compilation
import com.tortador.megacom.streaming.domain.global.models.Melody

class CompilationDeserializer : JsonDeserializer<Compilation>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): Compilation {
        val treeNode = ObjectMapper().readTree<JsonNode>(p)
        val title = treeNode["title"].asText()
        val id = treeNode["id"].asLong()
        val melodiesCount = treeNode["melodiesCount"].asInt()
        val pictureUrl = treeNode["pictureUrl"].asText()
        // The child node is passed as it is, null when the key is absent, so that parseMelodies
        // handles the empty cases.
        val melodies = parseMelodies(treeNode["melodies"])
        return Compilation(title, id, melodiesCount, pictureUrl, melodies)
    }

    /**
     * Returns the melodies in array order. A null node gives an empty list, and so does a
     * non-array node such as a JSON null or an object, because get(0) on it returns null.
     */
    private fun parseMelodies(jsonNode: JsonNode?): List<Melody> {
        val melodies = mutableListOf<Melody>()
        if (jsonNode != null) {
            // Read elements by index until the node has no element at that position
            var i = 0
            while (true) {
                // For an array of two elements, indices 0 and 1 add melodies, and get(2) returns
                // null, which ends the loop with a two-item list.
                val node = jsonNode.get(i) ?: return melodies
                val artistId: Long = node.get("artistId").asLong()
                val artistTitle: String = node.get("artistTitle").asText()
                val id: Long = node.get("id").asLong()
                val melodyMarketplaceId: Long = node["melodyMarketplaceId"].asLong()
                val mp3Path: String = node["mp3Path"].asText()
                val pictureUrl: String = node["pictureUrl"].asText()
                val smallPictureUrl: String = node["smallPictureUrl"].asText()
                val title: String = node["title"].asText()
                melodies.add(
                    Melody(
                        artistId, artistTitle, id, melodyMarketplaceId, mp3Path, pictureUrl,
                        smallPictureUrl, title
                    )
                )
                i++
            }
        }
        // This line is reached only when jsonNode is null, since the loop above exits only through
        // its return.
        return emptyList()
    }
}
