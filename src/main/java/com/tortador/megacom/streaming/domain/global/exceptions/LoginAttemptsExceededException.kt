/*
 * Marker error for too many login attempts, with no message or cause.
 */
package com.tortador.megacom.streaming.domain.global.exceptions

class LoginAttemptsExceededException : Throwable()
