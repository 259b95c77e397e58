/*
 * Robolectric smoke tests that log in to the test backend, then open every activity and every Home
 * drawer section and check that each shows the views its code looks up. Each test starts with a
 * fresh JUnit instance, so `failures` starts empty. `open` and the section loop record each
 * problem in `failures` instead of throwing. One assertion at the end then reports every broken
 * screen together. `logIn` runs before each test and `dropOwnPlaylists` after it, so the
 * subscriber's library holds no "ST " playlists left over from an earlier run.
 */
package com.tortador.megacom.streaming.presentation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.support.design.widget.NavigationView
import android.view.View
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.TestServer
import com.tortador.megacom.streaming.startApp
import com.tortador.megacom.streaming.data.repositories.AuthRepositoryImpl
import com.tortador.megacom.streaming.data.repositories.PreferencesRepositoryImpl
import com.tortador.megacom.streaming.presentation.mvp.global.PlayerManagerService
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants
import com.tortador.megacom.streaming.presentation.ui.albumdetails.AlbumActivity
import com.tortador.megacom.streaming.presentation.ui.artistdetails.ArtistActivity
import com.tortador.megacom.streaming.presentation.ui.authdetails.AuthActivity
import com.tortador.megacom.streaming.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import com.tortador.megacom.streaming.presentation.ui.compilationdetails.CompilationActivity
import com.tortador.megacom.streaming.presentation.ui.genredetails.GenreActivity
import com.tortador.megacom.streaming.presentation.ui.homedetails.HomeActivity
import com.tortador.megacom.streaming.presentation.ui.infodetails.AboutFuntoneActivity
import com.tortador.megacom.streaming.presentation.ui.infodetails.AboutServiceActivity
import com.tortador.megacom.streaming.presentation.ui.infodetails.RightHoldersActivity
import com.tortador.megacom.streaming.presentation.ui.melodylistdetails.*
import com.tortador.megacom.streaming.presentation.ui.musicqueuedetails.MusicQueueActivity
import com.tortador.megacom.streaming.presentation.ui.playerdetails.PlayerActivity
import com.tortador.megacom.streaming.presentation.ui.playlistdetails.PlaylistActivity
import com.tortador.megacom.streaming.presentation.ui.searchdetails.SearchActivity
import com.tortador.megacom.streaming.presentation.ui.tutorialdetails.SplashScreenActivity
import com.tortador.megacom.streaming.presentation.ui.tutorialdetails.WhyRegisterActivity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Smoke check: every screen opens (logged in, against the stub backend) and has the views its code binds. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp")
class ScreensTest {

    /**
     * Collects one line per broken screen. Because a failing screen adds a line here instead of
     * failing the test, the screens after it still get checked.
     */
    private val failures = mutableListOf<String>()

    @Before
    fun logIn() {
        startApp()
        // Logs in with the fixed subscriber and code and blocks until the token arrives. If the
        // backend refuses, this throws and the whole test fails before any screen opens.
        val token = AuthRepositoryImpl().login(MSISDN, "1234").blockingGet()
        // Saves the token together with the number and code, so every screen built afterwards
        // starts as a logged-in subscriber.
        PreferencesRepositoryImpl(RuntimeEnvironment.getApplication()).setLoginAndPass(token, MSISDN, "1234", true).blockingAwait()
    }

    @After
    fun dropOwnPlaylists() {
        // Runs under the store's lock, as the test's other store accesses do. Without this cleanup
        // the "ST screens" playlist would stay behind, and the store's createPlaylist refuses a
        // second playlist with the same title (208) or an eleventh playlist (429).
        TestServer.server.store.let { synchronized(it) { it.subscriber(MSISDN)!!.playlists.removeAll { p -> p.title.startsWith("ST ") } } }
    }

    private fun extras(vararg pairs: Pair<String, Any>) = Bundle().apply {
        // Longs and Ints keep their types and any other value is cast to String, so ("id" to 11L)
        // becomes a long extra. A Boolean would fail the cast while the arguments to open are
        // evaluated, which is outside open's catch.
        pairs.forEach { (k, v) -> if (v is Long) putLong(k, v) else if (v is Int) putInt(k, v) else putString(k, v as String) }
    }

    /** Lets the io threads answer and the screen show what they bring, then checks it is not on its error view. */
    private fun settle(root: View) {
        // Forty rounds of running what is queued on the main looper, each followed by 25 ms of
        // real time: about one second for io-thread replies to be posted and shown.
        repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
        // Screens without a no_internet view pass this check. check throws IllegalStateException,
        // which the caller's catch records as a failure.
        root.findViewById<View>(R.id.no_internet)?.let { check(it.visibility != View.VISIBLE) { "shows no_internet" } }
    }

