/*
 * Turns some network failures and one status code into domain exceptions for every OkHttp call
 * that passes through it. Timeouts and unresolved hosts become NoInternetException, and a 208
 * becomes DuplicatePlaylistNameException. Every other response is returned unchanged, and the
 * class keeps no state.
 */
package com.tortador.megacom.streaming.data.network.interceptors

import com.tortador.megacom.streaming.domain.global.exceptions.DuplicatePlaylistNameException
import com.tortador.megacom.streaming.domain.global.exceptions.NoInternetException
import okhttp3.Interceptor
import okhttp3.Response
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class NetworkInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // The request is rebuilt from its own builder with nothing added, so the request that goes
        // on is the same as the one received.
        val builder = chain.request().newBuilder()

        val response: Response
        // Only these two exception types are mapped; any other IOException from proceed reaches
        // the caller as it was thrown.
        try {
            response = chain.proceed(builder.build())
        } catch (e: SocketTimeoutException) {
            throw NoInternetException()
        } catch (e: UnknownHostException) {
            throw NoInternetException()
        }

        // The server answers 208 when a playlist with the same name already exists
        when (response.code()) {
            // Because this throws, callers never get a 208 response object; 4xx and 5xx responses
            // still come back as ordinary responses.
            208 -> throw DuplicatePlaylistNameException()
            else -> Unit
        }

        return response
    }
}
