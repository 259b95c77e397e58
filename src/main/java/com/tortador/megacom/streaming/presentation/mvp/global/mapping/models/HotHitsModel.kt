/*
 * Four picture URLs and nothing else; equality compares all four in order.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.models

data class HotHitsModel(
        val pictureUrl1: String,
        val pictureUrl2: String,
        val pictureUrl3: String,
        val pictureUrl4: String)
