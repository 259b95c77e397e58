/*
 * Wraps one list of PlaylistModel; equality compares its elements in order.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels

import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.PlaylistModel

data class PlaylistsDataUIModel(
        val playlists: List<PlaylistModel>)
