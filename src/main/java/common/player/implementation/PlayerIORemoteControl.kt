/*
 * Joins a Playlist to a SimpleTortadorPlayer and forwards the player's callbacks into a
 * PlayerOutput, which is what outside code subscribes to. Callers pick tracks by playlist
 * position. getTrack records the chosen track's id, so toggle(position) can tell a second tap on
 * the same track (pause or resume) from a tap on a different track (start it). isPlaying mirrors
 * the last value the player reported through onStateChanged, and toggle() uses it to choose
 * between pause and play.
 */
package common.player.implementation

import android.content.Context
import android.util.Log

import common.player.entity.Errors
import common.player.entity.PlayingProgress
import common.player.entity.Playlist
import common.player.entity.Track
import common.player.interf.PlayerObserver
import common.player.interf.SimplePlayer

internal class PlayerIORemoteControl(context: Context) : PlayerObserver {
    val playerOutput = PlayerOutput()
    private var isPlaying: Boolean = false
    private var trackId: Long = 0
    private val playlist = Playlist()
    /**
     * Declared last, so playerOutput and the other fields are already set when the player gets
     * this instance as its observer.
     */
    private val player: SimplePlayer = SimpleTortadorPlayer(context, this)

    override fun onProgressUpdate(progress: PlayingProgress) =
        playerOutput.progress(progress)

    override fun onStateChanged(state: Int, isPlaying: Boolean) {
        // Play state is pushed only when it changes, so two reports of true in a row give one
        // playState(true). The raw state is pushed every time.
        if (isPlaying != this.isPlaying) playerOutput.playState(isPlaying)
        this.isPlaying = isPlaying
        playerOutput.state(state)
    }

    override fun onError(error: Errors) =
        playerOutput.error(error)

    fun loadTrack(position: Int) {
        try {
            val track = getTrack(position)
            playerOutput.info(track)
            // Loading prepares a track without playing it, so listeners are told play state false.
            // Any exception is logged and swallowed; if load throws, trackId has already moved to
            // the new track.
            playerOutput.playState(false)
            player.load(track.uri)
        } catch (e: Exception) {
            Log.d("Error", "During load")
        }
    }

    fun isPlaying() = isPlaying

    fun toggle(position: Int) {
        try {
            // A matching id means the same track as the last one loaded or started. Only
            // NullPointerException is caught here, so other exceptions from getTrack reach the
            // caller.
            if (playlist.getTrack(position).id == trackId) toggle()
            else startPlaying(position)
        } catch (e: NullPointerException) {
            Log.d("Error", "track list not initialized.")
        }
    }

    fun toggle() {
        if (isPlaying) pause()
        else play()
    }

    fun pause() = player.pause()

    fun play() = player.play()

    fun stop() = player.stop()

    fun seekTo(position: Long) = player.seek(position)

    fun removeTrack(position: Int) = playlist.removeTrack(position)

    fun addTracks(tracks: List<Track>) = playlist.addTracks(tracks)

    fun addTrack(track: Track) = playlist.addTrack(track)

    fun releaseTracks() = playlist.clear()

    private fun startPlaying(position: Int) {
        try {
            val track = getTrack(position)
            player.play(track.uri)
            playerOutput.info(track)
        } catch (e: Exception) {
            Log.d("Error", "During start play.")
        }
    }

    /**
     * Setting trackId is a side effect that toggle(position) depends on.
     */
    private fun getTrack(position: Int): Track {
        val track = playlist.getTrack(position)
        trackId = track.id
        return track
    }
}
