/*
 * Keeps the process-wide Application object and exposes its router, navigator holder, context and
 * player manager through companion getters. The init block stores the instance during
 * construction. onCreate then builds the Cicerone pair, sets a first PlayerManager, starts crash
 * reporting and analytics, and binds to PlayerManagerService. When the binding connects,
 * playerManager is replaced with the one the service holds. The getters dereference with !!, so
 * reading them before onCreate has run throws.
 */
package com.tortador.megacom.streaming

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import com.crashlytics.android.Crashlytics
import com.google.firebase.analytics.FirebaseAnalytics
import com.tortador.megacom.streaming.presentation.mvp.global.PlayerManagerService
import com.tortador.megacom.streaming.presentation.ui.global.player.PlayerManager

import io.fabric.sdk.android.Fabric

import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router

class MegacomApplication : Application() {

    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    private lateinit var playerManager: PlayerManager

    lateinit var playerService: PlayerManagerService
    /**
     * True only between onServiceConnected and onServiceDisconnected; check it before reading
     * playerService, which stays uninitialized until the first connection.
     */
    var bound = false

    companion object {

        private var cicerone: Cicerone<Router>? = null
        private var instance: MegacomApplication? = null

        val navigatorHolder: NavigatorHolder get() = cicerone!!.navigatorHolder
        val router: Router get() = cicerone!!.router
        val context: Context get() = instance!!.applicationContext
        val playerManager: PlayerManager get() = instance!!.playerManager
    }

    override fun onCreate() {
        super.onCreate()

        playerManager = PlayerManager.getInstance(this)
        cicerone = Cicerone.create()
        Fabric.with(this, Crashlytics())

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val serviceIntent = Intent(this, PlayerManagerService::class.java)

        // BIND_AUTO_CREATE creates the service if it is not running; the connection result arrives
        // later through the callbacks, not here.
        bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)
    }

    init {
        instance = this
    }


    /** Defines callbacks for service binding, passed to bindService()  */
    private val connection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            playerService = (service as PlayerManagerService.LocalBinder).service
            bound = true
            playerManager = playerService.playerManager
        }

        override fun onServiceDisconnected(name: ComponentName) {
            bound = false
        }
    }

}
