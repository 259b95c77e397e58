/*
 * Polls an ExoPlayer through a Handler every 500 ms and reports position and duration to a
 * listener while playback is requested. Each run posts itself again until the whole-percent
 * progress reaches 100, then clears the handler's queue. Polling starts only when this Runnable is
 * first posted from outside. With a null player it keeps rescheduling without reporting.
 */
package common.player.implementation

import android.os.Handler

import com.google.android.exoplayer2.ExoPlayer

import common.player.interf.PlayerEventsListener

internal class ProgressUpdater(
    private val player: ExoPlayer?,
    private val listener: PlayerEventsListener,
    private val handler: Handler
) : Runnable {

    override fun run() {
        if (player == null) postDelayUpdate()
        else {
            val position = player.contentPosition
            val duration = player.duration
            // Only reported while playWhenReady is set, but polling goes on while paused.
            if (player.playWhenReady)
                listener.onProgressUpdate(position, duration)
            // Integer percent: 59500 of 60000 gives 5950000/60000 = 99, not full; 60000 of 60000
            // gives 100.
            val isFull = (position * FULL_PROGRESS / duration) == FULL_PROGRESS
            if (isFull) release()
            else postDelayUpdate()
        }
    }

    private fun postDelayUpdate() {
        handler.postDelayed(this, TIME_UPDATE_MS)
    }

    private fun release() {
        // A null token removes every pending callback and message on this handler, not only this
        // Runnable.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {

        private const val FULL_PROGRESS = 100L

        private const val TIME_UPDATE_MS = 500L
    }

}
