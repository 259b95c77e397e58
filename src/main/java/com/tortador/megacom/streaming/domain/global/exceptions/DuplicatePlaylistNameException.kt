/*
 * Marker error raised for a playlist name that already exists.
 */
package com.tortador.megacom.streaming.domain.global.exceptions

class DuplicatePlaylistNameException : Throwable()
