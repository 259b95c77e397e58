/*
 * Tests the signed-in library features, meaning favourites, albums in the library, playlists,
 * downloads and their limits, against the shared server store. setUp signs the subscriber in and
 * stores the token, so every screen opens as that user. Tests create playlists titled "LJ ..."
 * through the store, and dropOwnPlaylists removes them afterwards. Activities are started through
 * launch, which keeps each ActivityController in running, so next and resultOf can pause, resume
 * and destroy them to hand back results as the system would. Views are found by their visible
 * text: views walks the tree, row climbs to a clickable ancestor, and menuClick drives
 * bottom-sheet dialogs.
 */
package com.tortador.megacom.streaming.presentation

import android.app.Activity
import android.app.Dialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.TestServer
import com.tortador.megacom.streaming.startApp
import com.tortador.megacom.streaming.data.repositories.AuthRepositoryImpl
import com.tortador.megacom.streaming.data.repositories.PreferencesRepositoryImpl
import com.tortador.megacom.streaming.presentation.mvp.global.PlayerManagerService
import com.tortador.megacom.streaming.presentation.ui.albumdetails.AlbumActivity
import com.tortador.megacom.streaming.presentation.ui.artistdetails.ArtistActivity
import com.tortador.megacom.streaming.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import com.tortador.megacom.streaming.presentation.ui.homedetails.HomeActivity
import com.tortador.megacom.streaming.presentation.ui.playlistdetails.PlaylistActivity
import com.tortador.megacom.streaming.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config
import stub.server.Playlist

