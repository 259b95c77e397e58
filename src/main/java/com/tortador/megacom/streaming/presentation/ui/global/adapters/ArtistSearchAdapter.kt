package com.tortador.megacom.streaming.presentation.ui.global.adapters

import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.ArtistModel

/**
 * Artist rows of the search results and of the list of all found artists.
 */
class ArtistSearchAdapter(items: List<ArtistModel>, listener: (Int) -> Unit)
    : ArtistAdapter(items, listener, R.layout.list_item_picture)
