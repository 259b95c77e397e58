// Stand-in for ExoPlayer 2.7/2.8's DefaultExtractorsFactory: the library at that API is not served;
// the stand-in extracts nothing.
package com.google.android.exoplayer2.extractor

class DefaultExtractorsFactory
