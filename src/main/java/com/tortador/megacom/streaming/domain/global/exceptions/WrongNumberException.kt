/*
 * Marker error for a rejected phone number, carrying no message or cause.
 */
package com.tortador.megacom.streaming.domain.global.exceptions

class WrongNumberException : Throwable()
