/*
 * Outcomes of creating a playlist: success or two kinds of refusal.
 */
package com.tortador.megacom.streaming.domain.global.models

enum class PlaylistCreateStatus {
    SUCCESS,
    TOO_MANY_PLAYLISTS,
    TITLE_ALREADY_EXISTS
}