    /**
     * Returns the entry names of the ids that are absent, for example [fab], so failure messages
     * are readable. The list is empty when every view is found.
     */
    private fun missing(root: View, ids: IntArray) = ids.filter { root.findViewById<View>(it) == null }
        .map { RuntimeEnvironment.getApplication().resources.getResourceEntryName(it) }

    /**
     * Runs one screen: creates and resumes it with the extras, settles it, checks the ids, runs
     * `then` on the live activity, and tears it down. Any Throwable, including assertion errors,
     * becomes one failure line with its first four stack frames and its cause, and the remaining
     * screens still run.
     */
    private fun open(screen: Class<out Activity>, extras: Bundle, vararg ids: Int, then: (Activity) -> Unit = {}) {
        try {
            val controller = Robolectric.buildActivity(screen, Intent().putExtras(extras)).setup()
            val root = controller.get().window.decorView
            settle(root)
            missing(root, ids).let { if (it.isNotEmpty()) failures += "${screen.simpleName}: no view $it" }
            then(controller.get())
            // Destroys the screen so the next one does not run alongside it. When an earlier step
            // throws, this teardown is skipped.
            controller.pause().stop().destroy()
        } catch (e: Throwable) {
            failures += "${screen.simpleName}: $e at ${e.stackTrace.take(4)}; cause ${e.cause}"
        }
    }

    @Test
    fun everyActivityOpensWithItsViews() {
        // Views shared by the track-list screens: the toolbar, the list, the play button and the
        // player bar.
        val list = intArrayOf(R.id.toolbar, R.id.tracks, R.id.fab, R.id.player_view)
        // Creates a playlist holding melody 7001 for the logged-in subscriber. The new playlist's
        // id is taken as the last entry, because createPlaylist appends. The "ST " prefix lets the
        // @After step remove it.
        val playlist = TestServer.server.store.let { store ->
            synchronized(store) { store.subscriber(MSISDN)!!.also { store.createPlaylist(it, "ST screens", listOf(7001L)) }.playlists.last().id }
        }
        open(SplashScreenActivity::class.java, extras(), R.id.view_pager, R.id.btn_skip, R.id.btn_next, R.id.circle1)
        open(AuthActivity::class.java, extras(), R.id.toolbar, R.id.why, R.id.tabs, R.id.viewpager, R.id.number, R.id.get_sms)
        open(WhyRegisterActivity::class.java, extras(), R.id.toolbar, R.id.view_pager, R.id.circle1, R.id.circle2)
        open(SearchActivity::class.java, extras(), R.id.search_toolbar, R.id.search, R.id.rv_tracks, R.id.rv_artist,
            R.id.rv_albums, R.id.rv_collections, R.id.empty_layout, R.id.player_view)
        // "text" is the search query the all-results screens load. Each of these screens needs
        // only some hits.
        open(AllSearchedTracksActivity::class.java, extras("text" to "o"), *list)
        open(AllSearchedArtistsActivity::class.java, extras("text" to "a"), R.id.toolbar, R.id.tracks, R.id.player_view)
        open(AllSearchedAlbumsActivity::class.java, extras("text" to "o"), R.id.toolbar, R.id.tracks, R.id.player_view)
        // Its fab plays the album: the player and queue screens open only with a current track.
        open(AlbumActivity::class.java, extras("id" to 11L), R.id.app_bar, R.id.title, R.id.genre_1, R.id.image, *list) {
            it.findViewById<View>(R.id.fab).performClick()
            settle(it.window.decorView)
        }
        open(ArtistActivity::class.java, extras("id" to 1L), R.id.app_bar, R.id.title, R.id.albums, R.id.all_tracks, *list)
        open(ArtistTracksActivity::class.java, extras("id" to 1L, "title" to "Aigerim Sultan"), *list)
        open(GenreActivity::class.java, extras("id" to 3L), R.id.toolbar, R.id.app_bar, R.id.melodies, R.id.albums,
            R.id.genre_artists, R.id.image1, R.id.fab, R.id.player_view)
        open(GenreTracksActivity::class.java, extras("id" to 3L, "title" to "Pop"), *list)
        open(CompilationActivity::class.java, extras("id" to 1L), R.id.app_bar, R.id.image, R.id.genre_artists, *list)
        // The six chart screens take no extras and share the track-list views.
        for (chart in listOf(HotHitsActivity::class.java, NoveltyActivity::class.java, NowListeningActivity::class.java,
                RadioHitsActivity::class.java, MostDownloadedActivity::class.java, Top100Activity::class.java))
            open(chart, extras(), *list)
        // Depends on the album fab above having started playback.
        open(PlayerActivity::class.java, extras(), R.id.toolbar, R.id.preview, R.id.song_name, R.id.artist_name,
            R.id.progress, R.id.play, R.id.prev, R.id.next, R.id.shuffle, R.id.repeat, R.id.star, R.id.menu)
        open(MusicQueueActivity::class.java, extras(), R.id.toolbar, R.id.music_queue_app_bar, R.id.music_queue_title,
            R.id.music_list, R.id.music_queue_fab)
        // 7001 is the melody to be added. The request code is the router constant for choosing a
        // playlist.
        open(ChoosePlaylistActivity::class.java, extras("id" to 7001L, "requestCode" to RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE), R.id.toolbar, R.id.list,
            R.id.list_item_add_playlist_empty)
        // Opens the playlist created at the start of this test, which exists only until the @After
        // cleanup.
        open(PlaylistActivity::class.java, extras("id" to playlist, "requestCode" to RouterConstants.REQUEST_OPEN_PLAYLIST_CODE), R.id.app_bar, R.id.name,
            R.id.image1, *list)
        for (info in listOf(AboutServiceActivity::class.java, RightHoldersActivity::class.java, AboutFuntoneActivity::class.java))
            open(info, extras(), R.id.toolbar)
        open(HomeActivity::class.java, extras(), R.id.drawer_layout, R.id.nav_view, R.id.appbar_layout, R.id.toolbar,
            R.id.search_music, R.id.content, R.id.player_view)
        // Comparing against "" makes a failure print every recorded line, one per broken screen.
        assertEquals("", failures.joinToString("\n"))
    }

