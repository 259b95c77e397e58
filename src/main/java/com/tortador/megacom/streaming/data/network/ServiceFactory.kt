/*
 * Builds one shared OkHttp client and Retrofit instance when the object is first accessed, then
 * creates every API service from that Retrofit, so all services share timeouts, interceptors and
 * cookie handling. The client logs traffic only in debuggable builds. Its in-memory cookie jar
 * replaces any language cookie on every request with one whose value comes from getCookieValue and
 * the device locale. First access reads MegacomApplication.context, so it must happen after the
 * application instance has been constructed.
 */
package com.tortador.megacom.streaming.data.network

import com.tortador.megacom.streaming.MegacomApplication
import com.tortador.megacom.streaming.data.network.interceptors.NetworkInterceptor
import com.tortador.megacom.streaming.data.network.services.AlbumApiService
import com.tortador.megacom.streaming.data.network.services.ArtistApiService
import com.tortador.megacom.streaming.data.network.services.AuthenticationApiService
import com.tortador.megacom.streaming.data.network.services.CompilationApiService
import com.tortador.megacom.streaming.data.network.services.MelodyApiService
import com.tortador.megacom.streaming.data.network.services.MelodyRandomApiService
import com.tortador.megacom.streaming.data.network.services.PlaylistApiService
import com.tortador.megacom.streaming.data.network.services.SearchApiService
import com.tortador.megacom.streaming.data.network.services.SubscriberHistoryApiService
import com.tortador.megacom.streaming.data.network.services.SubscriberMediaApiService
import com.tortador.megacom.streaming.data.network.services.TagApiService
import com.tortador.megacom.streaming.data.network.services.TopApiService

import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

import android.content.pm.ApplicationInfo
import android.util.Log

/**
 * Cookie name that is compared case-insensitively when old language cookies are filtered out.
 */
private const val COOKIE_LANGUAGE = "language"

object ServiceFactory {

    /** Http client */
    private var okHttpClient: OkHttpClient
    /**
     * Built from okHttpClient in init; every service below is created from this one instance.
     */
    private var retrofit: Retrofit

    // Authentification API service
    lateinit var authenticationApiService: AuthenticationApiService private set

    // Tag API service
    lateinit var tagApiService: TagApiService private set

    // Album API service
    lateinit var albumApiService: AlbumApiService private set

    //Playlist API service
    lateinit var playlistApiService: PlaylistApiService private set

    // Compilation API service
    lateinit var compilationApiService: CompilationApiService private set

    // Artist API service
    lateinit var artistApiService: ArtistApiService private set

    // Top API service
    lateinit var topApiService: TopApiService private set

    // Melody API service
    lateinit var melodyApiService: MelodyApiService private set

    // Search API Services
    lateinit var searchApiService: SearchApiService private set

    // MelodyRandom API service
    lateinit var melodyRandomApiService: MelodyRandomApiService private set

    // SubscriberHistory API service
    lateinit var subscriberHistoryApiService: SubscriberHistoryApiService private set

    // SubscriberMedia API service
    lateinit var subscriberMediaApiService: SubscriberMediaApiService private set

    /** Locale for cookies */
    private lateinit var localeKg: Locale

    /**
     * Order matters: the client must exist before Retrofit wraps it, and Retrofit must exist
     * before any service is created from it.
     */
    init {
        okHttpClient = createOkHttpClient()
        retrofit = createRetrofit(okHttpClient)

        authenticationApiService = AuthenticationApiService.Factory.create(retrofit)
        playlistApiService = PlaylistApiService.create(retrofit)
        subscriberHistoryApiService = SubscriberHistoryApiService.create(retrofit)
        subscriberMediaApiService = SubscriberMediaApiService.create(retrofit)
        topApiService = TopApiService.create(retrofit)
        albumApiService = AlbumApiService.create(retrofit)
        artistApiService = ArtistApiService.create(retrofit)
        compilationApiService = CompilationApiService.create(retrofit)
        melodyApiService = MelodyApiService.create(retrofit)
        melodyRandomApiService = MelodyRandomApiService.create(retrofit)
        searchApiService = SearchApiService.create(retrofit)
        tagApiService = TagApiService.create(retrofit)
        // Assigned last, yet the client built above reads it only inside loadForRequest through
        // getCookieValue, not during construction.
        localeKg = Locale("ky")
    }

    /**
     * Converter factories are consulted in the order added, so Scalars handles String and
     * primitive bodies first and Jackson takes the rest. A streaming.baseUrl system property
     * overrides the default base URL, and Retrofit rejects a base URL that does not end in a
     * slash.
     */
    private fun createRetrofit(okHttpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create())
                .baseUrl(System.getProperty("streaming.baseUrl", NetworkConstants.BASE_URL))
                .build()
    }

    /**
     * Called from init; reading the application flags needs MegacomApplication.context, which
     * throws if no application instance exists yet.
     */
    private fun createOkHttpClient(): OkHttpClient {
        val interceptor = HttpLoggingInterceptor()
        // Bodies and headers carry codes and tokens, so only a debuggable build logs them.
        val debuggable = (MegacomApplication.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        interceptor.setLevel(if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
        // All three timeouts are 30 seconds. NetworkInterceptor is added before the logger, so
        // these application interceptors run in that order and the logged request already includes
        // its changes.
        return OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .addInterceptor(NetworkInterceptor())
                .addInterceptor(interceptor)
                .cookieJar(object : CookieJar {

                    // Keyed by the exact request URL, so cookies saved for one URL come back only
                    // for requests with an equal HttpUrl, path and query included. Each save
                    // replaces the earlier list, and nothing persists past the process.
                    private val cookieStore = HashMap<HttpUrl?, List<Cookie>?>()

                    override fun saveFromResponse(url: HttpUrl?, cookies: List<Cookie>?) {
                        cookieStore[url] = cookies
                    }

                    override fun loadForRequest(url: HttpUrl?): List<Cookie> {
                        // Stored lists are never edited in place: the copy made below is the one
                        // that gets filtered and extended.
                        var cookies: MutableList<Cookie>? = cookieStore[url] as MutableList<Cookie>?
                        try {
                            cookies = if (cookies != null) ArrayList(cookies) else ArrayList()
                            val languageCookie = Cookie.Builder()
                                    .domain(url!!.host())
                                    .name(COOKIE_LANGUAGE)
                                    .value(getCookieValue())
                                    .httpOnly()
                                    .build()
                            // Walks backwards so a removal does not shift entries not yet checked;
                            // for [a, LANGUAGE, b] it keeps b, removes LANGUAGE and keeps a,
                            // leaving [a, b] before the fresh cookie is appended.
                            var i = cookies.size - 1
                            while (i >= 0) {
                                if (cookies[i].name().equals(COOKIE_LANGUAGE, true)) { // filter before adding the new one
                                    cookies.removeAt(i)
                                }
                                i--
                            }
                            // On success each request carries exactly one language cookie, scoped
                            // to the request host.
                            cookies.add(languageCookie)
                        } catch (e: Exception) {
                            Log.w("ServiceFactory", "cookie issue", e)
                        }
                        // When the try block throws, for example on a null url, the copy made at
                        // its start is returned without the fresh language cookie.
                        return cookies!!
                    }
                }).build()
    }

    /**
     * "0" when the device language matches localeKg's, otherwise "1": a default of "ky" gives "0",
     * "en" gives "1".
     */
    internal fun getCookieValue(): String = if (Locale.getDefault().language == localeKg.language) "0" else "1"

}
