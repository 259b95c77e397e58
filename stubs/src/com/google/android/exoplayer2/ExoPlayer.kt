// Stand-in for ExoPlayer 2.7/2.8's ExoPlayer interface: the library at that API is not served. Only
// the members the project's player code uses.
package com.google.android.exoplayer2

import com.google.android.exoplayer2.source.MediaSource

interface ExoPlayer : Player {
    fun prepare(mediaSource: MediaSource?)

    fun release()
}