    @Test
    fun everyDrawerSectionOfHomeOpensWithItsViews() {
        // Builds Home with no extras. The session saved in @Before applies.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The drawer's first header view must offer both login and logout, whichever of them is
        // visible.
        val header = home.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        missing(header, intArrayOf(R.id.login, R.id.logout)).let { if (it.isNotEmpty()) failures += "nav header: no view $it" }
        // Each pair is a drawer menu item and the views its fragment in R.id.content must have.
        val sections = listOf(
            R.id.menu_collections to intArrayOf(R.id.content, R.id.progress, R.id.retry),
            R.id.menu_artists to intArrayOf(R.id.content, R.id.progress, R.id.retry),
            R.id.menu_my_library to intArrayOf(R.id.tabs, R.id.viewpager, R.id.fab, R.id.auth_layout, R.id.un_auth_layout,
                R.id.list, R.id.muslib_empty),
            R.id.menu_genres to intArrayOf(R.id.content, R.id.progress, R.id.retry),
            R.id.menu_info to intArrayOf(R.id.about_service, R.id.rightholders, R.id.formatted_text),
            R.id.menu_recommended to intArrayOf(R.id.content, R.id.hot_hits_block, R.id.rv_news, R.id.rv_collections,
                R.id.rv_listening, R.id.rv_albums, R.id.rv_artists, R.id.chart_1, R.id.genre_1, R.id.button_about))
        for ((item, ids) in sections) {
            val name = RuntimeEnvironment.getApplication().resources.getResourceEntryName(item)
            try {
                // Calls the activity's navigation handler directly with the menu item instead of
                // clicking in the drawer.
                home.onNavigationItemSelected(home.findViewById<NavigationView>(R.id.nav_view).menu.findItem(item))
                // Commits the fragment change now; otherwise findFragmentById could still return
                // the previous section.
                home.supportFragmentManager.executePendingTransactions()
                // The !! throws when no fragment or view is there; the catch below records that
                // under the section's name.
                val root = home.supportFragmentManager.findFragmentById(R.id.content)!!.view!!
                settle(root)
                missing(root, ids).let { if (it.isNotEmpty()) failures += "$name: no view $it" }
            } catch (e: Throwable) {
                failures += "$name: $e at ${e.stackTrace.take(4)}; cause ${e.cause}"
            }
        }
        assertEquals("", failures.joinToString("\n"))
    }

    companion object {
        /**
         * The subscriber number used for login, preference setup and every store lookup. The
         * store's subscriber() gives null for an unknown number, and the !! then throws.
         */
        const val MSISDN = "996555123456"
    }
}
