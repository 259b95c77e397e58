/*
 * Plays media URIs through an ExoPlayer, handles audio focus, and reports progress, state and
 * errors to a PlayerObserver. Construction builds the player, registers this object as its
 * listener, wires a ProgressUpdater to a Handler, and creates the focus listener. load and play
 * prepare a MediaSource kept per URI and backed by one shared disk cache. ExoPlayer state
 * callbacks drive the rest: on READY progress is reported and focus is requested, and the updater
 * is posted only while playWhenReady is true. isPlayingBefore is shared between focus callbacks
 * and the public play and pause, and release must be the last call.
 */
package common.player.implementation

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.util.Log

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util

import common.player.entity.Errors
import common.player.entity.PlayingProgress
import common.player.interf.PlayerEventsListener
import common.player.interf.PlayerObserver
import common.player.interf.SimplePlayer

internal class SimpleTortadorPlayer(
        private val context: Context, private val observer: PlayerObserver) : Player.DefaultEventListener(), SimplePlayer {

    private lateinit var player: ExoPlayer

    private lateinit var updater: ProgressUpdater

    /**
     * A no-argument Handler binds to the constructing thread's Looper, so the player must be built
     * on a thread that has one.
     */
    private val handler = Handler()

    /**
     * Last URI given to load or play; playIn re-prepares it whenever the player is not READY.
     */
    private var currentUri: Uri? = null

    /**
     * Filled lazily by getMediaSourceByUri and never pruned, so repeated loads of one URI reuse
     * the same MediaSource.
     */
    private lateinit var mediaSources: MutableMap<Uri, MediaSource>

    private var cache: SimpleCache? = null

    /**
     * Set only when a focus loss paused playback; explicit play and pause clear it so a later
     * AUDIOFOCUS_GAIN resumes only playback the focus loss interrupted.
     */
    private var isPlayingBefore: Boolean = false

    /**
     * Last playbackState seen in onPlayerStateChanged; playIn uses it to pick between flipping
     * playWhenReady and re-preparing.
     */
    private var playerState: Int = Player.STATE_IDLE

    private lateinit var audioManager: AudioManager

    private lateinit var focusChangeListener: AudioManager.OnAudioFocusChangeListener

    init {
        initPlayer()
        initAudioFocusListener()
    }

    private fun initPlayer() {
        val bandwidthMeter = DefaultBandwidthMeter()
        val trackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        val trackSelector = DefaultTrackSelector(trackSelectionFactory)
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector)
        val playerEventListener = object : PlayerEventsListener {

            override fun onProgressUpdate(playedProgress: Long, allProgress: Long) {
                val playingProgress = PlayingProgress(playedProgress, allProgress)
                observer.onProgressUpdate(progress = playingProgress)
            }
        }
        updater = ProgressUpdater(player, playerEventListener, handler)
        // Routes ExoPlayer state changes and errors into onPlayerStateChanged and onPlayerError
        // below.
        player.addListener(this)
        mediaSources = HashMap()
    }

    private fun initAudioFocusListener() {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        focusChangeListener = object : AudioManager.OnAudioFocusChangeListener {
            override fun onAudioFocusChange(focusChange: Int) {
                // Permanent and transient losses both pause and mark isPlayingBefore; ducking
                // leaves playback untouched; GAIN resumes only if a loss caused the pause.
                when (focusChange) {
                    AudioManager.AUDIOFOCUS_GAIN -> {
                        if (!isPlaying() && isPlayingBefore) {
                            isPlayingBefore = false
                            playIn()
                        }
                    }
                    AudioManager.AUDIOFOCUS_LOSS -> {
                        if (isPlaying()) {
                            isPlayingBefore = true
                            pauseIn()
                        }
                    }
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                        // Playback continues while ducked
                    }
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                        if (isPlaying()) {
                            isPlayingBefore = true
                            pauseIn()
                        }
                    }
                    else -> Log.e("Audio foucs not handled", "Foucs state $focusChange")
                }
            }
        }
    }

    override fun pause() {
        // Clearing the flag stops a later focus gain from restarting playback paused here.
        isPlayingBefore = false
        pauseIn()
    }

    override fun play() {
        // Nothing loaded yields SOURCE_NOT_INITIALIZED; otherwise playback starts only once focus
        // is granted.
        if (currentUri == null || getMediaSourceByUri(currentUri!!) == null) {
            observer.onError(Errors.SOURCE_NOT_INITIALIZED)
            Log.d(TAG, "Source empty.")
        } else {
            isPlayingBefore = false
            requestAudioFocusAndPlay()
        }
    }

    override fun play(uri: Uri) {
        // No focus request here: it happens in onPlayerStateChanged when the player reaches READY
        // with playWhenReady true.
        playUri(uri)
    }

    override fun load(uri: Uri) {
        // Prepares without starting; a failure is only logged and, unlike playUri, not reported to
        // the observer.
        try {
            currentUri = uri
            val mediaSource: MediaSource? = getMediaSourceByUri(uri)
            player.prepare(mediaSource)
            player.playWhenReady = false
        } catch (exception: Exception) {
            Log.d(TAG, " Some error occured during load uri.")
        }
    }

    override fun release() {
        // stopPlayer gives focus back, pending updater posts are dropped, then the player and
        // shared cache are released.
        stopPlayer()
        handler.removeCallbacksAndMessages(null)
        player.release()
        cache?.release()
    }

    override fun seek(position: Long) {
        // Negative positions are ignored without notice.
        if (position >= 0) {
            player.seekTo(position)
        }
    }

    override fun stop() {
        stopPlayer()
    }

    private fun pauseIn() {
        // Leaves isPlayingBefore alone; each caller decides how to set it.
        if (player.playWhenReady) {
            player.playWhenReady = false
        }
    }

    private fun playUri(uri: Uri) {
        try {
            // currentUri is set before preparing, so it stays current even when preparing throws.
            currentUri = uri
            val mediaSource = getMediaSourceByUri(uri)
            player.prepare(mediaSource)
            player.playWhenReady = true
        } catch (exception: Exception) {
            Log.d(TAG, "Error when playing uri $uri")
            observer.onError(Errors.UNDEFINED)
        }
    }

    private fun getMediaSourceByUri(uri: Uri): MediaSource? {
        val mediaSource: MediaSource?
        if (mediaSources.containsKey(uri)) {
            mediaSource = mediaSources[uri]
        } else {
            mediaSource = createMediaSource(uri)
            mediaSources[uri] = mediaSource
        }
        return mediaSource
    }

    /**
     * playWhenReady is cleared first so isPlaying() reports false after stopping; audio focus is
     * given back.
     */
    private fun stopPlayer() {
        player.playWhenReady = false
        player.stop()
        audioManager.abandonAudioFocus(focusChangeListener)
    }

    private fun createMediaSource(uri: Uri): MediaSource {
        val bandwidthMeter = DefaultBandwidthMeter()
        // Beyond 10 * 1024 * 1024 = 10,485,760 bytes, least recently used cached content is
        // evicted; this evictor is only used when the cache is first created.
        val evictor = LeastRecentlyUsedCacheEvictor((10 * 1024 * 1024).toLong())
        // Only one cache may use the folder: it is opened for the first source and shared by the
        // later ones.
        val simpleCache = cache ?: SimpleCache(context.cacheDir, evictor).also { cache = it }
        val userAgent = Util.getUserAgent(context, TAG)
        val defaultDataSourceFactory = DefaultDataSourceFactory(context, userAgent, bandwidthMeter)
        val factory = CacheDataSourceFactory(simpleCache, defaultDataSourceFactory)
        // Load errors from this source are only logged; the observer hears of failures through
        // onPlayerError.
        return ExtractorMediaSource(uri, factory, DefaultExtractorsFactory(), null, ExtractorMediaSource.EventListener { error ->
            Log.d(TAG, "Some error occured")
        })
    }

    /**
     * Reports intent to play, not actual output: true while buffering as well.
     */
    private fun isPlaying(): Boolean {
        return player.playWhenReady
    }

    /**
     * Asks for full focus on the music stream; if focus is denied, nothing plays and no error is
     * reported.
     */
    private fun requestAudioFocusAndPlay() {
        val audioFocusRequestResult = audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        if (audioFocusRequestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            playIn()
        }
    }

    private fun playIn() {
        // After stop() the state is IDLE, so this branch re-prepares currentUri and sets
        // playWhenReady true; currentUri must be non-null.
        if (playerState == Player.STATE_READY) {
            player.playWhenReady = true
        } else {
            playUri(currentUri!!)
        }
    }

    /**
     * For play(uri), BUFFERING with playWhenReady true posts the updater; then READY reports
     * progress and requests focus, and playIn just sets playWhenReady since the state is READY.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        playerState = playbackState
        if (playerState == Player.STATE_READY) {
            val playedProgress = player.currentPosition
            val allProgress = player.duration
            val playingProgress = PlayingProgress(playedProgress, allProgress)
            observer.onProgressUpdate(progress = playingProgress)
            if (playWhenReady) {
                requestAudioFocusAndPlay()
            }
        }
        // Pending posts are cleared before the optional post, so each state change leaves at most
        // one updater post queued from here.
        handler.removeCallbacksAndMessages(null)
        val isPlaying = isPlaying()
        if (isPlaying) {
            handler.post(updater)
        }
        observer.onStateChanged(playbackState, isPlaying)
    }

    override fun onPlayerError(error: ExoPlaybackException?) {
        // Source errors are reported as NO_INTERNET; every other type is reported as UNDEFINED.
        val type = error!!.type
        if (type == ExoPlaybackException.TYPE_SOURCE) {
            observer.onError(Errors.NO_INTERNET)
        } else {
            observer.onError(Errors.UNDEFINED)
        }
    }

    companion object {
        /**
         * Used as the log tag and to build the HTTP user agent in createMediaSource.
         */
        private val TAG = "com.player"
    }
}
