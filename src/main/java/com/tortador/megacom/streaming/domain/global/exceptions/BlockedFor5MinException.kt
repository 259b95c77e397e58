/*
 * Marker error for a five-minute block, with no message or cause.
 */
package com.tortador.megacom.streaming.domain.global.exceptions

class BlockedFor5MinException : Throwable()
