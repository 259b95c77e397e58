/*
 * Pairs each operation outcome with an integer result code: zero for success and negative values
 * for errors.
 */
package com.tortador.megacom.streaming.domain.global.models

enum class OperationStatus(val value: Int) {
    SUCCESS(0),
    STATE_ERROR_LOW_BALANCE(-16),
    STATE_SUBSCRIBER_HAS_THESE_OPTIONS(-51),
    STATE_SUBSCRIBER_HAS_NO_THESE_OPTIONS(-53),
    STATE_ERROR_UNKNOWN(-100)
}
