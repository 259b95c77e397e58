// Stand-in for Fabric: the library is not served. with() starts nothing.
package io.fabric.sdk.android

import android.content.Context

import com.crashlytics.android.Crashlytics

class Fabric private constructor() {

    companion object {
        fun with(context: Context, vararg kits: Crashlytics): Fabric = Fabric()
    }
}
