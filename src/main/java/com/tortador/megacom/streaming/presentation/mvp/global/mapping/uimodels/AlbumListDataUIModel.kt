/*
 * Wraps a single list of AlbumModel; equality compares its elements in order.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels

import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel

data class AlbumListDataUIModel(
        val albums: List<AlbumModel>)
