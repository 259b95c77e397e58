/*
 * Mutable holder of what the mini-player shows: text, duration, position and play flag.
 */
package com.tortador.megacom.streaming.presentation.ui.global.views

data class PlayerViewState(
        var title: String,
        var artist: String,
        var maxDuration: Int,
        var progress: Int,
        var isPLaying: Boolean
)
