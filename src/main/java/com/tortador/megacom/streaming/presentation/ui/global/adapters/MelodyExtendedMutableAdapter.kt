package com.tortador.megacom.streaming.presentation.ui.global.adapters

import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel

/**
 * The paged track lists: the same rows as MelodyExtendedAdapter, with pages appended at the end.
 */
class MelodyExtendedMutableAdapter(private val items: MutableList<MelodyModel>,
                                   listener: (Int) -> Unit,
                                   moreListener: (Int) -> Unit)
    : MelodyExtendedAdapter(items, listener, moreListener) {

    fun addAll(melodies: MutableList<MelodyModel>) {
        val start = items.size
        items.addAll(melodies)
        notifyItemRangeInserted(start, melodies.size)
    }

}
