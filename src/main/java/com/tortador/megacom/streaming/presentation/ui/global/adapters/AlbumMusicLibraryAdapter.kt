package com.tortador.megacom.streaming.presentation.ui.global.adapters

import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel

/**
 * Album rows of the music library's albums page.
 */
class AlbumMusicLibraryAdapter(items: List<AlbumModel>, listener: (Int) -> Unit, moreListener: (Int) -> Unit)
    : AlbumAdapter(items, listener, moreListener, R.layout.list_item_album)
