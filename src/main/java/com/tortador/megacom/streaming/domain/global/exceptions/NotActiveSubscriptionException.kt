/*
 * Marker error for a subscription that is not active, carrying no details.
 */
package com.tortador.megacom.streaming.domain.global.exceptions

class NotActiveSubscriptionException : Throwable()
