/*
 * Playback position and total length, parcelable for passing between components.
 */
package common.player.entity

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PlayingProgress(var progress: Long, var duration: Long) : Parcelable {
    /**
     * Truncates toward zero: 30000 of 120000 gives 25.
     */
    val percentage get() = (progress.toFloat() / duration * 100).toInt()
}
