/*
 * Callback contract that receives the current playback position alongside the total duration.
 */
package common.player.interf

interface PlayerEventsListener {
    fun onProgressUpdate(progress: Long, duration: Long)
}
