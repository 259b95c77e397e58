package com.tortador.megacom.streaming

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer

/**
 * The backend replacement for the Robolectric tests, started once on the free loopback port that the build reserves
 * (stub.port); the build also points the app at it through streaming.baseUrl.
 */
object TestServer {
    val server: StubServer by lazy { StubServer.start(Integer.getInteger("stub.port")) }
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
