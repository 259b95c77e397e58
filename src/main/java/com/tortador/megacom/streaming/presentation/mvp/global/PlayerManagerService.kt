/*
 * Keeps a media-style notification in step with the shared PlayerManager and sends the
 * notification's button taps back to that player. On creation it registers the notification
 * channel, creates a media session and subscribes to the player's track info and play state. Each
 * emission rebuilds the notification from the last known track and playing flag. The prev, toggle
 * and next buttons are PendingIntents that restart this same service, where onStartCommand
 * dispatches on the action string. While playing, the notification holds the service in the
 * foreground; on pause, it drops foreground status but stays posted.
 */
package com.tortador.megacom.streaming.presentation.mvp.global

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.media.app.NotificationCompat.MediaStyle
import android.support.v4.media.session.MediaSessionCompat

import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.data.repositories.PreferencesRepositoryImpl
import com.tortador.megacom.streaming.presentation.ui.global.player.PlayerManager
import com.tortador.megacom.streaming.presentation.ui.homedetails.HomeActivity

import common.player.entity.Track

import io.reactivex.functions.Consumer

class PlayerManagerService : Service() {

    /**
     * One fixed id, so every startForeground and notify call replaces the same notification
     * instead of adding another.
     */
    private val NOTIFICATION_ID = 2642

    private val mBinder = LocalBinder()
    /**
     * Public so that bound clients can reach the player through LocalBinder.service.
     */
    val playerManager = PlayerManager.getInstance(this)

    private lateinit var notificationManager: NotificationManagerCompat
    private lateinit var mediaSession: MediaSessionCompat

    /**
     * Last track received; stays null until the first info emission, so play-state changes before
     * then draw nothing.
     */
    private var trackInfo: Track? = null

    /**
     * Latest play state; updateNotification reads this field, not its parameter, to choose between
     * foreground and a plain notify.
     */
    private var isPLaying = false

    private lateinit var preferences: PreferencesRepositoryImpl

    override fun onCreate() {
        super.onCreate()
        preferences = PreferencesRepositoryImpl(this)
        createNotificationChannel()
        notificationManager = NotificationManagerCompat.from(this)

        mediaSession = createMediaSession()

        subscribePlayer()
    }

    override fun onDestroy() {
        // Releases the session whose token the notification's MediaStyle refers to.
        mediaSession.release()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Button taps are ignored while preferences.isDialogLimitedNeed() is true; an intent with
        // no action or an unknown action does nothing.
        if (intent?.action != null && !preferences.isDialogLimitedNeed()) {
            when (intent.action) {
                "toggle" -> playerManager.toggleMelody()
                "next" -> playerManager.nextTrack()
                "prev" -> playerManager.prevTrack()
            }
        }
        // Restart behaviour is left to the base Service default.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent): IBinder? {
        return mBinder
    }

    /**
     * Returns the service instance itself, so this only works for clients bound in the same
     * process.
     */
    inner class LocalBinder : Binder() {
        val service: PlayerManagerService
            get() = this@PlayerManagerService
    }

    private fun subscribePlayer() {
        // Stores the track first, so a later play-state emission can redraw it with the current
        // title and subtitle.
        playerManager.playerOutput.subscribeInfo(Consumer {
            trackInfo = it
            updateNotification(it.title, it.subtitle, isPLaying)
        })
        playerManager.playerOutput.subscribePlayState(Consumer {
            isPLaying = it
            if (trackInfo != null) {
                updateNotification(
                    trackInfo!!.title,
                    trackInfo!!.subtitle,
                    isPLaying
                )

            }
        })
    }

    private var isFirstShown = true
    /**
     * Rebuilds the whole notification on each call; both subscribers set isPLaying before calling,
     * so the argument and the field agree.
     */
    private fun updateNotification(title: String, subtitle: String, isPlaying: Boolean) {
        val toggleIntent = Intent(this, PlayerManagerService::class.java)
        toggleIntent.action = "toggle"
        // Request codes 0, 1 and 2, together with the distinct actions, keep the three service
        // PendingIntents apart.
        val togglePI = PendingIntent.getService(this, 0, toggleIntent, 0)

        val nextIntent = Intent(this, PlayerManagerService::class.java)
        nextIntent.action = "next"
        val nextPI = PendingIntent.getService(this, 1, nextIntent, 0)

        val prevIntent = Intent(this, PlayerManagerService::class.java)
        prevIntent.action = "prev"
        val prevPI = PendingIntent.getService(this, 2, prevIntent, 0)

        val pauseIcon =
            if (isPlaying) R.drawable.btn_player_pause_small else R.drawable.btn_player_play_small
        // A greyed icon only changes the look: the prev and next actions stay attached and still
        // fire.
        val prevIcon = if (playerManager.hasPrev()) R.drawable.btn_player_previous_small
        else R.drawable.btn_player_previous_grey_small
        val nextIcon = if (playerManager.hasNext()) R.drawable.btn_player_next_small
        else R.drawable.btn_player_next_grey_small

        // Tapping the notification body opens HomeActivity in a fresh task, clearing the existing
        // one.
        val notificationIntent = Intent(this, HomeActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        val pendingIntent = PendingIntent.getActivity(
            this, 0, notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val builder = NotificationCompat.Builder(this, "megacom_player")
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSmallIcon(R.drawable.app_icon)
            .addAction(prevIcon, "prev", prevPI)
            .addAction(pauseIcon, "toggle", togglePI)
            .addAction(nextIcon, "next", nextPI)
            .setStyle(
                MediaStyle()
                    .setShowActionsInCompactView(1, 2)
                    .setMediaSession(mediaSession.sessionToken)
            )
            .setContentTitle(title)
            .setContentIntent(pendingIntent)
            .setAutoCancel(!isPlaying)
            .setContentText(subtitle)
            .setShowWhen(false)
            .build()

        if (isPLaying) {
            startForeground(NOTIFICATION_ID, builder)
            isFirstShown = false
        } else {
            // Passing false keeps the notification on screen; notify then reposts it with the
            // paused icon under the same id.
            stopForeground(false)
            notificationManager.notify(NOTIFICATION_ID, builder)
        }
    }

    /**
     * Channels exist only from API 26; on older versions the channel id given to the builder is
     * ignored.
     */
    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "player"
            val description = "My player"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // This id must match the one passed to NotificationCompat.Builder in
            // updateNotification. Sound is cleared so that the frequent updates stay silent.
            val channel = NotificationChannel("megacom_player", name, importance)
            channel.description = description
            channel.setSound(null, null)
            // Register the channel with the system
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager!!.createNotificationChannel(channel)
        }
    }

    private fun createMediaSession(): MediaSessionCompat {
        val mediaSession = MediaSessionCompat(this, "megacom_player_tag")
        // The empty callback means media commands sent to the session do nothing here; the session
        // mainly provides the token for MediaStyle.
        mediaSession.setCallback(object : MediaSessionCompat.Callback() {})
        return mediaSession
    }
}
