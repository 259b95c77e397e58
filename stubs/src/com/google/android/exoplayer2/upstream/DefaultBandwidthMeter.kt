// Stand-in for ExoPlayer 2.7/2.8's DefaultBandwidthMeter: the library at that API is not served; it
// measures nothing.
package com.google.android.exoplayer2.upstream

class DefaultBandwidthMeter
