/*
 * Opens the browse screens the way their navigators do and compares what their lists bind with the
 * server store's data. ScreenTestBase holds the shared helpers: open builds an activity from an
 * intent aimed at its class, next and follow take the intent an activity just started, check its
 * target and open it, and list, row and titles wait for a RecyclerView to fill and then bind rows
 * through its adapter. BrowseJobsTest adds choose, which fires a drawer item and waits for the
 * matching fragment. Loading is asynchronous, so tests poll with waitUntil, or use settle where
 * there is no condition to wait for.
 */
package com.tortador.megacom.streaming.presentation

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.arellomobile.mvp.MvpFacade
import com.arellomobile.mvp.PresenterStore
import com.arellomobile.mvp.PresentersCounter
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.TestServer
import com.tortador.megacom.streaming.startApp
import com.tortador.megacom.streaming.presentation.mvp.global.PlayerManagerService
import com.tortador.megacom.streaming.presentation.ui.albumdetails.AlbumActivity
import com.tortador.megacom.streaming.presentation.ui.artistdetails.ArtistActivity
import com.tortador.megacom.streaming.presentation.ui.artistsdetails.ArtistsFragment
import com.tortador.megacom.streaming.presentation.ui.compilationdetails.CompilationActivity
import com.tortador.megacom.streaming.presentation.ui.compilationsdetails.CompilationsFragment
import com.tortador.megacom.streaming.presentation.ui.genredetails.GenreActivity
import com.tortador.megacom.streaming.presentation.ui.genresdetails.GenresFragment
import com.tortador.megacom.streaming.presentation.ui.homedetails.HomeActivity
import com.tortador.megacom.streaming.presentation.ui.infodetails.InfoFragment
import com.tortador.megacom.streaming.presentation.ui.melodylistdetails.*
import com.tortador.megacom.streaming.presentation.ui.musiclibrarydetails.MusicLibraryFragment
import com.tortador.megacom.streaming.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.server.Artist
import org.robolectric.shadows.ShadowDialog

/** Opens screens as their navigators do and reads what they show; shared with SearchJobsTest. */
@Config(qualifiers = "w360dp-h720dp")
open class ScreenTestBase {

    /**
     * A getter, so each use reads the server's current store.
     */
    val store get() = TestServer.server.store

    @Before
    fun start() {
        // Runs before each test, including those in subclasses.
        startApp()
    }

    /**
     * setClass aims the intent at type, so callers can pass an intent that carries only extras or
     * one taken from another activity.
     */
    fun <T : Activity> open(type: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get()

    /**
     * A Long goes through the Long putExtra overload and anything else is cast to String; an Int
     * such as 3 would throw, which is why callers write 3L.
     */
    fun <T : Activity> open(type: Class<T>, key: String, value: Any): T =
        open(type, if (value is Long) Intent().putExtra(key, value) else Intent().putExtra(key, value as String))

    /** Opens the [type] activity that [from] started, with that intent. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T = open(type, next(from, type))

    /**
     * Consumes the next started activity and asserts its class before returning the intent; each
     * call sees the following entry in the queue.
     */
    fun next(from: Activity, type: Class<*>): Intent =
        shadowOf(from).nextStartedActivity.also { assertEquals(type.name, it.component!!.className) }

    /**
     * Gives 0 when the intent has no "id" extra.
     */
    fun id(intent: Intent) = intent.getLongExtra("id", 0)

    fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /**
     * Idles the main looper 30 times with 25 ms sleeps, about 750 ms, for checks that something
     * does not happen, such as an extra page loading.
     */
    fun settle() = repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }

    /**
     * Accepts an Activity or a View as root and waits until the adapter has at least one item, so
     * an empty list times out instead of returning.
     */
    fun list(root: Any, id: Int): RecyclerView {
        val rv = if (root is Activity) root.findViewById<RecyclerView>(id) else (root as View).findViewById(id)
        waitUntil { rv.adapter?.itemCount ?: 0 > 0 }
        return rv
    }

