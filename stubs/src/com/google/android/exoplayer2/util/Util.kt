// Stand-in for ExoPlayer 2.7/2.8's Util: the library at that API is not served. Only the member the
// project's player code uses.
package com.google.android.exoplayer2.util

import android.content.Context
import android.os.Build

object Util {

    fun getUserAgent(context: Context, applicationName: String): String =
        "$applicationName (Linux; Android ${Build.VERSION.RELEASE})"
}
