// Stand-in for ExoPlayer 2.7/2.8's Player interface: the library at that API is not served. Only the
// members the project's player code uses.
package com.google.android.exoplayer2

interface Player {

    /**
     * Playback requested by the caller; the position advances only while this is set and the state
     * is STATE_READY.
     */
    var playWhenReady: Boolean

    val currentPosition: Long

    val contentPosition: Long

    val duration: Long

    fun addListener(listener: EventListener)

    fun seekTo(positionMs: Long)

    fun stop()

    /**
     * Called on the main looper, in the order the changes happened.
     */
    interface EventListener {
        fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int)
        fun onPlayerError(error: ExoPlaybackException?)
    }

    abstract class DefaultEventListener : EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
        override fun onPlayerError(error: ExoPlaybackException?) {}
    }

    companion object {
        const val STATE_IDLE = 1
        const val STATE_BUFFERING = 2
        const val STATE_READY = 3
        const val STATE_ENDED = 4
    }
}
