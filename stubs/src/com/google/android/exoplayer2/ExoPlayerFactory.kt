// Stand-in for ExoPlayer 2.7/2.8's ExoPlayerFactory: the library at that API is not served. It builds
// the stand-in SimpleExoPlayer, which plays no sound.
package com.google.android.exoplayer2

import android.content.Context

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

object ExoPlayerFactory {

    fun newSimpleInstance(context: Context, trackSelector: DefaultTrackSelector): SimpleExoPlayer =
        SimpleExoPlayer(context.applicationContext ?: context)
}
