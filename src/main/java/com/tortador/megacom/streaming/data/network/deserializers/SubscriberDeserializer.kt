/*
 * Reads a SubscriberState from a JSON object holding two text fields, "state" and "msisdn", and
 * passes them to the constructor in that order.
 */
package com.tortador.megacom.streaming.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.tortador.megacom.streaming.domain.global.models.SubscriberState

class SubscriberDeserializer : JsonDeserializer<SubscriberState>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): SubscriberState {
        val treeNode = ObjectMapper().readTree<JsonNode>(p)
        // asText returns the text of a string node and the textual form of a number, so a numeric
        // value such as 12345 arrives as "12345".
        val state = treeNode["state"].asText()
        val msisdn = treeNode["msisdn"].asText()
        return SubscriberState(state, msisdn)
    }
}
