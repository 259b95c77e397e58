/*
 * Marker error for a missing or rejected authorization, carrying no details.
 */
package com.tortador.megacom.streaming.domain.global.exceptions

class NotAuthorizedException : Throwable()
