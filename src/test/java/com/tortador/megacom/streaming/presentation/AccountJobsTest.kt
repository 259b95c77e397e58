/*
 * Runs the account screens under Robolectric against the in-process TestServer, polling with
 * waitUntil until the asynchronous UI reaches each expected state. Each test starts with startApp,
 * then builds activities, types into fields and clicks views by id. The helpers read the drawer
 * header of HomeActivity and drive AuthActivity's two steps. loggedInHome signs in through
 * AuthRepositoryImpl and stores the token with PreferencesRepositoryImpl before HomeActivity is
 * built, so the header starts signed in. Tests that change subscriber records in the shared server
 * store put them back in finally blocks or the @After hook, because other tests rely on the seeded
 * values.
 */
package com.tortador.megacom.streaming.presentation

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.TestServer
import com.tortador.megacom.streaming.shows
import com.tortador.megacom.streaming.startApp
import com.tortador.megacom.streaming.data.network.ServiceFactory
import com.tortador.megacom.streaming.data.repositories.AuthRepositoryImpl
import com.tortador.megacom.streaming.data.repositories.PreferencesRepositoryImpl
import com.tortador.megacom.streaming.presentation.mvp.global.PlayerManagerService
import com.tortador.megacom.streaming.presentation.ui.authdetails.AuthActivity
import com.tortador.megacom.streaming.presentation.ui.homedetails.HomeActivity
import com.tortador.megacom.streaming.presentation.ui.tutorialdetails.SplashScreenActivity
import com.tortador.megacom.streaming.presentation.ui.tutorialdetails.WhyRegisterActivity
import com.tortador.megacom.streaming.waitUntil
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config

