// Stand-in for ExoPlayer 2.7/2.8's AdaptiveTrackSelection: the library at that API is not served; the
// stand-in player selects no tracks.
package com.google.android.exoplayer2.trackselection

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

class AdaptiveTrackSelection {

    class Factory(bandwidthMeter: DefaultBandwidthMeter)
}
