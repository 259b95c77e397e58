/*
 * Separate type from TooManyPlaylistsException, so catching one never catches the other.
 */
package com.tortador.megacom.streaming.domain.global.exceptions

class TooManyPlaylistsExceptions : Throwable()
