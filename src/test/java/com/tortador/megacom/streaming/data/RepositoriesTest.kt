/*
 * Integration tests for the data repositories against the shared stub server from TestServer.
 * Before each test the server is started if needed and a session token is obtained by logging in.
 * The tests cover login errors and token storage, what the HTTP log may contain, the language
 * cookie, genre paging and search, the playlist lifecycle, the library, and listen counts.
 * Expected values come from the server's store, so they follow its data rather than fixed numbers.
 */
package com.tortador.megacom.streaming.data

import com.tortador.megacom.streaming.TestServer
import com.tortador.megacom.streaming.data.network.ServiceFactory
import com.tortador.megacom.streaming.data.repositories.AuthRepositoryImpl
import com.tortador.megacom.streaming.data.repositories.MelodyRepositoryImpl
import com.tortador.megacom.streaming.data.repositories.PlaylistRepositoryImpl
import com.tortador.megacom.streaming.data.repositories.PreferencesRepositoryImpl
import com.tortador.megacom.streaming.data.repositories.SubscriberMediaRepositoryImpl
import com.tortador.megacom.streaming.domain.authdetails.AuthDetailsInteractor
import com.tortador.megacom.streaming.domain.global.exceptions.DuplicatePlaylistNameException
import com.tortador.megacom.streaming.domain.global.exceptions.NotActiveSubscriptionException
import com.tortador.megacom.streaming.domain.global.exceptions.NotFoundException
import com.tortador.megacom.streaming.domain.global.exceptions.WrongAuthenticationException
import okhttp3.Credentials
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {

    private val msisdn = "996555123456"
    /**
     * A getter, so each use reads the store of the running server.
     */
    private val store get() = TestServer.server.store
    private val melodies = MelodyRepositoryImpl()
    private val playlists = PlaylistRepositoryImpl()
    private val media = SubscriberMediaRepositoryImpl()
    private lateinit var token: String

    @Before
    fun login() {
        TestServer.server
        // Referencing TestServer.server forces the lazy start before any request is made.
        token = AuthRepositoryImpl().login(msisdn, "1234").blockingGet()
    }

    @Test
    fun loginStoresTheTokenAndItsErrorsBecomeTheInteractorsExceptions() {
        val auth = AuthDetailsInteractor()
        // blockingGet returns the error value itself, or null on success, so each case checks the
        // class of that error. Here the right number is given with a wrong code.
        assertTrue(auth.login(msisdn, "0000").blockingGet() is WrongAuthenticationException)
        assertTrue(auth.login("996555654321", "4321").blockingGet() is NotActiveSubscriptionException)
        assertTrue(auth.login("996555000000", "1111").blockingGet() is NotFoundException)
        assertNull(auth.login(msisdn, "1234").blockingGet())
        val stored = PreferencesRepositoryImpl(RuntimeEnvironment.getApplication()).getToken().blockingGet()
        // The token kept in preferences after the successful login maps in the server's sessions
        // back to this msisdn.
        assertEquals(msisdn, store.sessions[stored]?.msisdn)
    }

    @Test
    fun aBuildThatIsNotDebuggableLogsNeitherCodeNorToken() {
        val logged = StringBuilder()
        // Collects every message logged while the handler is attached.
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { logged.append(record.message).append('\n') }
            override fun flush() {}
            override fun close() {}
        }
        val logger = Logger.getLogger(OkHttpClient::class.java.name)
        logger.addHandler(handler)
        // The finally block detaches the handler even if login throws, so later tests are not
        // logged into this builder.
        val fresh = try { AuthRepositoryImpl().login(msisdn, "1234").blockingGet() } finally { logger.removeHandler(handler) }
        // Credentials.basic yields the Basic header value built from number and code. Neither that
        // value nor the new token may appear in the log.
        assertFalse(logged.contains(fresh) || logged.contains(Credentials.basic(msisdn, "1234")))
    }

    @Test
    fun aKyrgyzDeviceSendsTheKyrgyzLanguageCookie() {
        val default = Locale.getDefault()
        Locale.setDefault(Locale("ky", "KG"))
        try {
            assertEquals("0", ServiceFactory.getCookieValue())
        } finally {
            // The default locale is JVM-wide, so it is restored for the tests that follow.
            Locale.setDefault(default)
        }
    }

    @Test
    fun genrePagesFollowEachOtherAndSearchCountMatchesItsResults() {
        val pages = (1..3).map { page -> melodies.getGenreMelodies(18, page, 4).blockingFirst().map { it.melodyMarketplaceId } }
        val all = store.tagMelodies(18).map { it.mmId }
        // With n melodies in tag 18 and pages of 4, the sizes must be 4, 4 and n minus 8. For n =
        // 11 that gives 4, 4 and 3. Together with the set check below, this means no melody is
        // missing or repeated across pages.
        assertEquals(listOf(4, 4, all.size - 8), pages.map { it.size })
        assertEquals(all.toSet(), pages.flatten().toSet())
        val found = melodies.findMelodies("RAIN", 1, 20).blockingFirst()
        // The query is uppercase here and lowercase for the count, so both calls must ignore case.
        // One page of 20 must hold every match for the sizes to be equal.
        assertEquals(melodies.findMelodiesCount("rain").blockingFirst(), found.size)
        assertTrue(found.size >= 2 && found.all { it.title.contains("rain", true) })
    }

    @Test
    fun playlistIsCreatedFilledTrimmedAndDeletedAndADuplicateTitleIsRefused() {
        // The nanoTime suffix keeps the title unique on the long-lived shared server.
        val title = "Road ${System.nanoTime()}"
        // The title overload creates the playlist; null means it completed.
        assertNull(playlists.addMelodies(token, title, listOf(7001L, 7002L)).blockingGet())
        val id = playlists.getPlaylists(token).blockingGet().single { it.title == title }.id
        // Reusing the title is refused with the exception that the interceptor raises for status
        // 208.
        assertTrue(playlists.addMelodies(token, title, null).blockingGet() is DuplicatePlaylistNameException)
        // The id overload adds to the existing playlist.
        playlists.addMelodies(token, id, listOf(7003L)).blockingAwait()
        playlists.deleteTrackFromPlaylist(token, id, 7002).blockingAwait()
        // Removing 7002 keeps the order of the rest.
        assertEquals(listOf(7001L, 7003L),
            melodies.getPlaylistMelodies(token, id).blockingGet().map { it.melodyMarketplaceId })
        playlists.deletePlaylist(token, id).blockingAwait()
        assertTrue(playlists.getPlaylists(token).blockingGet().none { it.id == id })
    }

    @Test
    fun libraryTakesAndDropsAMelody() {
        playlists.addMelodyToFavorite(token, 7005).blockingAwait()
        assertTrue(playlists.checkTrackInFavorite(token, 7005).blockingGet())
        assertTrue(media.getRecLibMelodies(token).blockingGet().any { it.melodyMarketplaceId == 7005L })
        // Deleting from media also clears the favourite flag checked next.
        media.deleteTrackFromMedia(token, 7005).blockingAwait()
        assertFalse(playlists.checkTrackInFavorite(token, 7005).blockingGet())
    }

    @Test
    fun listensMoveAMelodyToTheTopOfMostListened() {
        val before = melodies.getMostListenedMelodies(1, 20).blockingFirst().map { it.melodyMarketplaceId }
        val last = before.last()
        // Adds one listen more than the gap between the first and last of the top 20. For example,
        // if the top has 50 listens and the last has 30, it adds 21 listens, so the last reaches
        // 51 and moves to first.
        repeat(store.melody(before.first()).listens - store.melody(last).listens + 1) {
            media.addListenTrackHistory(token, last).blockingAwait()
        }
        assertEquals(last, melodies.getMostListenedMelodies(1, 5).blockingFirst().first().melodyMarketplaceId)
    }
}