/** My library, favourites, playlists and downloads, and their error paths, as subscriber 996555123456. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp")
class LibraryJobsTest {

    private val store get() = TestServer.server.store
    /**
     * Looks the subscriber up again on each use; !! fails the test if the store has no such
     * subscriber.
     */
    private val me get() = store.subscriber("996555123456")!!

    @Before
    fun setUp() {
        startApp()
        val token = AuthRepositoryImpl().login("996555123456", "1234").blockingGet()
        // blockingAwait makes sure the login is stored before any screen is started.
        PreferencesRepositoryImpl(RuntimeEnvironment.getApplication()).setLoginAndPass(token, "996555123456", "1234", true).blockingAwait()
    }

    @After
    fun dropOwnPlaylists() {
        // Removes only titles starting with "LJ ", so seeded playlists stay, under the store's
        // lock as with the other store edits here.
        synchronized(store) { me.playlists.removeAll { it.title.startsWith("LJ ") } }
    }

    /**
     * Creates the playlist through the store and returns the last entry of me.playlists, the one
     * just created if createPlaylist appends.
     */
    private fun playlist(title: String, vararg ids: Long): Playlist = synchronized(store) {
        store.createPlaylist(me, title, ids.toList())
        me.playlists.last()
    }

    /**
     * Long extras go in with putLong and every other value is cast to Int, so ids must be written
     * as Long and request codes as Int.
     */
    private inline fun <reified T : Activity> start(vararg extras: Pair<String, Any>): T {
        val args = Bundle().apply {
            extras.forEach { (k, v) -> if (v is Long) putLong(k, v) else putInt(k, v as Int) }
        }
        return launch(T::class.java, Intent(RuntimeEnvironment.getApplication(), T::class.java).putExtras(args))
    }

    /**
     * Maps each launched activity to its controller, so the helpers can drive its lifecycle later.
     */
    private val running = mutableMapOf<Activity, ActivityController<out Activity>>()

    private fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { running[it.get()] = it }.get()

    /**
     * Depth-first list of v and all its descendants.
     */
    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
    private fun texts(v: View) = views(v).mapNotNull { (it as? TextView)?.text?.toString() }
    /**
     * Polls until any TextView in the whole window shows exactly the given text.
     */
    private fun Activity.waitFor(text: String) = waitUntil { text in texts(window.decorView) }

    /** The clickable view (a list row) that shows [text], once it is shown. */
    private fun View.row(text: String): View {
        waitUntil { text in texts(this) }
        // Takes the first TextView with that exact text and climbs parents until one has click
        // listeners; if none has, the cast of the root's parent fails.
        var v = views(this).first { it is TextView && it.text.toString() == text }
        while (!v.hasOnClickListeners()) v = v.parent as View
        return v
    }

    private fun Activity.trackMenu(title: String, item: Int, label: String? = null) {
        // Opens that row's more button, then clicks the item in the track menu.
        window.decorView.row(title).findViewById<View>(R.id.more).performClick()
        menuClick(item, label)
    }

    /** Starts the activity [from] has started for a result, with the intent its navigator built. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        waitUntil { shadowOf(from).peekNextStartedActivityForResult() != null }
        val intent = shadowOf(from).nextStartedActivityForResult.intent
        assertEquals(type.name, intent.component!!.className)
        // Pauses the caller before launching the target, as happens when one activity covers
        // another.
        running[from]!!.pause()
        return launch(type, intent)
    }

    /** Once [done] has finished, hands its result back to this activity and resumes it. */
    private fun Activity.resultOf(done: Activity) {
        // Waits for done to finish, pauses it, delivers its result code and intent to this
        // activity with done's own intent as the request, resumes this one, and destroys done,
        // removing it from running.
        waitUntil { done.isFinishing }
        running[done]!!.pause()
        shadowOf(this).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
        running[this]!!.resume()
        running.remove(done)!!.stop().destroy()
    }

    private fun str(id: Int, vararg args: Any) = RuntimeEnvironment.getApplication().getString(id, *args)

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Clicks a view of the latest bottom-sheet menu; with [label], once the favourite state has come and reads so. */
    private fun menuClick(id: Int, label: String? = null) {
        val menu = dialog()
        // With a label, waits until the sheet's progress view is gone and the item reads that
        // label, so the click acts on the loaded favourite state.
        if (label != null) waitUntil {
            menu.findViewById<View>(R.id.t_lib_progress).visibility == View.GONE && menu.findViewById<TextView>(id).text == label
        }
        menu.findViewById<View>(id).performClick()
    }

    private fun newPlaylistDialog(name: String) {
        val d = dialog() as AlertDialog
        d.findViewById<EditText>(kg.megacom.music.R.id.name)!!.setText(name)
        // The positive button confirms the name.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /** The toolbar's "more" menu, then [item] in it. */
    private fun Activity.more(item: Int, label: String? = null) {
        // clickMenuItem on miMore opens the bottom sheet.
        shadowOf(this).clickMenuItem(R.id.miMore)
        menuClick(item, label)
    }

    @Test
    fun favouriteATrackFromItsMenuThenRemoveIt() {
        // Makes sure track 7006 is not a favourite before adding it.
        me.favorites.remove(7006L)
        val album = start<AlbumActivity>("id" to 12L)
        album.trackMenu("Night Taxi", R.id.t_lib, str(R.string.add_track_to_favorite))
        album.waitFor(str(R.string.track_added_to_favorites))
        assertTrue(7006L in me.favorites)
        // After adding, the same item reads "remove" instead.
        album.trackMenu("Night Taxi", R.id.t_lib, str(R.string.remove_from_favorites))
        album.waitFor(str(R.string.track_deleted_from_favorites))
        assertFalse(7006L in me.favorites)
    }

    @Test
    fun anExpiredSessionLogsInAgainWithTheStoredCodeAndARefusedOneLogsOut() {
        val prefs = PreferencesRepositoryImpl(RuntimeEnvironment.getApplication())
        me.favorites.remove(7006L)
        // Clearing the sessions invalidates the stored token; the add still works, and the new
        // stored token maps to me, so the app signed in again with the saved code.
        synchronized(store) { store.sessions.clear() }
        val album = start<AlbumActivity>("id" to 12L)
        album.trackMenu("Night Taxi", R.id.t_lib, str(R.string.add_track_to_favorite))
        album.waitFor(str(R.string.track_added_to_favorites))
        assertTrue(7006L in me.favorites)
        assertEquals(me, store.sessions[prefs.getToken().blockingGet()])
        // With the sessions cleared and the password changed, signing in again fails; opening the
        // menu then makes the app log out, seen as isLoginSimple turning false.
        synchronized(store) { store.sessions.clear(); me.password = "0000" }
        try {
            album.window.decorView.row("Night Taxi").findViewById<View>(R.id.more).performClick()
            waitUntil { !prefs.isLoginSimple() }
        } finally {
            // Restored so later tests can sign in with "1234".
            me.password = "1234"
        }
    }

    @Test
    fun addAnAlbumToMyLibraryThenRemoveIt() {
        // Takes album 21 out of the library first.
        me.albums.remove(21L)
        val album = start<AlbumActivity>("id" to 21L)
        album.waitFor("Iron Rain")
        // The album sheet's library item shows the same add label as the track menu.
        album.more(R.id.t_lib, str(R.string.add_track_to_favorite))
        album.waitFor(str(R.string.album_added_to_favorites))
        assertTrue(21L in me.albums)
        album.more(R.id.t_lib, str(R.string.remove_from_favorites))
        // The removal message is formatted with the album title.
        album.waitFor(str(R.string.album_deleted_from_favorites, "Stone River"))
        assertFalse(21L in me.albums)
    }

    @Test
    fun addAllTracksOfAnArtistToFavourites() {
        me.favorites.removeAll(listOf(7008L, 7009L, 7010L))
        val artist = start<ArtistActivity>("id" to 2L)
        artist.waitFor("Iron Rain")
        // Without a label the click does not wait for the favourite state; the whole artist's
        // tracks are added at once.
        artist.more(R.id.t_lib)
        artist.waitFor(str(R.string.tracks_added_to_favorites))
        assertTrue(me.favorites.containsAll(listOf(7008L, 7009L, 7010L)))
    }

    private fun openLibrary(tab: Int): HomeActivity {
        val home = launch(HomeActivity::class.java)
        shadowOf(home).clickMenuItem(R.id.miStar)
        // Waits for auth_layout before choosing the tab.
        waitUntil { home.findViewById<View>(R.id.auth_layout)?.visibility == View.VISIBLE }
        home.findViewById<TabLayout>(R.id.tabs).getTabAt(tab)!!.select()
        return home
    }

    @Test
    fun myLibraryShowsTracksPlaylistsAndAlbumsInTabs() {
        // Seeds one entry per tab; the loop checks tab i's title and that the viewpager shows that
        // tab's seeded item.
        me.favorites += 7012L
        me.albums += 31L
        playlist("LJ 33", 7013L)
        val home = openLibrary(0)
        val tabs = home.findViewById<TabLayout>(R.id.tabs)
        listOf(R.string.tracks to "Комуз", R.string.playlists to "LJ 33", R.string.albums to "Көк жайлоо").forEachIndexed { i, (tab, shown) ->
            assertEquals(str(tab), tabs.getTabAt(i)!!.text)
            tabs.getTabAt(i)!!.select()
            waitUntil { shown in texts(home.findViewById(R.id.viewpager)) }
        }
    }

    @Test
    fun createAnEmptyPlaylistFromMyLibrary() {
        val home = openLibrary(1)
        home.findViewById<View>(R.id.fab).performClick()
        newPlaylistDialog("LJ 34")
        home.waitFor("LJ 34")
        // A playlist made from the fab starts with no melodies.
        assertEquals(emptyList<Long>(), me.playlists.single { it.title == "LJ 34" }.melodies)
    }

    @Test
    fun addATrackToAnExistingOrANewPlaylist() {
        playlist("LJ 35")
        val album = start<AlbumActivity>("id" to 12L)
        album.trackMenu("Night Taxi", R.id.t_list)
        // t_list starts ChoosePlaylistActivity for a result; picking a row finishes it, and
        // resultOf hands the result back to the album.
        val chooser = next(album, ChoosePlaylistActivity::class.java)
        chooser.window.decorView.row("LJ 35").performClick()
        album.resultOf(chooser)
        album.waitFor(str(R.string.track_added_successfully))
        assertEquals(listOf(7006L), me.playlists.single { it.title == "LJ 35" }.melodies)

        album.trackMenu("Ночной Бишкек", R.id.t_list)
        val again = next(album, ChoosePlaylistActivity::class.java)
        // Waits for the list to load before using the add row.
        again.window.decorView.row("LJ 35")
        again.findViewById<View>(R.id.list_item_add_playlist_empty).performClick()
        newPlaylistDialog("LJ 35 new")
        waitUntil { again.isFinishing }
        // Creating a new playlist from the chooser finishes it with result code 10 and the track
        // already in that playlist.
        assertEquals(10, shadowOf(again).resultCode)
        assertEquals(listOf(7007L), me.playlists.single { it.title == "LJ 35 new" }.melodies)
    }

    @Test
    fun addAllTracksOfAnAlbumToAPlaylist() {
        playlist("LJ 36")
        val album = start<AlbumActivity>("id" to 21L)
        album.waitFor("Iron Rain")
        album.more(R.id.t_list)
        val chooser = next(album, ChoosePlaylistActivity::class.java)
        chooser.window.decorView.row("LJ 36").performClick()
        album.resultOf(chooser)
        album.waitFor(str(R.string.tracks_added_successfully))
        // Sorted, since the order of the bulk add is not checked.
        assertEquals(listOf(7008L, 7009L, 7010L), me.playlists.single { it.title == "LJ 36" }.melodies.sorted())
    }

    private fun openFromLibrary(p: Playlist): Pair<HomeActivity, PlaylistActivity> {
        val home = openLibrary(1)
        // Tab 1 holds playlists; clicking the row starts PlaylistActivity for a result.
        home.findViewById<View>(R.id.viewpager).row(p.title).performClick()
        return home to next(home, PlaylistActivity::class.java)
    }

    @Test
    fun openAPlaylistAndSeeItsTracks() {
        val screen = openFromLibrary(playlist("LJ 37", 7001L, 7002L)).second
        listOf("LJ 37", "Morning Road", "Blue Sky").forEach { screen.waitFor(it) }
    }

    /**
     * requestCode goes in as an Int, taking the Int branch of start.
     */
    private fun openPlaylist(p: Playlist) = start<PlaylistActivity>("id" to p.id, "requestCode" to 61)

    /**
     * Enters edit mode through t_edit, types the new name and saves it with miSave.
     */
    private fun PlaylistActivity.rename(old: String, name: String) {
        waitFor(old)
        more(R.id.t_edit)
        findViewById<EditText>(R.id.name).setText(name)
        shadowOf(this).clickMenuItem(R.id.miSave)
    }

    @Test
    fun renameAPlaylist() {
        val p = playlist("LJ 38")
        val screen = openPlaylist(p)
        screen.rename("LJ 38", "LJ 38 renamed")
        waitUntil { p.title == "LJ 38 renamed" }
        screen.waitFor("LJ 38 renamed")
    }

    @Test
    fun theFavoritesPlaylistIsRenamedFromItsOwnMenu() {
        // A playlist titled with R.string.favorite, the favourites playlist in the test name, is
        // renamed the same way.
        val p = playlist(str(R.string.favorite))
        val screen = openPlaylist(p)
        screen.rename(p.title, "LJ fav renamed")
        waitUntil { p.title == "LJ fav renamed" }
        screen.waitFor("LJ fav renamed")
    }

    @Test
    fun deleteAPlaylist() {
        val p = playlist("LJ 39", 7001L)
        val (home, screen) = openFromLibrary(p)
        screen.waitFor("LJ 39")
        // t_remove finishes the playlist screen with RESULT_OK; home gets that result, shows the
        // message, and the playlist is gone from the store.
        screen.more(R.id.t_remove)
        home.resultOf(screen)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        home.waitFor(str(R.string.playlist_deleted_from_music_library))
        assertFalse(p in me.playlists)
    }

    @Test
    fun removeATrackFromAPlaylist() {
        val p = playlist("LJ 40", 7001L, 7002L)
        val screen = openPlaylist(p)
        // Removes only 7002, leaving 7001.
        screen.trackMenu("Blue Sky", R.id.t__delete)
        screen.waitFor(str(R.string.track_deleted_from_playlist, "Blue Sky"))
        assertEquals(listOf(7001L), p.melodies)
    }

    /**
     * The shadow of the system DownloadManager records the requests that were enqueued.
     */
    private fun downloads() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)

    @Test
    fun downloadATrack() {
        val before = me.downloads
        start<AlbumActivity>("id" to 11L).trackMenu("Blue Sky", R.id.t_download)
        waitUntil { me.downloads == before + 1 }
        // Probes download ids 0 and 1 and expects exactly one request among them.
        val request = shadowOf((0L..1L).mapNotNull { downloads().getRequest(it) }.single())
        assertEquals("Blue Sky", request.title)
        assertEquals(str(R.string.track_is_downloading), request.description)
        // The request points at the track's media file.
        assertTrue(request.uri.toString().endsWith("/media/7002.wav"))
    }

    @Test
    fun withoutLoginTrackActionsAskToLogIn() {
        // After logout, each item shows the need_auth dialog, and its positive button starts
        // sign-in for a result with that item's own request code.
        PreferencesRepositoryImpl(RuntimeEnvironment.getApplication()).logout().blockingAwait()
        val album = start<AlbumActivity>("id" to 11L)
        for ((item, request) in listOf(R.id.t_lib to 51, R.id.t_list to 46, R.id.t_download to 62)) {
            album.trackMenu("Blue Sky", item, if (item == R.id.t_lib) str(R.string.add_track_to_favorite) else null)
            waitUntil { str(R.string.need_auth_2) in texts(dialog().window!!.decorView) }
            (dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            waitUntil { shadowOf(album).peekNextStartedActivityForResult() != null }
            assertEquals(request, shadowOf(album).nextStartedActivityForResult.requestCode)
        }
    }

    @Test
    fun playlistNamesMustBeGivenAndFree() {
        val taken = playlist("LJ taken")
        val chooser = start<ChoosePlaylistActivity>("id" to 7001L, "requestCode" to 49)
        // A blank name and a taken name are each refused with their own message.
        for ((name, message) in listOf("  " to R.string.need_enter_name, "LJ taken" to R.string.title_already_exist)) {
            chooser.waitFor("LJ taken")
            chooser.findViewById<View>(R.id.list_item_add_playlist_empty).performClick()
            newPlaylistDialog(name)
            chooser.waitFor(str(message))
        }
        playlist("LJ other")
        val screen = openPlaylist(taken)
        // Renaming to a title that exists is refused and the title is kept; once that other
        // playlist is removed, saving again succeeds, since the edit field still holds the name.
        screen.rename("LJ taken", "LJ other")
        screen.waitFor(str(R.string.title_already_exist))
        assertEquals("LJ taken", taken.title)
        synchronized(store) { me.playlists.removeAll { it.title == "LJ other" } }
        shadowOf(screen).clickMenuItem(R.id.miSave)
        waitUntil { taken.title == "LJ other" }
    }

    @Test
    fun anEleventhPlaylistIsRefused() {
        // Tops up to 10 playlists; the eleventh is refused and the count stays at 10.
        repeat(10 - me.playlists.size) { playlist("LJ full $it") }
        val chooser = start<ChoosePlaylistActivity>("id" to 7001L, "requestCode" to 49)
        // Waits for the content to be visible before using the add row.
        waitUntil { chooser.findViewById<View>(R.id.content).visibility == View.VISIBLE }
        chooser.findViewById<View>(R.id.list_item_add_playlist_empty).performClick()
        newPlaylistDialog("LJ eleventh")
        waitUntil { str(R.string.too_many_playlists) in texts(dialog().window!!.decorView) }
        assertEquals(10, me.playlists.size)
    }

    @Test
    fun theTenthDownloadIsTheLast() {
        val before = me.downloads
        // At 10 downloads the next is refused with the limit text and nothing reaches the
        // DownloadManager; the counter is restored in finally.
        me.downloads = 10
        try {
            val album = start<AlbumActivity>("id" to 11L)
            album.trackMenu("Blue Sky", R.id.t_download)
            album.waitFor(str(R.string.downloads_limit_text))
            assertEquals(0, downloads().requestCount)
        } finally {
            me.downloads = before
        }
    }
}
