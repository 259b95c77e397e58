/*
 * Drives playback end to end under Robolectric: it opens album, home, player and queue screens,
 * taps rows, buttons, dialog menu items and notification actions. It then checks what the mini
 * player, full player, notification and PlayerManager's queue show. Before each test the app is
 * started, the returned service is kept and a login is stored. Time runs on the main looper: idle
 * runs work that is already due, play moves the clock forward, and ready waits until the current
 * track's reported duration matches the server's stored length.
 */
package com.tortador.megacom.streaming.presentation

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.tortador.megacom.streaming.MegacomApplication
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.TestServer
import com.tortador.megacom.streaming.startApp
import com.tortador.megacom.streaming.data.repositories.AuthRepositoryImpl
import com.tortador.megacom.streaming.data.repositories.PreferencesRepositoryImpl
import com.tortador.megacom.streaming.presentation.mvp.global.PlayerManagerService
import com.tortador.megacom.streaming.presentation.ui.albumdetails.AlbumActivity
import com.tortador.megacom.streaming.presentation.ui.artistdetails.ArtistActivity
import com.tortador.megacom.streaming.presentation.ui.compilationdetails.CompilationActivity
import com.tortador.megacom.streaming.presentation.ui.genredetails.GenreActivity
import com.tortador.megacom.streaming.presentation.ui.homedetails.HomeActivity
import com.tortador.megacom.streaming.presentation.ui.melodylistdetails.GenreTracksActivity
import com.tortador.megacom.streaming.presentation.ui.global.player.PlayerManager
import com.tortador.megacom.streaming.presentation.ui.global.player.SingletonHolder
import com.tortador.megacom.streaming.presentation.ui.global.views.PlayerView
import com.tortador.megacom.streaming.presentation.ui.musicqueuedetails.MusicQueueActivity
import com.tortador.megacom.streaming.presentation.ui.playerdetails.PlayerActivity
import com.tortador.megacom.streaming.waitUntil
import common.player.entity.PlayingProgress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config
import java.time.Duration

