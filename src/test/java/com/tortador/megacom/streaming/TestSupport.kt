package com.tortador.megacom.streaming

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.arellomobile.mvp.MvpFacade
import com.arellomobile.mvp.PresenterStore
import com.arellomobile.mvp.PresentersCounter
import com.tortador.megacom.streaming.presentation.mvp.global.PlayerManagerService
import com.tortador.megacom.streaming.presentation.ui.global.player.PlayerManager
import com.tortador.megacom.streaming.presentation.ui.global.player.SingletonHolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer

/**
 * The backend replacement for the Robolectric tests, started once on the free loopback port that the build reserves
 * (stub.port); the build also points the app at it through streaming.baseUrl.
 */
object TestServer {
    val server: StubServer by lazy { StubServer.start(Integer.getInteger("stub.port")) }
}

/**
 * Gives each test the process that Android would: Robolectric, the host here, keeps statics from test to test (Moxy's
 * store of GLOBAL presenters, the PlayerManager singleton) and answers the application's bindService with a null name
 * and binder, whose queued callback fails. So the statics start afresh, that callback is run out, and the real
 * PlayerManagerService is created and its binder handed to the application's connection.
 */
fun startApp(): PlayerManagerService {
    TestServer.server
    val app = RuntimeEnvironment.getApplication()
    MvpFacade.getInstance().apply { presenterStore = PresenterStore(); presentersCounter = PresentersCounter() }
    val create = PlayerManager::class.java.getDeclaredConstructor(android.content.Context::class.java)
    SingletonHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }
        .set(PlayerManager, create.apply { isAccessible = true }.newInstance(app))
    try {
        shadowOf(Looper.getMainLooper()).idle()
    } catch (nullConnection: NullPointerException) {
    }
    val intent = Intent(app, PlayerManagerService::class.java)
    val service = Robolectric.setupService(PlayerManagerService::class.java)
    shadowOf(app).boundServiceConnections.single().onServiceConnected(intent.component, service.onBind(intent))
    return service
}

/** Runs the main looper until the condition holds: io threads and the server post their results there. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "not reached within $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** Whether the activity shows the text in a visible view. */
fun Activity.shows(text: String) = shows(window.decorView, text)

private fun shows(v: View, text: String): Boolean = v.isShown &&
    (v is TextView && v.text.contains(text) || v is ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it), text) })
