/*
 * Marker error for a user that could not be found, without details.
 */
package com.tortador.megacom.streaming.domain.global.exceptions

class UserNotFoundException : Throwable()
