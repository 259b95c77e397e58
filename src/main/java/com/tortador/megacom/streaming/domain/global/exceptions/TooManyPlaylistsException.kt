/*
 * Marker error for exceeding the playlist limit, distinct from TooManyPlaylistsExceptions.
 */
package com.tortador.megacom.streaming.domain.global.exceptions

class TooManyPlaylistsException : Throwable()
