// Stand-in for ExoPlayer 2.7/2.8's MediaSource: the library at that API is not served.
package com.google.android.exoplayer2.source

/**
 * A piece of media the stand-in player can be prepared with.
 */
interface MediaSource
