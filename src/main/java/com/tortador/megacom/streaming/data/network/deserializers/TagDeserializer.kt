/*
 * Maps a JSON object with id, melodiesCount and title to a Tag.
 */
package com.tortador.megacom.streaming.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.tortador.megacom.streaming.domain.global.models.Tag

class TagDeserializer : JsonDeserializer<Tag>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): Tag {
        val treeNode = ObjectMapper().readTree<JsonNode>(p)
        val id = treeNode["id"].asLong()
        // The count is read as a long and narrowed with toInt, which keeps only the low 32 bits:
        // 4294967297 becomes 1, while ordinary counts pass through unchanged.
        val melodiesCount = treeNode["melodiesCount"].asLong().toInt()
        val title = treeNode["title"].asText()
        return Tag(id, melodiesCount, title)
    }
}
