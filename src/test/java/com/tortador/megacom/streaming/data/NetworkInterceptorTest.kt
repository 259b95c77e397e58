/*
 * Drives NetworkInterceptor through a real OkHttp client against a loopback HTTP server. It shows
 * that status 208 becomes DuplicatePlaylistNameException, that a read timeout becomes
 * NoInternetException, and that other statuses pass through. The server answers by path, and the
 * client's 300 ms read timeout is shorter than the 1500 ms delay on the slow path.
 */
package com.tortador.megacom.streaming.data

import com.sun.net.httpserver.HttpServer
import com.tortador.megacom.streaming.data.network.interceptors.NetworkInterceptor
import com.tortador.megacom.streaming.domain.global.exceptions.DuplicatePlaylistNameException
import com.tortador.megacom.streaming.domain.global.exceptions.NoInternetException
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit

class NetworkInterceptorTest {

    /**
     * Port 0 makes the system pick a free port. JUnit builds a new instance for each test, so each
     * test gets its own server, which stop() shuts down afterwards.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // A length of -1 sends headers with no body.
        createContext("/") { exchange ->
            when (exchange.requestURI.path) {
                "/duplicate" -> exchange.sendResponseHeaders(208, -1)
                "/slow" -> { Thread.sleep(1500); exchange.sendResponseHeaders(200, -1) }
                else -> exchange.sendResponseHeaders(200, -1)
            }
            // Closing ends the exchange so the client's response completes.
            exchange.close()
        }
        start()
    }

    /**
     * The interceptor is added as an application interceptor, so its exceptions come out of
     * execute().
     */
    private val client = OkHttpClient.Builder().addInterceptor(NetworkInterceptor())
        .readTimeout(300, TimeUnit.MILLISECONDS).build()

    private fun call(path: String) =
        client.newCall(Request.Builder().url("http://127.0.0.1:${server.address.port}$path").build()).execute()

    @After
    fun stop() = server.stop(0)

    @Test
    fun passesOtherStatusesOn() {
        assertEquals(200, call("/ok").code())
    }

    @Test(expected = DuplicatePlaylistNameException::class)
    fun turnsStatus208IntoDuplicatePlaylistName() {
        call("/duplicate")
    }

    /**
     * The server sleeps 1500 ms while the client waits at most 300 ms to read, so a timeout is
     * raised and the interceptor turns it into NoInternetException.
     */
    @Test(expected = NoInternetException::class)
    fun turnsTimeoutIntoNoInternet() {
        call("/slow")
    }
}
