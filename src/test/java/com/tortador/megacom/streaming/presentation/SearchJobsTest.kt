/*
 * Drives the search screen against the stub catalogue. The tests type a query, wait out the input
 * debounce, and compare the titles shown for tracks, artists and albums with the expected seed
 * entries. From the results they open the artist, all-results and player screens, using helpers
 * from ScreenTestBase. The last test starts playback and then uses the track menus. Those menus
 * must lead to the playing track's artist, and, for the playlist entry, to a sign-in prompt whose
 * positive button opens AuthActivity.
 */
package com.tortador.megacom.streaming.presentation

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tortador.megacom.streaming.MegacomApplication
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.ui.artistdetails.ArtistActivity
import com.tortador.megacom.streaming.presentation.ui.authdetails.AuthActivity
import com.tortador.megacom.streaming.presentation.ui.global.views.PlayerView
import com.tortador.megacom.streaming.presentation.ui.melodylistdetails.AllSearchedAlbumsActivity
import com.tortador.megacom.streaming.presentation.ui.melodylistdetails.AllSearchedArtistsActivity
import com.tortador.megacom.streaming.presentation.ui.melodylistdetails.AllSearchedTracksActivity
import com.tortador.megacom.streaming.presentation.ui.playerdetails.PlayerActivity
import com.tortador.megacom.streaming.presentation.ui.searchdetails.SearchActivity
import org.junit.Assert.assertEquals
import com.tortador.megacom.streaming.waitUntil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchJobsTest : ScreenTestBase() {

    /** Types [text] and lets the 500 ms debounce pass. */
    private fun type(search: SearchActivity, text: String) {
        search.findViewById<EditText>(R.id.search).setText(text)
        // Eight rounds of 100 ms on the looper's clock plus 100 ms of real sleep: 800 ms on both
        // clocks. That passes the debounce and gives the io threads real time to answer.
        repeat(8) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100) }
    }

    @Test
    fun searchShowsEachKindWithItsCountAndOpensAnArtist() {
        val search = open(SearchActivity::class.java)
        type(search, "ai")
        // Sorted because the list order is not asserted. With "ai", two tracks, one artist and no
        // album match.
        assertEquals(listOf("Iron Rain", "Sunday Rain"), titles(list(search, R.id.rv_tracks)).sorted())
        // The tracks header must show the count of 2.
        assertTrue(text(search, R.id.founded_tracks).contains("2"))
        val artists = list(search, R.id.rv_artist)
        assertEquals(listOf("Aigerim Sultan"), titles(artists))
        assertEquals(View.GONE, search.findViewById<View>(R.id.albums_block).visibility)
        row(artists, 0).performClick()
        // Id 1 is the seed id of that artist.
        assertEquals(1L, id(next(search, ArtistActivity::class.java)))
    }

    @Test
    fun allResultsOfEachKind() {
        val search = open(SearchActivity::class.java)
        // The leading space is part of the query. Four tracks are expected from it.
        type(search, " r")
        list(search, R.id.rv_tracks)
        search.findViewById<View>(R.id.all_tracks).performClick()
        val tracks = follow(search, AllSearchedTracksActivity::class.java)
        assertEquals(listOf("Iron Rain", "Morning Road", "Stone River", "Sunday Rain"), titles(list(tracks, R.id.tracks)).sorted())
        // Opened with the query as an extra, without going through the search screen.
        val artists = open(AllSearchedArtistsActivity::class.java, "text", "an")
        assertEquals(listOf("Aigerim Sultan", "Nurlan Band"), titles(list(artists, R.id.tracks)).sorted())
        val albums = open(AllSearchedAlbumsActivity::class.java, "text", "ight")
        assertEquals(listOf("City Lights"), titles(list(albums, R.id.tracks)))
    }

    @Test
    fun shortTextAsksForMoreAndTextWithoutHitsFindsNothing() {
        val search = open(SearchActivity::class.java)
        // A one-letter query shows the suggestion text instead of results.
        type(search, "a")
        assertEquals(search.getString(R.string.search_suggestion), text(search, R.id.empty_text))
        type(search, "zzqq")
        // Polls, because "nothing found" appears only after the request for "zzqq" answers.
        waitUntil { text(search, R.id.empty_text) == search.getString(R.string.search_nothing) }
        assertEquals(View.GONE, search.findViewById<View>(R.id.search_layout).visibility)
    }

    /** The all-results screens' and the player's track menus open the playing track's artist and, logged out, sign-in. */
    @Test
    fun allResultAndPlayerScreensMenusOpenTheArtistAndSignIn() {
        val search = open(SearchActivity::class.java)
        type(search, "ai")
        row(list(search, R.id.rv_tracks), 0).performClick()
        // Clicking a track row starts playback asynchronously; the menus below need a current
        // track.
        waitUntil { MegacomApplication.playerManager.currentTrack() != null }
        // Opens the player bar's "more" menu and clicks one item in the dialog that opened last.
        fun menu(a: Activity, item: Int) {
            a.findViewById<PlayerView>(R.id.player_view).findViewById<View>(R.id.more).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(item).performClick()
        }
        // Read once playback has started. Every later artist screen must carry this id.
        val artistId = MegacomApplication.playerManager.currentTrack()!!.artistId
        val albums = open(AllSearchedAlbumsActivity::class.java, "text", "ight")
        menu(albums, R.id.group_track)
        assertEquals(artistId, id(next(albums, ArtistActivity::class.java)))
        val player = open(PlayerActivity::class.java)
        // The full player screen has its own menu button instead of the player bar's.
        player.findViewById<View>(R.id.menu).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.group_track).performClick()
        assertEquals(artistId, id(next(player, ArtistActivity::class.java)))
        val artists = open(AllSearchedArtistsActivity::class.java, "text", "an")
        menu(artists, R.id.t_list)
        val needAuth = artists.getString(R.string.need_auth_2)
        // Waits for the sign-in prompt that the playlist entry shows when logged out.
        waitUntil { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.msg)?.text == needAuth }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        next(artists, AuthActivity::class.java)
    }
}
