/*
 * Marker for missing connectivity; unlike its siblings here, it is an unchecked RuntimeException.
 */
package com.tortador.megacom.streaming.domain.global.exceptions

class NoInternetException : RuntimeException()
