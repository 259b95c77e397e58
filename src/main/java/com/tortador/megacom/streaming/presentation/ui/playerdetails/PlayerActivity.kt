/*
 * Shows the full-screen player and passes user input to PlayerDetailsPresenter, which pushes state
 * back through the PlayerDetailsView callbacks. Button and seek-bar listeners call presenter
 * actions. The presenter answers with updateProgress, setPlaying, setTrackInfo, setRepeated,
 * setShuffle, setHasNextPrev and favorite to redraw the controls. The startTrackingProgress flag
 * links the seek-bar listener to updateProgress, so periodic progress updates are skipped while
 * the user is dragging. Lifecycle callbacks report the resumed state and activity results to the
 * presenter, and navigation keys are mapped to other screens through BackNavigator.
 */
package com.tortador.megacom.streaming.presentation.ui.playerdetails

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.bumptech.glide.Glide
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.routing.navigator.BackNavigator
import com.tortador.megacom.streaming.presentation.mvp.playerdetails.PlayerDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.playerdetails.PlayerDetailsView
import com.tortador.megacom.streaming.presentation.ui.artistdetails.ArtistActivity
import com.tortador.megacom.streaming.presentation.ui.authdetails.AuthActivity
import com.tortador.megacom.streaming.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpActivity
import com.tortador.megacom.streaming.presentation.ui.global.DialogFactory
import com.tortador.megacom.streaming.presentation.ui.menudetails.MelodyMenu
import com.tortador.megacom.streaming.presentation.ui.musicqueuedetails.MusicQueueActivity
import com.tortador.megacom.streaming.presentation.utils.AppUtils

import ru.terrakok.cicerone.Navigator

class PlayerActivity : BaseMvpActivity(), PlayerDetailsView {

