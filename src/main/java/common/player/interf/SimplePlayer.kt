/*
 * Playback control contract covering Uri loading, play, pause, stop, seeking and release.
 */
package common.player.interf

import android.net.Uri

interface SimplePlayer {

    fun play(uri: Uri)
    fun play()
    fun pause()
    fun stop()
    fun seek(position: Long)
    fun release()
    fun load(uri: Uri)

}
