// Stand-in for ExoPlayer 2.7/2.8's CacheDataSourceFactory: the library at that API is not served;
// nothing is cached.
package com.google.android.exoplayer2.upstream.cache

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

class CacheDataSourceFactory(cache: SimpleCache, upstreamFactory: DefaultDataSourceFactory)
