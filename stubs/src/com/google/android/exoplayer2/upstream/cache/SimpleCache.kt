// Stand-in for ExoPlayer 2.7/2.8's SimpleCache: the library at that API is not served; nothing is
// written to the cache directory.
package com.google.android.exoplayer2.upstream.cache

import java.io.File

class SimpleCache(cacheDir: File, evictor: LeastRecentlyUsedCacheEvictor) {

    /** Nothing is held, so there is nothing to give back. */
    fun release() {}
}
