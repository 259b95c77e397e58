// Stand-in for ExoPlayer 2.7/2.8's ExoPlaybackException: the library at that API is not served. The
// stand-in player raises it only when a source cannot be read (TYPE_SOURCE).
package com.google.android.exoplayer2

import java.io.IOException

class ExoPlaybackException private constructor(val type: Int, cause: Throwable) : Exception(cause) {

    companion object {
        const val TYPE_SOURCE = 0

        fun createForSource(cause: IOException) = ExoPlaybackException(TYPE_SOURCE, cause)
    }
}
