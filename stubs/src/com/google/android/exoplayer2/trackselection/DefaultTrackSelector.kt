// Stand-in for ExoPlayer 2.7/2.8's DefaultTrackSelector: the library at that API is not served; the
// stand-in player selects no tracks.
package com.google.android.exoplayer2.trackselection

class DefaultTrackSelector(trackSelectionFactory: AdaptiveTrackSelection.Factory)