/** Playback through the album, home, list, player and queue screens, the bound service and the ExoPlayer stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp")
class PlaybackJobsTest {

    /**
     * Robolectric's application, used to build intents, reach system services and create the
     * preferences repository.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var service: PlayerManagerService

    @Before
    fun bindServiceAndLogIn() {
        // The service that startApp returns is kept so press can hand notification intents
        // straight to it.
        service = startApp()
        // Logs in against the test server and saves the credentials, so playback starts for a
        // logged-in user. The last test removes them with logout.
        val token = AuthRepositoryImpl().login("996555123456", "1234").blockingGet()
        PreferencesRepositoryImpl(app).setLoginAndPass(token, "996555123456", "1234", true).blockingAwait()
        // Runs the main-looper work that the login and the saved preferences queued, before any
        // screen is built.
        idle()
    }

    private fun openAlbum(id: Long): ActivityController<AlbumActivity> {
        val album = Robolectric.buildActivity(AlbumActivity::class.java,
            Intent(app, AlbumActivity::class.java).putExtras(Bundle().apply { putLong("id", id) })).setup()
        // Elvis binds tighter than >, so a missing adapter counts as zero items and the wait goes
        // on until tracks arrive.
        waitUntil { album.get().findViewById<RecyclerView>(R.id.tracks).adapter?.itemCount ?: 0 > 0 }
        return album
    }

    private fun row(list: RecyclerView, pos: Int): View {
        // Measuring and laying out at a fixed 1080 by 4000 pixels binds the rows that fit. A
        // position outside that area has no holder, and the !! below then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Runs only the main-looper tasks that are already due and leaves the clock where it is; play
     * is the helper that advances time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun View.tap() {
        // Idling after the click lets any work the click posted finish before the next assertion.
        performClick()
        idle()
    }

    private fun tapRow(activity: Activity, listId: Int, pos: Int) = row(activity.findViewById(listId), pos).tap()

    /** Opens the screen the last one started, pausing the last one as the system would. */
    private fun <T : Activity> forward(from: ActivityController<out Activity>, cls: Class<T>): ActivityController<T> {
        // nextStartedActivity removes the intent it returns, so each started screen can be
        // forwarded to only once.
        val intent = shadowOf(from.get()).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        // Pausing first keeps the lifecycle order of a real screen switch. The earlier screen
        // stays paused but alive, so it can receive results later.
        from.pause()
        return Robolectric.buildActivity(cls, intent).setup()
    }

    private fun progress(): PlayingProgress? {
        var last: PlayingProgress? = null
        // Subscribes only long enough to catch a value delivered during subscription, then
        // disposes at once. If no value arrives synchronously, the result stays null.
        MegacomApplication.playerManager.playerOutput.subscribeProgress { last = it }.dispose()
        return last
    }

    /** Waits until the stand-in has read the current track's length (from its WAV) and reported it. */
    private fun ready() = waitUntil {
        val melody = MegacomApplication.playerManager.currentTrack()
        // The duration is in milliseconds and the stored length in seconds. For a 28-second track,
        // ready holds once 28000 is reported.
        melody != null && progress()?.duration == TestServer.server.store.melody(melody.melodyMarketplaceId).seconds * 1000L
    }

    /**
     * Moves the main looper's clock ahead by the given seconds and runs every task that falls due,
     * which is how tracks advance in these tests.
     */
    private fun play(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Reads a label inside the mini player: the title by default, or another view such as
     * R.id.artist.
     */
    private fun mini(activity: Activity, id: Int = R.id.title) =
        activity.findViewById<PlayerView>(R.id.player_view).findViewById<TextView>(id).text.toString()

    /**
     * createdFromResId is the resource the drawable was loaded from, so toggle, shuffle and repeat
     * states can be compared with R.drawable ids.
     */
    private fun icon(view: View, id: Int) = shadowOf((view.findViewById(id) as ImageView).drawable).createdFromResId

    private fun snackbar(activity: Activity): String? {
        // Idles first so a snackbar that the last action posted is attached. Returns null while no
        // snackbar is shown.
        idle()
        return activity.window.decorView.findViewById<TextView>(android.support.design.R.id.snackbar_text)?.text?.toString()
    }

    /**
     * The track, album and queue menus open as dialogs, so their items are looked up in the most
     * recent dialog.
     */
    private fun menuItem(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id)

    @Test
    fun tappingARowPlaysTheAlbumQueueShowsProgressPausesAndMovesOnAtTheEnd() {
        val album = openAlbum(11).get()
        tapRow(album, R.id.tracks, 0)
        ready()
        val mini = album.findViewById<PlayerView>(R.id.player_view)
        assertEquals(View.VISIBLE, mini.visibility)
        assertEquals("Сердце гор" to "Aigerim Sultan", mini(album) to mini(album, R.id.artist))
        // Album 11's queue is expected in descending order of melodyMarketplaceId, 7004 down to
        // 7001.
        assertEquals(listOf(7004L, 7003L, 7002L, 7001L), MegacomApplication.playerManager.melodies().map { it.melodyMarketplaceId })
        play(14)
        // 14 seconds of playback fills half the bar: the full-player test reads an end time of
        // 0:28 for this track, and 14 / 28 = 50%.
        assertEquals(50, mini.findViewById<ProgressBar>(R.id.progress_mini_player).progress)
        // Tapping the row that is already playing pauses it, so the 20 seconds below leave the bar
        // at 50.
        tapRow(album, R.id.tracks, 0)
        assertEquals(R.drawable.btn_miniplayer_play, icon(mini, R.id.toggle))
        play(20)
        assertEquals(50, mini.findViewById<ProgressBar>(R.id.progress_mini_player).progress)
        tapRow(album, R.id.tracks, 0)
        assertEquals(R.drawable.btn_miniplayer_pause, icon(mini, R.id.toggle))
        // After resuming, 14 + 15 = 29 seconds passes the 28-second length, so the queue moves on
        // to the next track.
        play(15)
        ready()
        assertEquals("Sunday Rain", mini(album))
    }

    @Test
    fun playbackPausedByAFocusLossResumesWhenFocusReturns() {
        val album = openAlbum(11).get()
        tapRow(album, R.id.tracks, 0)
        ready()
        val mini = album.findViewById<PlayerView>(R.id.player_view)
        // The listener from the last audio-focus request that Robolectric recorded. Calling it
        // directly acts as another app taking focus and then giving it back.
        val focus = shadowOf(app.getSystemService(AudioManager::class.java)).lastAudioFocusRequest.listener
        // A transient loss pauses playback, so the toggle shows the play icon; the later gain
        // resumes it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        idle()
        assertEquals(R.drawable.btn_miniplayer_play, icon(mini, R.id.toggle))
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        idle()
        assertEquals(R.drawable.btn_miniplayer_pause, icon(mini, R.id.toggle))
    }

    @Test
    fun shuffleButtonStartsTheAlbumShuffled() {
        val album = openAlbum(12).get()
        // Clicks without idling; ready then waits until a track from album 12 is loaded and
        // playing.
        album.findViewById<View>(R.id.fab).performClick()
        ready()
        assertEquals(R.drawable.btn_player_random_active, icon(album.window.decorView, R.id.fab))
        assertEquals(R.drawable.btn_miniplayer_pause, icon(album.findViewById(R.id.player_view), R.id.toggle))
    }

    @Test
    fun shuffleWithNothingQueuedOrLoadedOnlyTurnsShuffleOn() {
        for (type in listOf(AlbumActivity::class.java, GenreActivity::class.java, CompilationActivity::class.java,
                ArtistActivity::class.java, GenreTracksActivity::class.java)) {
            startApp()
            // 999 names no album, genre, compilation or artist, and a genre with no tracks
            val screen = Robolectric.buildActivity(type, Intent(app, type).putExtra("id", 999L).putExtra("title", "")).setup().get()
            screen.findViewById<View>(R.id.fab).tap()
            // The screen's class name is the assertion message, so a failure names the screen type
            // it came from.
            assertEquals(type.simpleName, R.drawable.btn_player_random_active, icon(screen.window.decorView, R.id.fab))
            assertTrue(MegacomApplication.playerManager.melodies().isEmpty())
        }
    }

    private fun openHome(): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        waitUntil { home.findViewById<RecyclerView>(R.id.rv_listening).adapter?.itemCount ?: 0 > 0 }
        return home
    }

    @Test
    fun tappingTheNowListeningTrackAgainPausesItInTheSameQueue() {
        val home = openHome()
        tapRow(home, R.id.rv_listening, 0)
        ready()
        val news = home.findViewById<RecyclerView>(R.id.rv_news)
        // Picks the first novelty whose title is not already in the queue, so play next adds a
        // track that is really new.
        val other = (0 until news.adapter!!.itemCount).first { i ->
            MegacomApplication.playerManager.melodies().none { it.title == row(news, i).findViewById<TextView>(R.id.title).text.toString() }
        }
        row(news, other).findViewById<View>(R.id.more).tap()
        menuItem(R.id.t_next).performClick()
        // Play next adds the chosen track, and the queue then holds six.
        assertEquals(6, MegacomApplication.playerManager.melodies().size)
        // Tapping the same now-listening row again must not rebuild or grow the queue; it only
        // pauses.
        tapRow(home, R.id.rv_listening, 0)
        assertEquals(6, MegacomApplication.playerManager.melodies().size)
        assertEquals(R.drawable.btn_miniplayer_play, icon(home.findViewById(R.id.player_view), R.id.toggle))
    }

    @Test
    fun aCompilationCardsPlayStartsItsFirstTrack() {
        val cards = openHome().findViewById<RecyclerView>(R.id.rv_collections)
        // Card 1 is used. Its title is matched by titleKg against the server store's compilations
        // to find the expected first melody.
        val title = row(cards, 1).findViewById<TextView>(R.id.title).text.toString()
        row(cards, 1).findViewById<View>(R.id.play).tap()
        val compilation = TestServer.server.store.compilations.single { it.titleKg == title }
        assertEquals(compilation.melodies[0], MegacomApplication.playerManager.currentTrack()!!.melodyMarketplaceId)
    }

    @Test
    fun miniPlayerTogglesShowsTheTrackMenuAndOpensThePlayer() {
        val album = openAlbum(11)
        tapRow(album.get(), R.id.tracks, 1)
        ready()
        val mini = album.get().findViewById<PlayerView>(R.id.player_view)
        mini.findViewById<View>(R.id.toggle).tap()
        assertEquals(R.drawable.btn_miniplayer_play, icon(mini, R.id.toggle))
        // While playback is paused, five seconds of clock time must leave the reported position
        // unchanged.
        val paused = progress()!!.progress
        play(5)
        assertEquals(paused, progress()!!.progress)
        mini.findViewById<View>(R.id.toggle).tap()
        assertEquals(R.drawable.btn_miniplayer_pause, icon(mini, R.id.toggle))
        mini.findViewById<View>(R.id.more).tap()
        // The track menu is expected to name the track from row 1, Sunday Rain.
        assertEquals("Sunday Rain", menuItem(R.id.track).text.toString())
        ShadowDialog.getLatestDialog().dismiss()
        // Tapping the mini player itself starts PlayerActivity, which is read from the album's
        // started intents.
        mini.tap()
        assertEquals(PlayerActivity::class.java.name, shadowOf(album.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun fullPlayerShowsProgressAndItsButtonsActOnTheQueue() {
        val album = openAlbum(11)
        tapRow(album.get(), R.id.tracks, 0)
        ready()
        album.get().findViewById<View>(R.id.player_view).tap()
        val player = forward(album, PlayerActivity::class.java).get()
        assertEquals("Сердце гор", text(player, R.id.song_name))
        // Prev is disabled while the first track of the queue is playing.
        assertFalse(player.findViewById<View>(R.id.prev).isEnabled)
        play(7)
        player.findViewById<View>(R.id.play).tap()
        assertEquals(R.drawable.btn_player_play, icon(player.window.decorView, R.id.play))
        val seekBar = player.findViewById<SeekBar>(R.id.progress)
        // Setting 50 and then calling onStopTrackingTouch acts as a drag release. On the 28-second
        // track this seeks to 14 seconds.
        seekBar.progress = 50
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        // performClick without idle; the play(2) below runs the posted work while it moves the
        // clock.
        player.findViewById<View>(R.id.play).performClick()
        play(2)
        assertEquals("0:28", text(player, R.id.endTime))
        assertTrue(text(player, R.id.currentTime) in setOf("0:15", "0:16")) // 14 s + 2 s, within one 500 ms tick
        player.findViewById<View>(R.id.next).performClick()
        ready()
        assertEquals("Sunday Rain", text(player, R.id.song_name))
        player.findViewById<View>(R.id.prev).performClick()
        ready()
        assertEquals("Сердце гор", text(player, R.id.song_name))
        player.findViewById<View>(R.id.shuffle).performClick()
        assertEquals(R.drawable.btn_player_random_active, icon(player.window.decorView, R.id.shuffle))
        val heard = mutableSetOf(text(player, R.id.song_name))
        // Starting from Сердце гор, three skips in shuffled order reach all four album tracks,
        // each once.
        repeat(3) {
            player.findViewById<View>(R.id.next).performClick()
            ready()
            heard += text(player, R.id.song_name)
        }
        assertEquals(setOf("Сердце гор", "Sunday Rain", "Blue Sky", "Morning Road"), heard)
        // At the end of the shuffled order, next stays disabled until repeat is turned on. After
        // that it wraps back to Сердце гор, the track the shuffled run began with.
        assertFalse(player.findViewById<View>(R.id.next).isEnabled)
        player.findViewById<View>(R.id.repeat).performClick()
        assertEquals(R.drawable.btn_player_repeat_active, icon(player.window.decorView, R.id.repeat))
        assertTrue(player.findViewById<View>(R.id.next).isEnabled)
        player.findViewById<View>(R.id.next).performClick()
        ready()
        assertEquals("Сердце гор", text(player, R.id.song_name))
    }

    private fun notification(): Notification {
        idle()
        // Reads the notification with this id from NotificationManager. If the manager holds none,
        // it falls back to the service's last foreground notification.
        return shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(2642)
            ?: shadowOf(service).lastForegroundNotification
    }

    private fun press(action: Int) {
        // Takes the intent saved inside the action's PendingIntent and hands it straight to the
        // service's onStartCommand, as a button tap would. Actions are addressed by their index.
        service.onStartCommand(shadowOf(notification().actions[action].actionIntent).savedIntent, 0, 1)
        idle()
    }

    @Test
    fun notificationButtonsSkipAndToggle() {
        val album = openAlbum(11).get()
        tapRow(album, R.id.tracks, 0)
        ready()
        assertEquals("Сердце гор", notification().extras.getString(Notification.EXTRA_TITLE))
        // Action 2 skips forward, action 0 goes back and action 1 toggles play and pause, as the
        // checks after each press show.
        press(2)
        ready()
        assertEquals("Sunday Rain", mini(album))
        assertEquals("Sunday Rain", notification().extras.getString(Notification.EXTRA_TITLE))
        press(0)
        ready()
        assertEquals("Сердце гор", mini(album))
        press(1)
        assertEquals(R.drawable.btn_miniplayer_play, icon(album.findViewById(R.id.player_view), R.id.toggle))
        // Once paused, the toggle action's icon switches to the small play drawable.
        assertEquals(R.drawable.btn_player_play_small, notification().actions[1].getIcon().resId)
    }

    @Test
    fun playNextAppendsTheTrackOnce() {
        tapRow(openAlbum(11).get(), R.id.tracks, 0)
        ready()
        val album = openAlbum(12).get()
        // Album 11 is playing while album 12's first track goes into the queue through its row
        // menu.
        row(album.findViewById(R.id.tracks), 0).findViewById<View>(R.id.more).tap()
        menuItem(R.id.t_next).performClick()
        assertEquals("Track added to the queue", snackbar(album))
        // The queue now holds album 11's four tracks plus the one just added.
        assertEquals(5, MegacomApplication.playerManager.melodies().size)
        row(album.findViewById(R.id.tracks), 0).findViewById<View>(R.id.more).tap()
        // Opening the same menu again shows the item relabelled and disabled, so the track cannot
        // be added twice.
        assertEquals("Already in the queue", menuItem(R.id.t_next).text.toString())
        assertFalse(menuItem(R.id.t_next).isEnabled)
    }

    @Test
    fun albumMenuPlayNextReplacesTheQueueWithTheAlbum() {
        tapRow(openAlbum(11).get(), R.id.tracks, 0)
        ready()
        val album = openAlbum(12)
        // The toolbar item opens the album's own menu dialog; idle lets the dialog show before
        // menuItem reads it.
        shadowOf(album.get()).clickMenuItem(R.id.miMore)
        idle()
        menuItem(R.id.t_next).performClick()
        // The snackbar is read repeatedly until it appears, and only then is its text checked.
        waitUntil { snackbar(album.get()) != null }
        assertEquals("Album added to the queue", snackbar(album.get()))
        // Compared as a set: only membership of album 12's three tracks is checked, not their
        // order.
        assertEquals(setOf(7005L, 7006L, 7007L), MegacomApplication.playerManager.melodies().map { it.melodyMarketplaceId }.toSet())
        assertEquals(MegacomApplication.playerManager.currentTrack()!!.title, mini(album.get()))
        shadowOf(album.get()).clickMenuItem(R.id.miMore)
        idle()
        assertEquals("Already in the queue", menuItem(R.id.t_next).text.toString())
    }

    @Test
    fun queueingAnEmptyPlaylistIntoAnEmptyQueueLeavesItEmpty() {
        // Nothing has played yet in this test, so the call works on an empty queue.
        MegacomApplication.playerManager.addAdditionalTracks(emptyList())
        assertTrue(MegacomApplication.playerManager.melodies().isEmpty())
    }

    @Test
    fun removingThePlayingTrackWhileShuffledPlaysAnotherOne() {
        val album = openAlbum(11).get()
        tapRow(album, R.id.tracks, 3)
        ready()
        val manager = MegacomApplication.playerManager
        // Shuffling after row 3 started and then removing the current track must leave another
        // track playing from those that remain.
        manager.shuffle()
        val removed = manager.currentTrack()!!
        manager.removeTrack(removed)
        ready()
        assertFalse(manager.melodies().contains(removed))
        assertEquals(manager.currentTrack()!!.title, mini(album))
    }

    @Test
    fun queueScreenPlaysRemovesAndClears() {
        val album = openAlbum(11)
        tapRow(album.get(), R.id.tracks, 0)
        ready()
        album.get().findViewById<View>(R.id.player_view).tap()
        val player = forward(album, PlayerActivity::class.java)
        shadowOf(player.get()).clickMenuItem(R.id.miQueue)
        idle()
        val queueController = forward(player, MusicQueueActivity::class.java)
        val queue = queueController.get()
        // The queue screen is titled after the album whose first track started it, Morning Road,
        // and counts its four tracks.
        assertEquals("Album: Morning Road" to "4 tracks", text(queue, R.id.music_queue_title) to text(queue, R.id.music_queue_subtitle))
        // Row 2 of the queue plays Blue Sky, and the player screen, still open behind the queue,
        // follows it.
        tapRow(queue, R.id.music_list, 2)
        ready()
        assertEquals("Blue Sky", text(player.get(), R.id.song_name))
        // Removing row 3 drops the count to three, both in the subtitle and in the list.
        row(queue.findViewById(R.id.music_list), 3).findViewById<View>(R.id.more).tap()
        menuItem(R.id.remove_from_queue).tap()
        assertEquals("3 tracks", text(queue, R.id.music_queue_subtitle))
        assertEquals(3, queue.findViewById<RecyclerView>(R.id.music_list).adapter!!.itemCount)
        shadowOf(queue).clickMenuItem(R.id.miMore)
        idle()
        // Clearing finishes the queue screen with RESULT_OK. The steps below pass that result back
        // one screen at a time.
        menuItem(R.id.t_clear).tap()
        assertTrue(queue.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(queue).resultCode)
        // Each result is delivered after the child is paused and the parent resumed, the order a
        // real return has.
        queueController.pause()
        player.resume()
        shadowOf(player.get()).receiveResult(queue.intent, Activity.RESULT_OK, null)
        idle()
        // The player screen closes in turn after receiving the cleared-queue result.
        assertTrue(player.get().isFinishing)
        player.pause()
        album.resume()
        shadowOf(album.get()).receiveResult(player.get().intent, Activity.RESULT_OK, null)
        // Back on the album, the result shows Queue cleared, and the mini player is hidden.
        assertEquals("Queue cleared", snackbar(album.get()))
        assertEquals(View.GONE, album.get().findViewById<View>(R.id.player_view).visibility)
    }

    @Test
    fun withoutLoginTheFirstTrackWaitsForTheAuthDialogAndPlaybackIsCutAt40Seconds() {
        // Dropping the stored login makes the app treat the user as logged out for this test.
        PreferencesRepositoryImpl(app).logout().blockingAwait()
        val album = openAlbum(31).get()
        tapRow(album, R.id.tracks, 0)
        ready()
        val mini = album.findViewById<PlayerView>(R.id.player_view)
        assertEquals("Ысык-Көл", mini(album))
        // Without a login, the first track loads paused and the auth dialog then appears.
        assertEquals(R.drawable.btn_miniplayer_play, icon(mini, R.id.toggle))
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()
        // After the dialog is dismissed, pressing the toggle starts the preview.
        mini.findViewById<View>(R.id.toggle).performClick()
        play(20)
        // 20 s of the 40 s preview (of the 50 s track): half, within one 500 ms progress tick
        assertTrue(mini.findViewById<ProgressBar>(R.id.progress_mini_player).progress in 48..50)
        // 20 + 21 = 41 seconds passes the 40-second cut, so playback moves on to the next track,
        // Комуз.
        play(21)
        ready()
        assertEquals("Комуз", mini(album))
    }
}
