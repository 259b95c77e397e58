/*
 * Opens HomeActivity on its Info section in setUp, then checks the version text and that two
 * buttons start activities showing their texts. open clicks a view, takes the intent HomeActivity
 * started and builds whatever activity class that intent names.
 */
package com.tortador.megacom.streaming.presentation

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.design.widget.NavigationView
import android.view.View
import android.widget.TextView
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.TestServer
import com.tortador.megacom.streaming.shows
import com.tortador.megacom.streaming.startApp
import com.tortador.megacom.streaming.presentation.mvp.global.PlayerManagerService
import com.tortador.megacom.streaming.presentation.ui.homedetails.HomeActivity
import com.tortador.megacom.streaming.waitUntil
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Info section of the drawer. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp")
class InfoJobsTest {

    private lateinit var home: HomeActivity

    @Before
    fun openInfo() {
        startApp()
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Switches the drawer to Info, and the wait on formatted_text makes sure the section is
        // shown before any test runs.
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.menu_info, 0)
        waitUntil { home.findViewById<View>(R.id.formatted_text) != null }
    }


    private fun open(id: Int): Activity {
        home.findViewById<View>(id).performClick()
        waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        val intent = shadowOf(home).nextStartedActivity
        // Loads the class named by the intent's component, so the helper opens any target; the
        // unchecked cast assumes it is an Activity.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<out Activity>, intent)
            .setup().get()
    }

    @Test
    fun infoShowsTheVersionAndBuildDate() {
        val text = home.findViewById<TextView>(R.id.formatted_text).text.toString()
        // The shown text is the failure message; the pattern expects a version and a build date
        // made of two, two and four digits separated by dots.
        assertTrue(text, text.matches(Regex("Version 2\\.2, built \\d\\d\\.\\d\\d\\.\\d{4}")))
    }

    @Test
    fun aboutServiceOpensItsText() {
        assertTrue(open(R.id.about_service).shows("A music streaming service"))
    }

    @Test
    fun rightHoldersOpensItsText() {
        assertTrue(open(R.id.rightholders).shows("All music belongs to its right holders"))
    }
}
