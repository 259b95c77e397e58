/*
 * Keeps two parallel playlists in step: a queue of Melody objects and the player's list of Track
 * objects built from them. It also relays player events to its own playerOutput. Each public
 * mutation changes both lists in the same order, so a position taken from the queue addresses the
 * same track in the player, and then calls notifyQueueInfo. The init block's subscriptions enforce
 * a listening cap for users without a subscription, pause at the end of a track and advance on
 * ENDED. One shared instance comes from getInstance on the companion.
 */
package com.tortador.megacom.streaming.presentation.ui.global.player

import android.content.Context
import android.net.Uri

import com.tortador.megacom.streaming.MegacomApplication
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.data.repositories.PreferencesRepositoryImpl
import com.tortador.megacom.streaming.domain.global.models.Melody
import com.tortador.megacom.streaming.presentation.mvp.global.AndroidResourceManager

import common.player.entity.PlayerState
import common.player.entity.PlayingProgress
import common.player.entity.QueueSource
import common.player.entity.QueueType
import common.player.entity.Track
import common.player.implementation.PlayerIORemoteControl
import common.player.implementation.PlayerOutput
import common.player.implementation.PlayerQueueRemoteControl

import io.reactivex.functions.Consumer

class PlayerManager private constructor(context: Context){
    private val queueRemote = PlayerQueueRemoteControl<Melody>()
    private val playerRemote = PlayerIORemoteControl(context)

    // Playback limit in milliseconds for users without a subscription
    private val DURATION_UNAUTHORIZED = 30000 + 10000L

    /**
     * Built from the application context rather than the constructor argument; the info and
     * progress handlers read its play counter and subscription flag.
     */
    private val pref = PreferencesRepositoryImpl(MegacomApplication.context)

    val playerOutput: PlayerOutput = PlayerOutput()
    /**
     * Last play state and progress reported by the player, which toggleMelody reads to decide
     * whether to rewind first; progress stays null until the first progress event.
     */
    private var isPlaying = false
    private var progress: PlayingProgress? = null

    init {
        val remoteOutput = playerRemote.playerOutput
        // Each new track info counts one play and, when preferences say the limit dialog is due,
        // pauses before the info is forwarded.
        remoteOutput.subscribeInfo(Consumer {
            pref.incrementTrackCount()
            if(pref.isDialogLimitedNeed()){
                playerRemote.pause()
            }
            playerOutput.info(it)
        })
        remoteOutput.subscribePlayState(Consumer {
            isPlaying = it
            playerOutput.playState(it)
        })
        remoteOutput.subscribeProgress(Consumer {
            progress = it
            playerOutput.progress(it)

            // Example: a non-subscriber reaching 40000 ms jumps to the next queued melody, or
            // pauses when there is none.
            if(it.progress >= DURATION_UNAUTHORIZED && !pref.isSubsribed()){
                if(queueRemote.hasNext())
                    nextTrack()
                else
                    playerRemote.pause()
            }
            // A finished track is paused; isPlaying still holds the last reported state here, so
            // the rewind to 0 happens only if playback was already reported stopped and nothing
            // follows.
            if(it.progress >= it.duration && it.duration > 0L){
                playerRemote.pause()
                if(!isPlaying && !hasNext())
                    playerRemote.seekTo(0L)
            }
        })
        remoteOutput.subscribeState(Consumer{
            handleStateUpdate(it)
        })
        // Errors are forwarded and the UI is also told playback stopped.
        remoteOutput.subscribeError(Consumer {
            playerOutput.error(it)
            playerOutput.playState(false)
        })
    }

    fun melodies():List<Melody> = queueRemote.tracks()
    fun currentTrack() = queueRemote.currentTrack()
    fun isShuffled() = queueRemote.isShuffled()
    fun isRepeated() = queueRemote.isRepeated()

    /**
     * COMMON queues show a pluralised track count, ALBUM and ARTIST queues a formatted title, and
     * any other source its raw title.
     */
    fun queueName(resourceManager: AndroidResourceManager) = when{
        queueRemote.info().source == QueueSource.COMMON ->
            resourceManager.getPluralString(R.plurals.title_tracks_count, queueRemote.size())
        queueRemote.info().source == QueueSource.ALBUM ->
            resourceManager.getString(R.string.album_tracks_title, queueRemote.info().title)
        queueRemote.info().source == QueueSource.ARTIST ->
            resourceManager.getString(R.string.artist_tracks_title, queueRemote.info().title)
        else -> queueRemote.info().title
    }

