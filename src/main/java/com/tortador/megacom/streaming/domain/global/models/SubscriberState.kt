/*
 * Pairs a subscriber's msisdn with its state, kept as plain text rather than as an MsisdnStatus
 * value.
 */
package com.tortador.megacom.streaming.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.tortador.megacom.streaming.data.network.deserializers.SubscriberDeserializer

/**
 * Jackson reads this type through SubscriberDeserializer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = SubscriberDeserializer::class)
data class SubscriberState(val state: String, val msisdn: String)
