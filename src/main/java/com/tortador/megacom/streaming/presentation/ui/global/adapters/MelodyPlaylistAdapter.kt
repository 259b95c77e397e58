package com.tortador.megacom.streaming.presentation.ui.global.adapters

import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel

/**
 * Track rows of a playlist.
 */
class MelodyPlaylistAdapter(items: List<MelodyModel>, listener: (Int) -> Unit, moreListener: (Int) -> Unit)
    : MelodyExtendedAdapter(items, listener, moreListener)
