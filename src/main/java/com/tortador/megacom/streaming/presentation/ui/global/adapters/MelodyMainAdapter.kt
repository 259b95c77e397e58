package com.tortador.megacom.streaming.presentation.ui.global.adapters

import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel

/**
 * Track rows of the home page, the search results and the queue. The list is held, not copied, so a
 * caller that changes it and calls notifyDataSetChanged sees the change.
 */
class MelodyMainAdapter(items: List<MelodyModel>, listener: (Int) -> Unit, moreListener: (Int) -> Unit)
    : MelodyExtendedAdapter(items, listener, moreListener)
