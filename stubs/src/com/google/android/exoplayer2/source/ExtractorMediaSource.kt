// Stand-in for ExoPlayer 2.7/2.8's ExtractorMediaSource: the library at that API is not served. It
// only carries the Uri; the stand-in player reads the duration from it.
package com.google.android.exoplayer2.source

import android.net.Uri
import android.os.Handler

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory

import java.io.IOException

class ExtractorMediaSource(
        val uri: Uri,
        dataSourceFactory: CacheDataSourceFactory,
        extractorsFactory: DefaultExtractorsFactory,
        eventHandler: Handler?,
        eventListener: EventListener?) : MediaSource {

    fun interface EventListener {
        fun onLoadError(error: IOException)
    }
}
