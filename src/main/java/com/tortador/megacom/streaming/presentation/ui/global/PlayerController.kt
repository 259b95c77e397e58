/*
 * Contract for driving playback from the UI, including jumps to a list position.
 */
package com.tortador.megacom.streaming.presentation.ui.global

interface PlayerController {
    fun toggle()
    fun playNext()
    fun playPrev()
    fun playPosition(position: Int)

}
