package com.tortador.megacom.streaming

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tortador.megacom.streaming.presentation.mvp.global.PlayerManagerService
import com.tortador.megacom.streaming.presentation.ui.homedetails.HomeActivity
import com.tortador.megacom.streaming.presentation.ui.tutorialdetails.SplashScreenActivity
import java.time.Duration
import java.util.logging.Level
import java.util.logging.Logger
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The program's start (not a test; the name keeps it out of `mvn test`): the replacement server, then the launcher
 * SplashScreenActivity in the real MegacomApplication, through the first-start tutorial to the home screen, printing
 * what each screen shows. Run: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class Launch {

    /** The app's HTTP body log would bury the screens; the server still logs each request. */
    private val httpLog = Logger.getLogger("okhttp3.OkHttpClient").apply { level = Level.WARNING }

    @Test
    fun start() {
        println("Server: ${TestServer.server.baseUrl}")
        startApp()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        show(splash, "splash, tutorial page 1")
        splash.findViewById<View>(R.id.btn_next).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        show(splash, "tutorial page 2")
        splash.findViewById<View>(R.id.btn_next).performClick()
        waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        waitUntil { home.findViewById<RecyclerView>(R.id.rv_albums)?.adapter != null }
        show(home, "home")
    }

    private fun show(activity: Activity, screen: String) {
        activity.window.decorView.draw(Canvas()) // a frame: lets the pager finish its page scroll
        println("== ${activity.javaClass.simpleName} ($screen): title \"${activity.title}\"")
        println(texts(activity.window.decorView).joinToString(" | "))
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString().replace('\n', ' '))
        else -> emptyList()
    }
}
