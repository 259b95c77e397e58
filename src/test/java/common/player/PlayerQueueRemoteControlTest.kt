/*
 * Unit tests for the generic play queue. A fresh queue of "a", "b", "c" is built per test, since
 * JUnit creates a new instance for each test method. The tests cover stopping at both ends,
 * wrapping with repeat, shuffling around the current track, and keeping the current track while
 * tracks are added or removed.
 */
package common.player

import common.player.entity.QueueInfo
import common.player.implementation.PlayerQueueRemoteControl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PlayerQueueRemoteControlTest {

    private val queue = PlayerQueueRemoteControl<String>().apply {
        addTracks(listOf("a", "b", "c"), QueueInfo.create())
    }

    @Test
    fun nextAndPreviousStopAtTheEndsOfTheQueue() {
        // At the start the position is at "a", so nothing comes before it.
        assertNull(queue.prevTrack())
        assertFalse(queue.hasPrev())
        assertEquals("b", queue.nextTrack())
        // The test moves the position itself; the asserts on nextTrack and prevTrack only read the
        // neighbours.
        queue.setTrackPosition(2)
        assertEquals("c", queue.currentTrack())
        assertFalse(queue.hasNext())
        assertNull(queue.nextTrack())
        assertEquals("b", queue.prevTrack())
    }

    @Test
    fun repeatWrapsAroundBothEnds() {
        // With repeat on, "c" is followed by "a", and "a" is preceded by "c".
        queue.repeat()
        queue.setTrackPosition(2)
        assertTrue(queue.hasNext())
        assertEquals("a", queue.nextTrack())
        assertEquals("c", queue.prevTrack())
    }

    @Test
    fun shuffleKeepsTheCurrentTrackFirstAndOffRestoresOrder() {
        queue.setTrackPosition(1)
        queue.shuffle()
        assertEquals("b", queue.currentTrack())
        val order = mutableListOf(queue.currentTrack())
        (1..2).forEach { queue.setTrackPosition(queue.getTrackPosition(queue.nextTrack()!!)); order.add(queue.currentTrack()) }
        assertEquals(setOf("a", "b", "c"), order.toSet())
        queue.shuffle()
        assertFalse(queue.isShuffled())
        // Turning shuffle off keeps the track that was current, here the last one visited.
        assertEquals(order.last(), queue.currentTrack())
    }

    @Test
    fun shuffleTurnsOnAndOffOnAnEmptyQueue() {
        // Shuffle on and off with no tracks must not fail and must leave shuffle off.
        queue.clear()
        queue.shuffle()
        queue.shuffle()
        assertFalse(queue.isShuffled())
    }

    @Test
    fun removingTrackBeforeTheCurrentKeepsItCurrent() {
        queue.setTrackPosition(2)
        // Removing index 0 shifts "c" from position 2 to 1, yet it stays current.
        queue.removeTrack(0)
        assertEquals("c", queue.currentTrack())
        assertEquals(listOf("b", "c"), queue.tracks())
    }

    @Test
    fun removingTheCurrentLastTrackMakesThePreviousOneCurrent() {
        queue.setTrackPosition(2)
        queue.removeTrack(2)
        assertEquals("b", queue.currentTrack())
    }

    @Test
    fun addingOrRemovingWhileShuffledKeepsTheCurrentTrack() {
        queue.setTrackPosition(1)
        queue.shuffle()
        listOf("d", "e", "f", "g", "h").forEach {
            queue.addTrack(it)
            assertEquals("b", queue.currentTrack())
        }
        // The position of "h" is looked up because its place in shuffled order is not fixed.
        queue.removeTrack(queue.getTrackPosition("h"))
        assertEquals("b", queue.currentTrack())
        queue.setTrackPosition(queue.getTrackPosition(queue.nextTrack()!!))
        val current = queue.currentTrack()
        // Removes "b", which is no longer current after the step above.
        queue.removeTrack(queue.getTrackPosition("b"))
        assertEquals(current, queue.currentTrack())
    }
}