    /**
     * This is assigned by the presenter binder's bind, so reading it before injection would throw
     * UninitializedPropertyAccessException.
     */
    @InjectPresenter
    lateinit var presenter: PlayerDetailsPresenter

    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch. While it is set,
     * updateProgress leaves the time labels and the seek bar alone, so the thumb is not pulled
     * away from the user's finger.
     */
    private var startTrackingProgress: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_player)
        //Toolbar
        val toolbar = findViewById(kg.megacom.music.R.id.toolbar) as Toolbar
        toolbar.setTitle("")
        setSupportActionBar(toolbar)
        // Listeners are attached before initPlayer, so the controls are already wired when the
        // presenter starts pushing state into the view.
        initViewListeners()
        presenter.initPlayer()

        toolbar.setNavigationOnClickListener {
            presenter.back()
            // The same exit animation as in finish() is applied here, right after the presenter
            // handles back navigation.
            overridePendingTransition(R.anim.stay_anim, R.anim.finish_player_anim)
        }
    }

    override fun onResume() {
        super.onResume()
        // The resumed flag is set before checkNeedDialog, so the presenter sees the activity as
        // resumed when it decides whether to show a dialog.
        presenter.setIsResumed(true)
        presenter.checkNeedDialog()
    }

    override fun onPause() {
        super.onPause()
        presenter.setIsResumed(false)
    }

    /**
     * Each string key maps a navigation command to an activity. The "WithResult" entries are the
     * ones whose results come back through onActivityResult, and the "WithBundle" entries carry
     * extras.
     */
    override fun navigator(): Navigator? = BackNavigator(this)
            .addForwardWithResult("AUTH", AuthActivity::class.java)
            .addForwardWithResult("MUSIC_QUEUE", MusicQueueActivity::class.java)
            .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
            .addForwardWithBundle("ARTIST", ArtistActivity::class.java)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from the screens opened for a result are forwarded unchanged so that the
        // presenter can react to them.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_player, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Every selected item opens the music queue regardless of which item it is, and the base
        // class result is then returned.
        presenter.openMusicQueue()
        return super.onOptionsItemSelected(item)
    }

    private fun initViewListeners() {

        (findViewById(R.id.play) as ImageView).setOnClickListener {
            presenter.toggleTrack()
        }


        (findViewById(R.id.prev) as ImageView).setOnClickListener {
            presenter.prevTrack()
        }
        (findViewById(R.id.next) as ImageView).setOnClickListener {
            presenter.nextTrack()
        }
        (findViewById(R.id.menu) as ImageView).setOnClickListener {
            presenter.showMelodyMenu()
        }
        (findViewById(R.id.star) as ImageView).setOnClickListener {
            presenter.starPressed()
        }



        (findViewById(R.id.progress) as SeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                //do nothing
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                startTrackingProgress = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The progress value is a percentage from 0 to 100 because updateProgress sets max
                // to 100. The flag is cleared only after the seek request, so progress updates
                // resume afterwards.
                presenter.seekTo(seekBar!!.progress)
                startTrackingProgress = false
            }
        })

        (findViewById(R.id.shuffle) as ImageView).setOnClickListener {
            presenter.shuffle()
        }

        (findViewById(R.id.repeat) as ImageView).setOnClickListener {
            presenter.repeat()
        }


    }

    override fun updateProgress(currentProgress: Long, duration: Long) {
        // While the user is dragging, the whole update is dropped, labels included.
        if (startTrackingProgress.not()) {
            (findViewById(R.id.currentTime) as TextView).text = AppUtils.formatProgressTime(this@PlayerActivity, currentProgress)
            // Negative durations are shown as zero in the end-time label. The percentage below
            // still uses the raw duration.
            val endDuration = if (duration > 0L) duration else 0L
            (findViewById(R.id.endTime) as TextView).text = AppUtils.formatProgressTime(this@PlayerActivity, endDuration)
            (findViewById(R.id.progress) as SeekBar).max = 100
            (findViewById(R.id.progress) as SeekBar).progress = (currentProgress.toFloat() / duration * 100).toInt()
        }
    }

    override fun setPlaying(isPlaying: Boolean) {
        (findViewById(R.id.play) as ImageView).setImageResource(if (isPlaying) R.drawable.btn_player_pause else R.drawable.btn_player_play)
    }

    override fun setTrackInfo(title: String, subtitle: String, pictureUrl: String) {
        (findViewById(R.id.song_name) as TextView).text = title
        (findViewById(R.id.artist_name) as TextView).text = subtitle
        // The same preview ImageView is used both as the Glide lifecycle scope and as the target
        // for the loaded picture.
        Glide.with(findViewById(R.id.preview) as ImageView).load(pictureUrl).into(findViewById(R.id.preview) as ImageView)
    }

    override fun showSnackbar(text: String) {
        // The preview image is used only as the anchor view that the Snackbar needs to find its
        // parent layout.
        Snackbar.make(findViewById(R.id.preview) as ImageView, text, Snackbar.LENGTH_LONG).show()
    }

    override fun setResultOk() {
        setResult(Activity.RESULT_OK)
    }

    /**
     * Every finish, including one started by navigation, plays the player-closing animation
     * instead of the default transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay_anim, R.anim.finish_player_anim)
    }

    override fun setRepeated(isRepeated: Boolean) {
        (findViewById(R.id.repeat) as ImageView).setImageResource(if (isRepeated) R.drawable.btn_player_repeat_active else R.drawable.btn_player_repeat)
    }

    override fun setShuffle(isShuffled: Boolean) {
        (findViewById(R.id.shuffle) as ImageView).setImageResource(if (isShuffled) R.drawable.btn_player_random_active else R.drawable.btn_player_random)
    }

    override fun setHasNextPrev(hasPrev: Boolean, hasNext: Boolean) {
        // Each direction gets an active or grey icon, and the button is disabled along with it, so
        // clicks cannot call prevTrack or nextTrack when there is no track to move to.
        if (hasPrev) {
            (findViewById(R.id.prev) as ImageView).setImageResource(R.drawable.btn_player_previous)
            (findViewById(R.id.prev) as ImageView).isEnabled = true
        } else {
            (findViewById(R.id.prev) as ImageView).setImageResource(R.drawable.btn_player_previous_grey)
            (findViewById(R.id.prev) as ImageView).isEnabled = false
        }
        if (hasNext) {
            (findViewById(R.id.next) as ImageView).setImageResource(R.drawable.btn_player_next)
            (findViewById(R.id.next) as ImageView).isEnabled = true
        } else {
            (findViewById(R.id.next) as ImageView).isEnabled = false
            (findViewById(R.id.next) as ImageView).setImageResource(R.drawable.btn_player_next_grey)
        }
    }

    override fun showMelodyMenu(melodyId: Long, melody: MelodyModel) {
        val menu = MelodyMenu(this)
        // The menu is initialised with this activity's mvpDelegate before prepare receives the
        // melody data.
        menu.init(mvpDelegate)
        menu.prepare(melodyId, melody)
        // Each menu action is forwarded to the matching presenter method, and opening the artist
        // goes through the "ARTIST" navigation key.
        menu.setListener(object : MelodyMenu.TrackMenuListener {
            override fun onTitlePressed() {
                presenter.openArtist()
            }

            override fun onPlayNext() {
                Log.d("asd", "onPlayNext")
            }

            override fun onAddToFavorite() {
                presenter.addTrackToFavorite()
            }

            override fun onDeleteFromFavorite() {
                presenter.deleteTrackFromFavorite()
            }

            override fun onAddToPlayList() {
                presenter.addTrackToPlaylist()
            }

            override fun onDownload() {
                presenter.downloadMelody()
            }

        })
        menu.show()
    }

    /**
     * target is passed through unchanged, so the presenter can tell which action needed
     * authorisation once the user chooses to sign in.
     */
    override fun showAuthDialog(target: Int) {
        val listener = DialogInterface.OnClickListener { _, _ ->
            presenter.openAuth(target)
        }
        // The dialog is built by DialogFactory, and the listener decides which button leads to
        // openAuth.
        DialogFactory.needAuthDialogForAnyAction(this, listener).show()
    }

    /**
     * Only the star icon changes here, and the favourite state itself stays with the presenter.
     */
    override fun favorite(favorite: Boolean) {
        if (favorite) {
            (findViewById(R.id.star) as ImageView).setImageResource(R.drawable.ic_actions_tolibrary_filled)
        } else {
            (findViewById(R.id.star) as ImageView).setImageResource(R.drawable.ic_actions_tolibrary)
        }
    }
}
