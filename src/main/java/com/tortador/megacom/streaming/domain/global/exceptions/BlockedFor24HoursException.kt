/*
 * Marker for a 24-hour block; extends Throwable directly, so catching Exception misses it.
 */
package com.tortador.megacom.streaming.domain.global.exceptions

class BlockedFor24HoursException : Throwable()