    /**
     * Replaces both lists with the queueType's melodies and adopts its queue info; nothing is
     * loaded or started here.
     */
    fun addTracksToQueue(queueType: QueueType<Melody>) {
        val melodies = queueType.getList()
        queueRemote.clear()
        queueRemote.addTracks(melodies, queueType.info)
        playerRemote.releaseTracks()
        playerRemote.addTracks(melodies.map(::getTrackFromMelody))
        notifyQueueInfo()
    }

    /**
     * Selects the melody's queue position and loads the same position in the player, the same
     * steps as loadMelody.
     */
    fun setMelody(melody: Melody) {
        val trackPosition = queueRemote.getTrackPosition(melody)
        queueRemote.setTrackPosition(trackPosition)
        playerRemote.loadTrack(trackPosition)
    }
    /**
     * Appends one melody unless one with the same marketplace id is already queued; the current
     * track is left alone.
     */
    fun addAdditionalTrack(melody: Melody){
        if(melodyInQueue(melody.melodyMarketplaceId)) return

        val track = getTrackFromMelody(melody)
        queueRemote.addTrack(melody)
        playerRemote.addTrack(track)
        notifyQueueInfo()
    }
    fun addAdditionalTracks(tracks: List<Melody>) {
        val melodies = tracks.toMutableList()
        // Only melodies already in the queue are dropped; duplicates within the argument itself
        // stay.
        melodies.removeAll { melodyInQueue(it.melodyMarketplaceId) }
        // In an empty queue the first new melody becomes current and is loaded; otherwise they are
        // only appended. With nothing new left, only the notification runs.
        if(queueRemote.isEmpty() && melodies.isNotEmpty()){
            queueRemote.addTracksToEnd(melodies)
            queueRemote.setTrackPosition(0)
            playerRemote.addTracks(melodies.map(::getTrackFromMelody))
            loadMelody(this.melodies().first())
        }else{
            playerRemote.addTracks(melodies.map(::getTrackFromMelody))
            queueRemote.addTracksToEnd(melodies)
        }

        notifyQueueInfo()
    }
    /**
     * Replaces both lists with a common queue of these melodies.
     */
    fun addTracks(melodies: List<Melody>){
        queueRemote.clear()

        queueRemote.addTracksToCommon(melodies)
        playerRemote.releaseTracks()
        playerRemote.addTracks(melodies.map(::getTrackFromMelody))
        notifyQueueInfo()
    }

    /**
     * Like addAdditionalTrack, but a melody added to an empty queue becomes position 0 and is
     * loaded.
     */
    fun addTrack(melody: Melody) {
        if(melodyInQueue(melody.melodyMarketplaceId)) return
        val track = getTrackFromMelody(melody)
        if(queueRemote.isEmpty()){
            queueRemote.addTrack(melody)
            queueRemote.setTrackPosition(0)
            playerRemote.addTrack(track)
            loadMelody(melody)
        }else{
            queueRemote.addTrack(melody)
            playerRemote.addTrack(track)
        }
        notifyQueueInfo()
    }

    /**
     * When paused on the last track past the 40000 ms limit without a subscription, rewinds first;
     * otherwise the progress handler would pause it again at once.
     */
    fun toggleMelody(){
        if(!isPlaying){
            if(!hasNext() && progress != null){
                if(progress!!.progress >= DURATION_UNAUTHORIZED && !pref.isSubsribed()){
                    playerRemote.seekTo(0)
                }
            }
        }
        playerRemote.toggle()
    }
    /**
     * Applies the same rewind even when more tracks follow, and for subscribers rewinds a track
     * whose progress reached its duration, then toggles playback at the melody's queue position.
     */
    fun toggleMelody(melody: Melody){
        if(!isPlaying && progress != null){
            if(progress!!.progress >= DURATION_UNAUTHORIZED && !pref.isSubsribed()){
                playerRemote.seekTo(0)
            }else if(progress!!.progress >= progress!!.duration && pref.isSubsribed()){
                playerRemote.seekTo(0)
            }
        }
        val trackPosition = queueRemote.getTrackPosition(melody)
        queueRemote.setTrackPosition(trackPosition)
        playerRemote.toggle(trackPosition)
    }
    fun loadMelody(melody: Melody){
        val trackPosition = queueRemote.getTrackPosition(melody)
        queueRemote.setTrackPosition(trackPosition)
        playerRemote.loadTrack(trackPosition)
    }
    fun seekTo(ms: Long){ playerRemote.seekTo(ms) }
    fun nextTrack() {
        // A null from the queue leaves playback unchanged.
        queueRemote.nextTrack()?.let { toggleMelody(it) }
    }
    fun prevTrack() {
        queueRemote.prevTrack()?.let { toggleMelody(it) }
    }

