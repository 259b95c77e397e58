/*
 * Ordered, mutable list of tracks that callers access by position.
 */
package common.player.entity

class Playlist {

    private val trackList: MutableList<Track> = mutableListOf()

    val tracks: List<Track>
        get() = trackList

    fun addTracks(elements: List<Track>) {
        trackList.addAll(elements)
    }

    fun addTrack(track: Track) {
        trackList.add(track)
    }

    /**
     * Positions are zero-based, and an out-of-range index throws.
     */
    fun getTrack(position: Int) =
            trackList[position]

    fun removeTrack(position: Int) {
        trackList.removeAt(position)
    }

    fun clear() = trackList.clear()
}
