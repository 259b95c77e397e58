// Stand-in for ExoPlayer 2.7/2.8's DefaultDataSourceFactory: the library at that API is not served;
// the stand-in player opens the source Uri itself.
package com.google.android.exoplayer2.upstream

import android.content.Context

class DefaultDataSourceFactory(context: Context, userAgent: String, bandwidthMeter: DefaultBandwidthMeter)