/** The account: start, sign-in steps, login, why-register, drawer header state, logout. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp")
class AccountJobsTest {

    /**
     * The subscriber that loggedInHome and several tests sign in as with the code "1234", so its
     * stored password must hold that value again after any test that changes it.
     */
    private val active = "996555123456"

    @Before
    fun server() {
        // Runs before every test, so each test starts from the state startApp sets up.
        startApp()
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * True while the code-entry step is visible; tests treat this as the sign that the number step
     * was accepted.
     */
    private fun Activity.step2() = findViewById<View>(R.id.second_step).visibility == View.VISIBLE

    /**
     * Consumes the next started activity from the shadow's queue and returns its class name; the
     * !! fails the test if the intent names no component.
     */
    private fun started(from: Activity) = shadowOf(from).nextStartedActivity.component!!.className

    /**
     * Builds and resumes AuthActivity, then waits until the number field can be found, since every
     * caller types into it next.
     */
    private fun auth(): AuthActivity = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        .also { a -> waitUntil { a.findViewById<View>(R.id.number) != null } }

    /**
     * setText replaces the field's contents, so the same screen can be given another number later
     * in a test.
     */
    private fun AuthActivity.enter(number: String) = findViewById<EditText>(R.id.number).setText(number)

    /**
     * Both the login and logout entries live in the first header view of the drawer's
     * NavigationView.
     */
    private fun header(home: HomeActivity, id: Int) =
        home.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<TextView>(id)

    /**
     * Signs in on the server, saves the token with the number and code, opens HomeActivity, and
     * waits for the logout entry to appear, which is how the header shows a signed-in user.
     */
    private fun loggedInHome(): HomeActivity {
        // blockingGet waits for the login result, so a refused login throws here rather than later
        // in the UI.
        val token = AuthRepositoryImpl().login(active, "1234").blockingGet()
        // blockingAwait makes sure the preferences are written before HomeActivity is built and
        // reads them.
        PreferencesRepositoryImpl(RuntimeEnvironment.getApplication()).setLoginAndPass(token, active, "1234", true)
            .blockingAwait()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitUntil { header(home, R.id.logout).visibility == View.VISIBLE }
        return home
    }

    @Test
    fun firstStartShowsTheTutorialThenHomeAndLaterStartsGoStraightHome() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        waitUntil { splash.findViewById<ViewPager>(R.id.view_pager) != null }
        splash.click(R.id.btn_next)
        // One click on next moves the pager from page 0 to page 1.
        assertEquals(1, splash.findViewById<ViewPager>(R.id.view_pager).currentItem)
        splash.click(R.id.btn_next)
        // The second click leaves the tutorial, and the test expects HomeActivity to be started.
        waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, started(splash))

        // A second splash in the same test sees the tutorial as done, starts HomeActivity at once
        // and never inflates the pager, so view_pager is null.
        val again = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        waitUntil { shadowOf(again).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, started(again))
        assertNull(again.findViewById(R.id.view_pager))
    }

    @Test
    fun requestingAnSmsCodeMakesANewCodeAndOpensTheCodeStep() {
        val subscriber = TestServer.server.store.subscriber("996555654321")!!
        // Kept so the finally block can put back this subscriber's seeded password.
        val seeded = subscriber.password
        try {
            // A non-numeric value, so the four-digit check below can only pass if the code request
            // wrote a new code.
            subscriber.password = "none"
            val auth = auth()
            // Entered with "+" and spaces; the test expects this form to be accepted the same as
            // plain digits.
            auth.enter("+996 555 654 321")
            auth.click(R.id.get_sms)
            waitUntil { auth.step2() }
            // Once step 2 opens, the number field is locked; go_back unlocks it again, as the next
            // test checks.
            assertFalse(auth.findViewById<EditText>(R.id.number).isEnabled)
            assertTrue(subscriber.password.matches(Regex("\\d{4}")))
        } finally {
            subscriber.password = seeded
        }
    }

    @Test
    fun alreadyHavingAPasswordOpensTheCodeStepAndBackReturns() {
        val auth = auth()
        auth.enter(active)
        // already_have opens step 2 without asking the server for a new code.
        auth.click(R.id.already_have)
        waitUntil { auth.step2() }
        auth.click(R.id.go_back)
        assertFalse(auth.step2())
        assertTrue(auth.findViewById<EditText>(R.id.number).isEnabled)
    }

    @Test
    fun loginFromTheDrawerWithTheSmsCodeClosesAuthAndShowsTheNumber() {
        val subscriber = TestServer.server.store.subscriber(active)!!
        try {
            val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            header(home, R.id.login).performClick()
            // The login entry starts AuthActivity for a result, and the recorded request intent is
            // used to build it as navigation would.
            val request = shadowOf(home).nextStartedActivityForResult
            val auth = Robolectric.buildActivity(AuthActivity::class.java, request.intent).setup().get()
            waitUntil { auth.findViewById<View>(R.id.number) != null }
            auth.enter(active)
            auth.click(R.id.get_sms)
            waitUntil { auth.step2() }
            // Reads the code the server now holds for the subscriber after get_sms, straight from
            // the store.
            auth.findViewById<EditText>(R.id.sms_code).setText(subscriber.password)
            auth.click(R.id.login)
            // A successful login finishes AuthActivity with RESULT_OK.
            waitUntil { auth.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(auth).resultCode)

            // The two activities were built separately, so the test delivers the result to home
            // itself.
            shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null)
            waitUntil { header(home, R.id.logout).visibility == View.VISIBLE }
            // The header shows the number grouped with dashes, not the raw digits.
            assertEquals("+996 555-123-456", header(home, R.id.logout).text.toString())
            assertEquals(View.GONE, header(home, R.id.login).visibility)
        } finally {
            // get_sms replaced the password, so it goes back to "1234", the code loggedInHome and
            // LibraryJobsTest sign in with.
            subscriber.password = "1234"
        }
    }

    @Test
    fun whyRegisterOpensItsPagesAndTheRegistrationTabExplains() {
        val auth = auth()
        // Tab index 1 is the registration tab.
        auth.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        waitUntil { auth.shows("your phone number is your account") }
        auth.click(R.id.why)
        // Builds WhyRegisterActivity from the intent the why button started.
        val why = Robolectric.buildActivity(WhyRegisterActivity::class.java, shadowOf(auth).nextStartedActivity)
            .setup().get()
        assertTrue(why.shows("Listen to music"))
    }

    @Test
    fun drawerHeaderShowsTheSignedInNumber() {
        val home = loggedInHome()
        assertEquals("+996 555-123-456", header(home, R.id.logout).text.toString())
        assertEquals(View.GONE, header(home, R.id.login).visibility)
    }

    @Test
    fun logoutClearsTheLoginAndTheHeader() {
        val home = loggedInHome()
        // Logging out swaps the header back: login becomes visible and logout is hidden.
        header(home, R.id.logout).performClick()
        waitUntil { header(home, R.id.login).visibility == View.VISIBLE }
        assertEquals(View.GONE, header(home, R.id.logout).visibility)
        // After logout the stored simple-login flag reads false.
        assertFalse(PreferencesRepositoryImpl(RuntimeEnvironment.getApplication()).isLoginSimple())
    }

    // Error paths of the sign-in screen.

    @After
    fun unlock() = TestServer.server.store.subscribers.forEach { it.failures = 0 }

    /**
     * Reaches step 2 through already_have, so no new code is generated and the stored password is
     * unchanged, then types the code.
     */
    private fun AuthActivity.codeStep(number: String, code: String) {
        enter(number)
        click(R.id.already_have)
        waitUntil { step2() }
        findViewById<EditText>(R.id.sms_code).setText(code)
    }

    /**
     * Clicks, waits for a showing dialog whose msg view reads the given string, then dismisses it,
     * so the next call can only match a new dialog.
     */
    private fun AuthActivity.alertOn(button: Int, text: Int) {
        click(button)
        // A missing dialog or view turns into the text "null", which never equals the message, so
        // polling simply goes on.
        waitUntil { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.msg)?.text.toString() == getString(text) }
        ShadowDialog.getLatestDialog().dismiss()
    }

    @Test
    fun numbersOfWrongLengthOrPrefixAreRefused() {
        val auth = auth()
        // Eleven digits is the wrong length; the next number has the right length but another
        // prefix, and both give alert 9.
        auth.enter("99655512345")
        auth.alertOn(R.id.get_sms, R.string.auth_alert_text_9)
        auth.enter("996777123456")
        auth.alertOn(R.id.already_have, R.string.auth_alert_text_9)
        assertFalse(auth.step2())
    }

    @Test
    fun codeRequestForAnUnknownNumberSaysSo() {
        val auth = auth()
        // Valid prefix and length, but no subscriber with this number exists in the store.
        auth.enter("996555000000")
        auth.alertOn(R.id.get_sms, R.string.auth_alert_text_7)
    }

    @Test
    fun emptyWrongAndInactiveLoginsAreRefused() {
        val auth = auth()
        // An empty code and a wrong code both give alert 3.
        auth.codeStep(active, "")
        auth.alertOn(R.id.login, R.string.auth_alert_text_3)
        auth.findViewById<EditText>(R.id.sms_code).setText("0000")
        auth.alertOn(R.id.login, R.string.auth_alert_text_3)
        auth.click(R.id.go_back)
        // The second subscriber with code "4321" gives alert 6, the case the test name calls
        // inactive.
        auth.codeStep("996555654321", "4321")
        auth.alertOn(R.id.login, R.string.auth_alert_text_6)
        // None of the refusals finishes the activity.
        assertFalse(auth.isFinishing)
    }

    @Test
    fun afterFiveWrongCodesEvenTheRightOneIsRefused() {
        val auth = auth()
        // The first four wrong codes give alert 3 and the fifth gives alert 6; then even the
        // correct "1234" gets alert 6. The @After hook resets failures on every subscriber so this
        // lock does not carry into later tests.
        auth.codeStep(active, "0000")
        repeat(4) { auth.alertOn(R.id.login, R.string.auth_alert_text_3) }
        auth.alertOn(R.id.login, R.string.auth_alert_text_6)
        auth.findViewById<EditText>(R.id.sms_code).setText("1234")
        auth.alertOn(R.id.login, R.string.auth_alert_text_6)
        assertFalse(auth.isFinishing)
    }

    @Test
    fun withoutInternetLoginShowsTheSnackbar() {
        // Offline: names do not resolve (the only proxy is an unknown host) and open connections are gone.
        val offline = mapOf("http.proxyHost" to "offline.invalid", "http.proxyPort" to "80", "http.nonProxyHosts" to "")
        // Built before going offline, so the screen loads normally.
        val auth = auth()
        try {
            // Points HTTP at an unresolvable proxy, then reads ServiceFactory's static
            // okHttpClient by reflection and evicts its pooled connections, so the login cannot
            // reuse a connection that is still open.
            offline.forEach { (key, value) -> System.setProperty(key, value) }
            (ServiceFactory::class.java.getDeclaredField("okHttpClient").apply { isAccessible = true }.get(null)
                as OkHttpClient).connectionPool().evictAll()
            auth.codeStep(active, "1234")
            auth.click(R.id.login)
            // The expected result is the internet_off text on screen and the activity staying
            // open.
            waitUntil { auth.shows(auth.getString(R.string.internet_off)) }
            assertFalse(auth.isFinishing)
        } finally {
            // Cleared in finally so later tests reach the server again.
            offline.keys.forEach { System.clearProperty(it) }
        }
    }
}
