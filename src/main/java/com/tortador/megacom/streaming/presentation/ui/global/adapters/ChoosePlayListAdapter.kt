package com.tortador.megacom.streaming.presentation.ui.global.adapters

import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.PlaylistModel

/**
 * Playlist rows of the playlist chooser, shown like the music library's playlists. A tap passes
 * the row position.
 */
class ChoosePlayListAdapter(items: List<PlaylistModel>, listener: (Int) -> Unit)
    : PlayListMusicLibraryAdapter(items, listener)
