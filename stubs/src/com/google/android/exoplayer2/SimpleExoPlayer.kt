// Stand-in for ExoPlayer 2.7/2.8's SimpleExoPlayer: the library at that API is not served. It renders
// nothing and plays no sound; it only keeps the player states and a position that advances with the
// clock, so progress and track end behave as with a real track.
package com.google.android.exoplayer2

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource

import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList

/**
 * prepare() moves to STATE_BUFFERING and reads the duration from the source's WAV header on a
 * background thread, then moves to STATE_READY; if the header cannot be read, listeners get
 * onPlayerError (TYPE_SOURCE) and the state goes back to STATE_IDLE. Listeners are called on the
 * main looper.
 */
class SimpleExoPlayer internal constructor(private val context: Context) : ExoPlayer {

    private val handler = Handler(Looper.getMainLooper())

    private val listeners = CopyOnWriteArrayList<Player.EventListener>()

    private var state = Player.STATE_IDLE

    private var knownDuration = TIME_UNSET

    /** Position at clockStart, or the current position while the clock is stopped. */
    private var position = 0L

    private var clockStart = NOT_RUNNING

    /** Bumped by prepare() and stop(), so a header read that finishes late is dropped. */
    private var preparation = 0

    private val end = Runnable {
        position = knownDuration
        clockStart = NOT_RUNNING
        setState(Player.STATE_ENDED)
    }

    override var playWhenReady: Boolean = false
        set(value) {
            if (field == value) return
            stopClock()
            field = value
            startClockIfPlaying()
            notifyState()
        }

    override val currentPosition: Long
        get() = if (clockStart == NOT_RUNNING) position
        else minOf(position + SystemClock.elapsedRealtime() - clockStart, knownDuration)

    override val contentPosition: Long
        get() = currentPosition

    override val duration: Long
        get() = knownDuration

    override fun addListener(listener: Player.EventListener) {
        listeners.add(listener)
    }

    override fun prepare(mediaSource: MediaSource?) {
        val id = ++preparation
        stopClock()
        position = 0L
        knownDuration = TIME_UNSET
        setState(Player.STATE_BUFFERING)
        val uri = (mediaSource as? ExtractorMediaSource)?.uri
        val reader = Thread {
            var durationMs = TIME_UNSET
            var failure: IOException? = null
            try {
                durationMs = readDurationMs(uri)
            } catch (e: IOException) {
                failure = e
            }
            handler.post { if (id == preparation) onSourceRead(durationMs, failure) }
        }
        reader.isDaemon = true
        reader.start()
    }

    override fun seekTo(positionMs: Long) {
        stopClock()
        position = if (knownDuration > 0L) positionMs.coerceIn(0L, knownDuration) else maxOf(positionMs, 0L)
        if (state == Player.STATE_ENDED && position < knownDuration) {
            setState(Player.STATE_READY)
        }
        startClockIfPlaying()
    }

    override fun stop() {
        preparation++
        stopClock()
        setState(Player.STATE_IDLE)
    }

    /**
     * Drops a pending header read, the clock and every pending callback; listeners hear nothing
     * more.
     */
    override fun release() {
        preparation++
        stopClock()
        handler.removeCallbacksAndMessages(null)
        listeners.clear()
    }

    private fun onSourceRead(durationMs: Long, failure: IOException?) {
        if (failure != null) {
            val error = ExoPlaybackException.createForSource(failure)
            handler.post { listeners.forEach { it.onPlayerError(error) } }
            setState(Player.STATE_IDLE)
            return
        }
        knownDuration = durationMs
        position = minOf(position, knownDuration)
        setState(Player.STATE_READY)
        startClockIfPlaying()
    }

    private fun stopClock() {
        position = currentPosition
        clockStart = NOT_RUNNING
        handler.removeCallbacks(end)
    }

    private fun startClockIfPlaying() {
        if (playWhenReady && state == Player.STATE_READY) {
            clockStart = SystemClock.elapsedRealtime()
            handler.postDelayed(end, knownDuration - position)
        }
    }

    private fun setState(newState: Int) {
        if (state == newState) return
        state = newState
        notifyState()
    }

    private fun notifyState() {
        val requested = playWhenReady
        val playbackState = state
        handler.post { listeners.forEach { it.onPlayerStateChanged(requested, playbackState) } }
    }

    /**
     * The source is a RIFF WAV file with the standard 44-byte header: byte rate at bytes 28-31 and
     * data size at bytes 40-43, both little-endian.
     */
    private fun readDurationMs(uri: Uri?): Long {
        if (uri == null) throw IOException("No source to read")
        val header = ByteArray(WAV_HEADER_SIZE)
        var connection: HttpURLConnection? = null
        try {
            val input: InputStream = if (uri.scheme == "http" || uri.scheme == "https") {
                connection = URL(uri.toString()).openConnection() as HttpURLConnection
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                connection.inputStream
            } else {
                context.contentResolver.openInputStream(uri) ?: throw IOException("Cannot open $uri")
            }
            input.use { DataInputStream(it).readFully(header) }
        } finally {
            connection?.disconnect()
        }
        if (String(header, 0, 4, Charsets.US_ASCII) != "RIFF" || String(header, 8, 4, Charsets.US_ASCII) != "WAVE") {
            throw IOException("Not a WAV file: $uri")
        }
        val byteRate = littleEndian(header, 28)
        val dataSize = littleEndian(header, 40)
        if (byteRate <= 0L || dataSize <= 0L) throw IOException("Empty WAV file: $uri")
        return dataSize * 1000L / byteRate
    }

    private fun littleEndian(bytes: ByteArray, offset: Int): Long =
        (0 until 4).fold(0L) { value, i -> value or ((bytes[offset + i].toLong() and 0xFF) shl (8 * i)) }

    companion object {
        /** Duration while none is known, as ExoPlayer reports it. */
        private const val TIME_UNSET = Long.MIN_VALUE + 1

        private const val NOT_RUNNING = -1L

        private const val WAV_HEADER_SIZE = 44

        private const val TIMEOUT_MS = 10000
    }
}
