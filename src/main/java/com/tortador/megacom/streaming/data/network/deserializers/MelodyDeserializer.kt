/*
 * Maps one JSON object to a Melody by reading eight fields from a tree and passing them to the
 * constructor by position.
 */
package com.tortador.megacom.streaming.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.tortador.megacom.streaming.domain.global.models.Melody

class MelodyDeserializer : JsonDeserializer<Melody>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): Melody {
        // A new ObjectMapper is built on each call and reads the current value from the parser as
        // a tree.
        val treeNode = ObjectMapper().readTree<JsonNode>(p)
        val artistId = treeNode["artistId"].asLong()
        val artistTitle = treeNode["artistTitle"].asText()
        val id = treeNode["id"].asLong()
        val melodyMarketplaceId = treeNode["melodyMarketplaceId"].asLong()
        val mp3Path = treeNode["mp3Path"].asText()
        val pictureUrl = treeNode["pictureUrl"].asText()
        val smallPictureUrl = treeNode["smallPictureUrl"].asText()
        val title = treeNode["title"].asText()
        // Arguments are positional, so their order must match the Melody constructor: artistId and
        // artistTitle come before id. CompilationDeserializer.parseMelodies uses the same order.
        return Melody(
            artistId,
            artistTitle,
            id,
            melodyMarketplaceId,
            mp3Path,
            pictureUrl,
            smallPictureUrl,
            title,
        )
    }
}
