/*
 * Keeps a generic track queue with repeat and shuffle modes. tracks holds items in insertion
 * order, and melodiesIndex holds the play order as a permutation of track indices. When shuffle is
 * off, melodiesIndex is 0..n-1 and currentPosition is a tracks index; when it is on,
 * currentPosition is a slot in melodiesIndex. nextTrack and prevTrack only peek, except when
 * repeat wraps, so callers move the position with setTrackPosition. isCommonQueue and info tell a
 * queue replaced through addTracks, with its QueueInfo, from additions to the common queue;
 * removing a track resets both to common.
 */
package common.player.implementation

import common.player.entity.QueueInfo
import common.player.entity.QueueInfo.Companion.DEFAULT_QUEUE_INFO

internal class PlayerQueueRemoteControl<T> {
    private var isShuffled: Boolean = false
    private var isRepeated: Boolean = false

    private var tracks: MutableList<T> = ArrayList()
    private var melodiesIndex: MutableList<Int> = ArrayList()

    private var currentPosition: Int = 0
    private var isCommonQueue: Boolean = true
    private var info: QueueInfo = DEFAULT_QUEUE_INFO

    fun isShuffled() = isShuffled

    fun isRepeated() = isRepeated

    fun isCommonQueue() = isCommonQueue

    fun info() = info

    fun tracks() = tracks

    fun size() = tracks.size

    fun currentTrack(): T? =
        if (tracks.isNotEmpty())
            if (isShuffled)
                /**
                 * When shuffled, the slot is mapped to a track: with melodiesIndex [2,0,1] and
                 * currentPosition 0 this returns tracks[2].
                 */
                tracks[melodiesIndex[currentPosition]]
            else tracks[currentPosition]
        else null

    fun isEmpty() = tracks.isEmpty()

    fun addTrack(track: T) {
        isCommonQueue = true
        tracks.add(track)
        recalculateIndexList()
    }

    fun addTracksToCommon(tracks: List<T>) {
        isCommonQueue = true
        addTracksToEnd(tracks)
    }

    fun addTracks(tracks: List<T>, info: QueueInfo) {
        isCommonQueue = false
        // Shuffle is turned off before the rebuild so recalculateIndexList produces plain order.
        // currentPosition is left as it was.
        isShuffled = false
        this.tracks.clear()
        this.info = info
        addTracksToEnd(tracks)
    }

    fun addTracksToEnd(tracks: List<T>) {
        this.tracks.addAll(tracks)
        recalculateIndexList()
    }

    fun removeTrack(position: Int) {
        // currentPosition is a slot of the play order: it moves back when an earlier slot goes, or
        // when it is the last slot.
        if (currentPosition > 0 && currentPosition + 1 == size() ||
            currentPosition > melodiesIndex.indexOf(position)
        ) currentPosition--
        tracks.removeAt(position)
        // Finds the slot in the play order that holds the removed track's index.
        var i = 0
        var index = 0
        for (value in melodiesIndex) {
            if (value == position) index = i
            i++
        }
        melodiesIndex.removeAt(index)

        isCommonQueue = true
        info = DEFAULT_QUEUE_INFO
        recalculateIndexList()
    }

    fun repeat() {
        isRepeated = !isRepeated
    }

    fun shuffle() {
        if (!isShuffled) {
            // The search from the end compares currentPosition, a track index while unshuffled,
            // with each value. nextIndex after previous() is the slot of the match. Example:
            // currentPosition 1 and shuffled [2,1,0] give slot 1, and the swap gives [1,2,0].
            melodiesIndex.shuffle()
            var indexOfSelectedMelody = -1
            val iterator = melodiesIndex.listIterator(melodiesIndex.size)
            while (iterator.hasPrevious()) {
                if (currentPosition == iterator.previous()) {
                    indexOfSelectedMelody = iterator.nextIndex()
                    break
                }
            }
            // Move the current track to the head of the shuffled order
            if (indexOfSelectedMelody != -1) {
                val tempIndex = melodiesIndex[indexOfSelectedMelody]
                melodiesIndex[indexOfSelectedMelody] = melodiesIndex[0]
                melodiesIndex[0] = tempIndex
            }
            // The current track now sits at slot 0.
            currentPosition = 0
        } else {
            // An empty queue has no track to follow, so its position stays.
            currentPosition = melodiesIndex.getOrElse(currentPosition) { currentPosition }
            // Example: order [1,2,0] at slot 1 sets currentPosition to track 2 before sorting back
            // to [0,1,2].
            melodiesIndex.sort()
        }
        isShuffled = !isShuffled
    }

    fun clear() {
        tracks.clear()
        melodiesIndex.clear()
        isCommonQueue = true
        isShuffled = false
        info = DEFAULT_QUEUE_INFO
    }

    fun nextTrack(): T? =
        if (isRepeated && currentPosition + 1 == tracks.size) {
            currentPosition = 0
            if (isShuffled)
                tracks[melodiesIndex[currentPosition]]
            else tracks[currentPosition]
        } else {
            // Without a wrap, this is only a peek and currentPosition stays.
            if (currentPosition + 1 < tracks.size)
                if (isShuffled)
                    tracks[melodiesIndex[currentPosition + 1]]
                else tracks[currentPosition + 1]
            else null
        }

    fun prevTrack(): T? =
        if (isRepeated && currentPosition == 0) {
            // Going back from slot 0 with repeat on wraps to the last slot.
            currentPosition = tracks.size - 1
            if (isShuffled)
                tracks[melodiesIndex[currentPosition]]
            else tracks[currentPosition]
        } else {
            if (currentPosition > 0)
                if (isShuffled)
                    tracks[melodiesIndex[currentPosition - 1]]
                else tracks[currentPosition - 1]
            else null
        }

    /**
     * With repeat on, this is always true.
     */
    fun hasNext(): Boolean  = isRepeated || currentPosition + 1 < tracks.size

    fun hasPrev(): Boolean  = isRepeated || currentPosition != 0

    fun setTrackPosition(position: Int) {
        if (isShuffled) {
            // The argument is a track index. When shuffled, it is turned into the slot that holds
            // it: position 0 in [2,0,1] gives slot 1.
            for ((index, value) in melodiesIndex.withIndex()) {
                if (value == position) {
                    currentPosition = index
                    return
                }
            }
            currentPosition = melodiesIndex[position]
        } else {
            currentPosition = position
        }
    }

    fun getTrackPosition(track: T): Int {
        // Matches by equals and returns the first match, or -1.
        return tracks.indexOf(track)
    }

    /**
     * Rebuilds the order as 0..n-1. If shuffle is on, the shuffled order is kept instead: the
     * indices close up over a removed track and added tracks join the end in random order.
     */
    private fun recalculateIndexList() {
        if (isShuffled) {
            // Each value becomes its rank, which closes up the gap left by a removed track:
            // removing track 0 from [2,0,1] leaves [2,1], and ranking gives [1,0].
            val kept = melodiesIndex.sorted()
            for (slot in melodiesIndex.indices) {
                melodiesIndex[slot] = kept.binarySearch(melodiesIndex[slot])
            }
            // Going from 3 to 5 tracks appends 3 and 4 in random order.
            melodiesIndex.addAll((melodiesIndex.size until tracks.size).shuffled())
            return
        }
        // Unshuffled, the order is rebuilt as 0..n-1.
        melodiesIndex.clear()
        for ((index, _) in tracks.withIndex()) {
            melodiesIndex.add(index)
        }
    }
}
