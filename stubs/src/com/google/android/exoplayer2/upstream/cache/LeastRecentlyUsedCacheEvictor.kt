// Stand-in for ExoPlayer 2.7/2.8's LeastRecentlyUsedCacheEvictor: the library at that API is not
// served; nothing is cached, so nothing is evicted.
package com.google.android.exoplayer2.upstream.cache

class LeastRecentlyUsedCacheEvictor(maxBytes: Long)
