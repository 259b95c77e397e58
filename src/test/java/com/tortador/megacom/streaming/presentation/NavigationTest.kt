/*
 * Runs the app's router against a live SearchActivity under Robolectric and checks the intents it
 * starts and how the screen reacts to returned results. Each test calls startApp before the
 * activity is built and reaches the router through MegacomApplication.router. Started intents are
 * read from the activity's shadow. The texts helper flattens the view tree so a shown message can
 * be found without knowing its view id.
 */
package com.tortador.megacom.streaming.presentation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tortador.megacom.streaming.MegacomApplication
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.TestServer
import com.tortador.megacom.streaming.startApp
import com.tortador.megacom.streaming.presentation.mvp.global.PlayerManagerService
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants
import com.tortador.megacom.streaming.presentation.ui.albumdetails.AlbumActivity
import com.tortador.megacom.streaming.presentation.ui.authdetails.AuthActivity
import com.tortador.megacom.streaming.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import com.tortador.megacom.streaming.presentation.ui.searchdetails.SearchActivity
import com.tortador.megacom.streaming.waitUntil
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp")
class NavigationTest {

    private lateinit var search: SearchActivity

    @Before
    fun start() {
        startApp()
        search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
    }

    /**
     * Walks the tree depth first and returns the text of each TextView in child order; views of
     * any other kind add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    @Test
    fun keysOpenTheirActivitiesWithBundleAndRequestCodeAndBackFinishes() {
        val router = MegacomApplication.router
        val shadow = shadowOf(search)
        router.navigateTo("ALBUM", Bundle().apply { putLong("id", 12) })
        // nextStartedActivity removes the intent it returns, so each later read sees the next
        // intent that was started.
        val album = shadow.nextStartedActivity
        assertEquals(AlbumActivity::class.java.name, album.component!!.className)
        assertEquals(12L, album.getLongExtra("id", 0))
        // Here the request code travels inside the bundle. The intent is expected to be started
        // for a result with that code, and to carry the id as an extra.
        router.navigateTo("CHOOSE_PLAYLIST", Bundle().apply { putLong("id", 7001); putInt("requestCode", RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE) })
        val choose = shadow.nextStartedActivityForResult
        assertEquals(ChoosePlaylistActivity::class.java.name, choose.intent.component!!.className)
        assertEquals(RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE, choose.requestCode)
        assertEquals(7001L, choose.intent.getLongExtra("id", 0))
        // With an int as the second argument instead of a bundle, that int is expected to become
        // the request code.
        router.navigateTo("AUTH", RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST)
        val auth = shadow.nextStartedActivityForResult
        assertEquals(AuthActivity::class.java.name, auth.intent.component!!.className)
        assertEquals(RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST, auth.requestCode)
        assertFalse(search.isFinishing)
        // exit is expected to finish the screen, which was not finishing just before the call.
        router.exit()
        assertTrue(search.isFinishing)
    }

    @Test
    fun aResultRunsOnlyTheBehaviourRegisteredForItsCodes() {
        val one = search.getString(R.string.track_added_successfully)
        val many = search.getString(R.string.tracks_added_successfully)
        MegacomApplication.router.navigateTo("CHOOSE_PLAYLIST", Bundle().apply { putInt("requestCode", RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE) })
        // peek leaves the intent in place. receiveResult needs the intent the activity started for
        // a result, so both results below reuse this one.
        val chooser = shadowOf(search).peekNextStartedActivityForResult().intent
        // Handled in order: a snackbar that the cancel wrongly showed would stand before (and hold back) the one for RESULT_SUCCESS_FOR_MANY.
        shadowOf(search).receiveResult(chooser, Activity.RESULT_CANCELED, null)
        shadowOf(search).receiveResult(chooser, RouterConstants.RESULT_SUCCESS_FOR_MANY, null)
        // The plural message must appear and the singular one must not, which shows that only the
        // RESULT_SUCCESS_FOR_MANY behaviour ran.
        waitUntil { many in texts(search.window.decorView) }
        assertFalse(one in texts(search.window.decorView))
    }
}