    /**
     * Returns the first queued melody with this marketplace id, or null.
     */
    fun getTrackForId(id: Long) : Melody? = melodies()
            .filter { it.melodyMarketplaceId == id}
            .firstOrNull()

    fun melodyInQueue(id: Long) = melodies().any { it.melodyMarketplaceId == id }
    /**
     * True for a non-empty, non-COMMON queue whose info id matches, whatever its source.
     */
    fun albumInQueue(id: Long) = !queueRemote.isCommonQueue() && queueRemote.info().id == id && !queueRemote.isEmpty()
    /**
     * Removing the only melody clears everything instead.
     */
    fun removeTrack(melody: Melody) {
        if(!melodyInQueue(melody.melodyMarketplaceId)) return
        if(queueRemote.size() == 1){ clear() ; return }

        // Read before any change, so the pause and removal below cannot alter whether playback
        // resumes.
        val isPlaying = playerRemote.isPlaying()
        val trackPosition = queueRemote.getTrackPosition(melody)
        if(trackPosition == -1) return

        if(currentTrack()!!.melodyMarketplaceId == melody.melodyMarketplaceId){
            // The neighbour is picked before removal, while positions are still valid: the
            // previous one if the current is last in play order, else the next.
            val melodyTrack =  if(!hasNext() || !isShuffled() && (trackPosition + 1) == melodies().size)
                queueRemote.prevTrack()
            else
                queueRemote.nextTrack()

            // Both lists drop the same position, keeping them aligned; the chosen neighbour is
            // then resumed if playback was running, else just loaded.
            queueRemote.removeTrack(trackPosition)
            playerRemote.removeTrack(trackPosition)
            melodyTrack?.let { track ->
                if(isPlaying) toggleMelody(track)
                else loadMelody(track)
            }
        }else{
            // Removing another track can shift positions, so the current melody is looked up again
            // and reloaded at its new position, restarting playback if it was running.
            playerRemote.pause()
            queueRemote.removeTrack(trackPosition)
            playerRemote.removeTrack(trackPosition)
            currentTrack()?.run {
                if(isPlaying) {
                    toggleMelody(this)
                    playerRemote.play()
                }else{
                    loadMelody(this)
                }
            }
        }
        notifyQueueInfo()
    }

    fun shuffle(){ queueRemote.shuffle() }
    fun repeat(){ queueRemote.repeat() }
    /**
     * Stops playback, empties both lists and reports an empty queue.
     */
    fun clear(){
        playerRemote.stop()
        queueRemote.clear() ; playerRemote.releaseTracks()
        notifyQueueInfo()
    }
    fun hasNext() = queueRemote.hasNext()
    fun hasPrev() = queueRemote.hasPrev()

    private fun handleStateUpdate(state: PlayerState) {
        when (state) {
            // Only ENDED is handled: it advances when a next track exists, else reports playback
            // stopped.
            PlayerState.ENDED -> if(queueRemote.hasNext()) nextTrack() else playerOutput.playState(false)
            else -> {}
        }
    }
    /**
     * Rebuilds only the player's track list from the given melodies; the queue is left untouched.
     */
    private fun updatePlayListTracks(list: List<Melody>){
        val tracks = list.map(::getTrackFromMelody)
        playerRemote.releaseTracks()
        playerRemote.addTracks(tracks)
        notifyQueueInfo()
    }
    /**
     * Uses mp3Path as the URI and the marketplace id as the track id.
     */
    private fun getTrackFromMelody(melody: Melody) : Track = Track(
            uri = Uri.parse(melody.mp3Path),
            id = melody.melodyMarketplaceId,
            title = melody.title,
            subtitle = melody.artistTitle
    )
    /**
     * Publishes emptiness and the current queue info after each queue change.
     */
    private fun notifyQueueInfo(){
        playerOutput.empty(queueRemote.isEmpty())
        playerOutput.infoQueue(queueRemote.info())
    }

    /**
     * getInstance(context) builds the manager on the first call; contexts passed later are
     * ignored.
     */
    companion object : SingletonHolder<PlayerManager, Context>(::PlayerManager)
    /**
     * Rewinds when the given melody is already current, else switches to it; a current track must
     * exist.
     */
    private fun handleNextPrevTrack(track: Melody) {
        val currentTrack = currentTrack()!!
        if(currentTrack.melodyMarketplaceId == track.melodyMarketplaceId){
            seekTo(0L)
        }else{
            toggleMelody(track)
        }
    }
}
