/*
 * Marker error for an msisdn that is too short, carrying no details.
 */
package com.tortador.megacom.streaming.domain.global.exceptions

class ShortMsisdnException : Throwable()
