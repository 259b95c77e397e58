/*
 * Observer contract for player state changes with a playing flag, errors and progress updates.
 */
package common.player.interf

import common.player.entity.Errors
import common.player.entity.PlayingProgress

interface PlayerObserver {

    fun onStateChanged(state: Int, isPlaying: Boolean)
    fun onError(error: Errors)
    fun onProgressUpdate(progress: PlayingProgress)

}
