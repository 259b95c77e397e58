/*
 * Marker error for a requested item that was not found, without details.
 */
package com.tortador.megacom.streaming.domain.global.exceptions

class NotFoundException : Throwable()
