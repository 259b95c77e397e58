/*
 * Marker error for failed authentication, carrying no message, cause or other details.
 */
package com.tortador.megacom.streaming.domain.global.exceptions

class WrongAuthenticationException : Throwable()
