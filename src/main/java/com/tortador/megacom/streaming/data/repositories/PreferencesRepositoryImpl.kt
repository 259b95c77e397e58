/*
 * Persists session and usage state in a private SharedPreferences file: the access token, phone
 * number, code, subscription flag, first-start flag, launch date and a count of tracks played
 * without a token. Reads are wrapped in Single.fromCallable and writes in
 * Completable.fromRunnable, so each one runs on every subscription; the methods that return plain
 * values read directly. incrementTrackCount sets the limit flag, and the two dialog checks combine
 * that flag with the counter and with the token or the subscription status. Every write uses
 * apply, so later reads see the new value at once.
 */
package com.tortador.megacom.streaming.data.repositories

import android.content.Context
import android.content.SharedPreferences

import com.tortador.megacom.streaming.domain.global.repositories.PreferencesRepository

import io.reactivex.Completable
import io.reactivex.Single

class PreferencesRepositoryImpl(context: Context) : PreferencesRepository {

    /**
     * These strings are the on-disk file name and keys, so renaming any of them leaves previously
     * saved values unreachable.
     */
    private val APP_PREFS_FILE_NAME = "APP_PREFS_FILE_NAME"
    private val IS_FIRST_START = "IS_FIRST_START"
    private val ACCESS_TOKEN = "ACCESS_TOKEN"
    private val MSISDN = "MSISDN"
    private val CODE = "CODE"
    private val LIMIT_TRACK_SHOWN = "LIMIT_TRACK_SHOWN"
    private val TRACK_COUNT = "TRACK_COUNT"
    private val SUBSCRIPTION_STATUS = "SUBSCRIPTION_STATUS"
    private val LAUNCH_DATE = "LAUNCH_DATE"

    private val preferences: SharedPreferences = context.getSharedPreferences(
        APP_PREFS_FILE_NAME,
        Context.MODE_PRIVATE
    )
    /**
     * Returns null until setLaunchDate has stored a value.
     */
    fun getLaunchDate() = preferences.getString(LAUNCH_DATE, null)
    fun setLaunchDate(date: String) = preferences.edit().putString(LAUNCH_DATE, date).apply()
    fun isDialogLimitedNeeded(): Single<Boolean> = Single.fromCallable {
        val isClickedOrShown = preferences.getBoolean(LIMIT_TRACK_SHOWN, false)
        val trackCount = preferences.getInt(TRACK_COUNT, 0)
        val token = preferences.getString(ACCESS_TOKEN, "")
        // With trackCount 6, (6 - 1) % 5 is 0, so this is true; with 7 it is 4, so it is false.
        val isShownInCase =  (trackCount - 1) % 5 == 0
        isClickedOrShown && isShownInCase && token!!.isEmpty()
    }

    /**
     * Resets both the flag and the counter, so counting starts again from zero.
     */
    fun clearDialogLimit(): Completable = Completable.fromRunnable {
        preferences.edit().putBoolean(LIMIT_TRACK_SHOWN, false)
            .putInt(TRACK_COUNT, 0)
            .apply()
    }

    fun setDialogLimitedNeeded(): Completable = Completable.fromRunnable {
        preferences.edit().putBoolean(LIMIT_TRACK_SHOWN, false).apply()
    }

    override fun getToken(): Single<String> = Single.fromCallable {
        preferences.getString(ACCESS_TOKEN, "")
    }

    override fun getCode(): Single<String> = Single.fromCallable {
        preferences.getString(CODE, "")
    }

    override fun getMsisdn(): Single<String> = Single.fromCallable {
        preferences.getString(MSISDN, "")
    }

    /**
     * The flag is cleared on the first read, so only the first subscription ever yields true and
     * later ones yield false.
     */
    override fun isFirstStart(): Single<Boolean> = Single.fromCallable {
        val isFirstStart = preferences.getBoolean(IS_FIRST_START, true)
        preferences.edit().putBoolean(IS_FIRST_START, false).apply()
        isFirstStart
    }

    override fun isLogin(): Single<Boolean> = Single.fromCallable {
        val token  = preferences.getString(ACCESS_TOKEN, "")
        token.isNotEmpty()
    }

    override fun isSubsribed(): Boolean = preferences.getBoolean(SUBSCRIPTION_STATUS, false)

    override fun isLoginSimple(): Boolean {
        val token  = preferences.getString(ACCESS_TOKEN, "")
        return token.isNotEmpty()
    }

    override fun setToken(token: String): Completable = Completable.fromRunnable {
        preferences.edit().putString(ACCESS_TOKEN, token).apply()
    }


    /**
     * Also clears the limit flag, so signing in cancels a pending limit dialog. TRACK_COUNT is
     * left as it was.
     */
    override fun setLoginAndPass(
        token: String,
        msisdn: String,
        pass: String, isSubscribed: Boolean
    ): Completable = Completable.fromRunnable {
        preferences.edit()
            .putString(ACCESS_TOKEN, token)
            .putString(MSISDN, msisdn)
            .putString(CODE, pass)
            .putBoolean(SUBSCRIPTION_STATUS, isSubscribed)
            .putBoolean(LIMIT_TRACK_SHOWN, false)
            .apply()
    }

    override fun setCode(code: String):Completable = Completable.fromRunnable {
        preferences.edit().putString(CODE, code).apply()
    }

    /**
     * Reuses setLoginAndPass with empty strings, which makes isLogin and isLoginSimple report
     * false afterwards.
     */
    override fun logout(): Completable {
        return setLoginAndPass("","","",false)
    }

    override fun setSubscriberState(state: String): Completable {
        return Completable.fromRunnable {
            // The match is exact and case-sensitive. Any other string, including a differently
            // cased "active", marks the user as unsubscribed.
            if (state == "ACTIVE"){
                preferences.edit().putInt(TRACK_COUNT, 0).apply()
                // The inner Completable has no scheduler, so it writes the flag synchronously
                // inside this runnable.
                setSubscriberState(true).subscribe()
            }
            else
                setSubscriberState(false).subscribe()
        }
    }

    fun setSubscriberState(isSubscribed: Boolean): Completable = Completable.fromRunnable {
        preferences.edit().putBoolean(SUBSCRIPTION_STATUS, isSubscribed).apply()
    }

    fun isDialogLimitedNeed(): Boolean {
        val isClickedOrShown = preferences.getBoolean(LIMIT_TRACK_SHOWN, false)
        // After a reset the count is 0 and 0 - 1 is -1. In Kotlin, -1 % 5 is -1, not 0, so the
        // dialog is not needed then.
        val tracksCount = trackCount() - 1
        val isShown = isClickedOrShown && tracksCount % 5 == 0
        val isSubscribed = preferences.getBoolean(SUBSCRIPTION_STATUS, false)
        return isShown && !isSubscribed
    }

    private fun trackCount(): Int {
        return preferences.getInt(TRACK_COUNT, 0)
    }

    // Only counts tracks for users without a token; every fifth track flags the limit dialog.
    fun incrementTrackCount() {
        val token  = preferences.getString(ACCESS_TOKEN, "")
        if (token.isEmpty()) {
            // The first counted track gives current 1 and (1 - 1) % 5 == 0, so the flag is set.
            // Tracks 2 to 5 clear it, and track 6 sets it again.
            val current = trackCount()+1
            preferences.edit().putInt(TRACK_COUNT, current).apply()
            setDialogLimitedNeed(((current-1) % 5) == 0)
        }
    }

    private fun setDialogLimitedNeed(isShown:Boolean){
        preferences.edit().putBoolean(LIMIT_TRACK_SHOWN, isShown).apply()
    }
}