    /** Row [i] as its adapter binds it. */
    fun row(rv: RecyclerView, i: Int): View =
        rv.adapter.let { a -> a.createViewHolder(rv, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView }

    /**
     * Binds every item, not only the ones on screen, and reads each row's title view in adapter
     * order.
     */
    fun titles(rv: RecyclerView) = (0 until rv.adapter.itemCount).map { row(rv, it).findViewById<TextView>(R.id.title).text.toString() }

    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
}

@RunWith(RobolectricTestRunner::class)
class BrowseJobsTest : ScreenTestBase() {

    /**
     * Fires the drawer item, waits until the content container holds a fragment of the given type
     * with a view, and returns that view.
     */
    private fun choose(home: HomeActivity, item: Int, type: Class<out Fragment>): View {
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        lateinit var shown: Fragment
        // The also stores each polled fragment in shown, so after the wait it holds the one that
        // matched.
        waitUntil { home.supportFragmentManager.findFragmentById(R.id.content)?.also { shown = it }?.let { type.isInstance(it) && it.view != null } == true }
        return shown.view!!
    }

    @Test
    fun drawerAndStarSwitchTheSectionTitleAndMiniPlayer() {
        val home = open(HomeActivity::class.java)
        val toolbar = home.findViewById<Toolbar>(R.id.toolbar)
        choose(home, R.id.menu_genres, GenresFragment::class.java)
        assertEquals(home.getString(R.string.drawer_genres), toolbar.title)
        choose(home, R.id.menu_info, InfoFragment::class.java)
        // Info hides the mini player.
        assertEquals(View.GONE, home.findViewById<View>(R.id.player_wrapper).visibility)
        // The star item in the toolbar opens MusicLibraryFragment and shows the mini player again.
        shadowOf(home).clickMenuItem(R.id.miStar)
        waitUntil { home.supportFragmentManager.findFragmentById(R.id.content) is MusicLibraryFragment }
        assertEquals(home.getString(R.string.music_library), toolbar.title)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.player_wrapper).visibility)
    }

    @Test
    fun homePageShowsEveryBlockFromTheServer() {
        val home = open(HomeActivity::class.java)
        // Albums show in reverse store order, and news holds the melodies of tag 72 ordered by
        // descending mmId.
        assertEquals(store.albums.map { it.title }.reversed(), titles(list(home, R.id.rv_albums)))
        assertEquals(store.tagMelodies(72).sortedByDescending { it.mmId }.map { it.title }, titles(list(home, R.id.rv_news)))
        // The listening block shows exactly five items.
        assertEquals(5, list(home, R.id.rv_listening).adapter.itemCount)
        // Collections and the five genre views are compared sorted, since their order is not
        // checked.
        assertEquals(store.compilations.map { it.titleKg }.sorted(), titles(list(home, R.id.rv_collections)).sorted())
        val genres = listOf(R.id.genre_1, R.id.genre_2, R.id.genre_3, R.id.genre_4, R.id.genre_5).map { text(home, it) }
        assertEquals(store.tags.map { it.titleKg }.sorted(), genres.sorted())
    }

    @Test
    fun partnerBannerOpensItsStorePageAndCloses() {
        val home = open(HomeActivity::class.java)
        list(home, R.id.rv_albums)
        // single requires exactly one of the two banners to be visible and fails if neither or
        // both are.
        val banner = listOf(R.id.banner_djooky_1, R.id.banner_djooky_2).map { home.findViewById<View>(it) }.single { it.visibility == View.VISIBLE }
        banner.findViewById<View>(R.id.button_about).performClick()
        // The about button starts an activity whose data string is this store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.djooky", shadowOf(home).nextStartedActivity.dataString)
        banner.findViewById<View>(R.id.button_close).performClick()
        assertEquals(View.GONE, banner.visibility)
    }

    @Test
    fun chartOpensItsTitledListAndScrollingToTheEndAddsNoRepeatedPage() {
        val home = open(HomeActivity::class.java)
        list(home, R.id.rv_albums)
        // chart_3 starts Top100Activity.
        click(home, R.id.chart_3)
        val top = follow(home, Top100Activity::class.java)
        assertEquals(home.getString(R.string.main_top_hundred), top.findViewById<Toolbar>(R.id.toolbar).title)
        val tracks = list(top, R.id.tracks)
        // Rows follow the order of store.topListened.
        assertEquals(store.topListened().map { it.title }, titles(tracks))
        // After scrolling to the end and settling, the count equals the number of melodies in the
        // store, so reaching the end added no duplicate rows.
        tracks.scrollToPosition(tracks.adapter.itemCount - 1)
        settle()
        assertEquals(store.melodies.size, tracks.adapter.itemCount)
    }

    @Test
    fun genresSectionListsEveryGenreAndOpensOne() {
        val home = open(HomeActivity::class.java)
        // The genres fragment's own view holds the RecyclerView with id content.
        val genres = list(choose(home, R.id.menu_genres, GenresFragment::class.java), R.id.content)
        val titles = titles(genres)
        assertEquals(store.tags.map { it.titleKg }.sorted(), titles.sorted())
        // Clicking the first row starts GenreActivity with the id of the tag whose title that row
        // shows.
        row(genres, 0).performClick()
        assertEquals(store.tags.single { it.titleKg == titles[0] }.id, id(next(home, GenreActivity::class.java)))
    }

    @Test
    fun genreShowsTitleTracksAlbumsArtistsAndAllItsTracks() {
        // Genre 3 in the seeded store has seven melodies, two albums and one artist.
        val genre = open(GenreActivity::class.java, "id", 3L)
        assertEquals(7, list(genre, R.id.melodies).adapter.itemCount)
        assertEquals("Поп", text(genre, R.id.title))
        assertEquals(listOf("City Lights", "Morning Road"), titles(list(genre, R.id.albums)).sorted())
        assertEquals(listOf("Aigerim Sultan"), titles(list(genre, R.id.genre_artists)))
        // all_tracks opens GenreTracksActivity, which lists the same seven melodies.
        click(genre, R.id.all_tracks)
        assertEquals(7, list(follow(genre, GenreTracksActivity::class.java), R.id.tracks).adapter.itemCount)
    }

    @Test
    fun compilationsSectionListsThemAndOpensOne() {
        val home = open(HomeActivity::class.java)
        val compilations = list(choose(home, R.id.menu_collections, CompilationsFragment::class.java), R.id.content)
        val titles = titles(compilations)
        assertEquals(store.compilations.map { it.titleKg }.sorted(), titles.sorted())
        row(compilations, 0).performClick()
        assertEquals(store.compilations.single { it.titleKg == titles[0] }.id, id(next(home, CompilationActivity::class.java)))
    }

    @Test
    fun compilationShowsTitleAndItsTracks() {
        val compilation = open(CompilationActivity::class.java, "id", 1L)
        // Tracks are checked in their stored order, not sorted.
        assertEquals(listOf("Morning Road", "City Lights", "Stone River", "Көк жайлоо"), titles(list(compilation, R.id.tracks)))
        assertEquals("Жолго", text(compilation, R.id.title))
    }

    @Test
    fun artistsSectionListsThemByTitleAndOpensOne() {
        val home = open(HomeActivity::class.java)
        val artists = list(choose(home, R.id.menu_artists, ArtistsFragment::class.java), R.id.content)
        // Settles first, so any further loading has finished before the order is read.
        settle()
        assertEquals(listOf("Aigerim Sultan", "Nurlan Band", "Ала-Тоо"), titles(artists))
        // Row 1 is the artist with id 2.
        row(artists, 1).performClick()
        assertEquals(2L, id(next(home, ArtistActivity::class.java)))
    }

    @Test
    fun theArtistsSectionPagesOnPastAFullFirstPage() {
        // Adds 22 artists with ids 901 to 922 and zero-padded titles, so the store holds 3 + 22 =
        // 25.
        val more = (1..22L).map { Artist(900 + it, "Z artist %02d".format(it)) }
        // The cast assumes the store keeps a MutableList; changes are made under the store's lock.
        val all = store.artists as MutableList<Artist>
        synchronized(store) { all.addAll(more) }
        try {
            val home = open(HomeActivity::class.java)
            val artists = list(choose(home, R.id.menu_artists, ArtistsFragment::class.java), R.id.content)
            // The first page holds 20 artists.
            assertEquals(20, artists.adapter.itemCount)
            // Scrolling to row 19, the last one loaded, requests the next page, which brings the
            // remaining 5 for 25.
            artists.scrollToPosition(19)
            waitUntil { artists.adapter.itemCount == 25 }
            // Settling and checking again shows that no further page is appended.
            settle()
            assertEquals(25, artists.adapter.itemCount)
        } finally {
            // Removed in finally so other tests see the three seeded artists.
            synchronized(store) { all.removeAll(more) }
        }
    }

    @Test
    fun artistShowsFiveTracksItsAlbumsAndAllItsTracks() {
        val artist = open(ArtistActivity::class.java, "id", 1L)
        // The artist page shows five tracks, while all_tracks lists all seven.
        assertEquals(5, list(artist, R.id.tracks).adapter.itemCount)
        assertEquals("Aigerim Sultan", text(artist, R.id.title))
        assertEquals(listOf("City Lights", "Morning Road"), titles(list(artist, R.id.albums)).sorted())
        click(artist, R.id.all_tracks)
        assertEquals(7, list(follow(artist, ArtistTracksActivity::class.java), R.id.tracks).adapter.itemCount)
    }

    @Test
    fun albumShowsTitleArtistNumberedTracksAndOtherAlbums() {
        val album = open(AlbumActivity::class.java, "id", 11L)
        // Compared sorted, since track order is not checked here.
        assertEquals(listOf("Blue Sky", "Morning Road", "Sunday Rain", "Сердце гор"), titles(list(album, R.id.tracks)).sorted())
        assertEquals("Morning Road", text(album, R.id.title))
        assertEquals("Aigerim Sultan", text(album, R.id.subtitle))
        // new_albums lists the artist's other album.
        assertEquals(listOf("City Lights"), titles(list(album, R.id.new_albums)))
    }

    @Test
    fun trackMenuTitleOpensTheTracksArtist() {
        val album = open(AlbumActivity::class.java, "id", 21L)
        // Opens the more menu of the first track, and the group_track entry of the dialog starts
        // ArtistActivity for artist 2.
        row(list(album, R.id.tracks), 0).findViewById<View>(R.id.more).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.group_track).performClick()
        assertEquals(2L, id(next(album, ArtistActivity::class.java)))
    }

    @Test
    fun contentThatFailsToLoadShowsNoInternetAndRetryLoadsAgain() {
        // No item has id 999, so every screen's load fails and shows no_internet.
        for (type in listOf(GenreActivity::class.java, CompilationActivity::class.java, ArtistActivity::class.java, AlbumActivity::class.java)) {
            val screen = open(type, "id", 999L)
            val noInternet = screen.findViewById<View>(R.id.no_internet)
            waitUntil { noInternet.visibility == View.VISIBLE }
            // Retry hides no_internet at once, checked right after the click, and the failed
            // reload shows it again; simpleName in the message names the screen that failed.
            screen.findViewById<View>(R.id.retry).performClick()
            assertEquals(type.simpleName, View.GONE, noInternet.visibility)
            waitUntil { noInternet.visibility == View.VISIBLE }
        }
    }
}
