/*
 * Shows the play queue as a Moxy MVP view driven by MusicQueueDetailsPresenter. onCreate sets up
 * the toolbar and asks the presenter for the title and playing state. It then builds the list
 * adapter from the presenter's melodies. The presenter answers through the view methods. The
 * playing flag and track position are cached in fields so an adapter created later starts with
 * them. Row and toolbar menus send user actions to the presenter, and the list is redrawn directly
 * after queue changes.
 */
package com.tortador.megacom.streaming.presentation.ui.musicqueuedetails

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.arellomobile.mvp.presenter.InjectPresenter
import com.tortador.megacom.streaming.MegacomApplication
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_QUEUE_TRACKS_TO_FAVORITE
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_QUEUE_TRACKS_TO_PLAYLIST
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY
import com.tortador.megacom.streaming.presentation.mvp.global.routing.navigator.BackNavigator
import com.tortador.megacom.streaming.presentation.mvp.musicqueuedetails.MusicQueueDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.musicqueuedetails.MusicQueueDetailsView
import com.tortador.megacom.streaming.presentation.ui.artistdetails.ArtistActivity
import com.tortador.megacom.streaming.presentation.ui.authdetails.AuthActivity
import com.tortador.megacom.streaming.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpActivity
import com.tortador.megacom.streaming.presentation.ui.global.DialogFactory
import com.tortador.megacom.streaming.presentation.ui.global.adapters.MelodyMainAdapter
import com.tortador.megacom.streaming.presentation.ui.global.commons.AppBarStateChangeListener
import com.tortador.megacom.streaming.presentation.ui.menudetails.MelodyQueueMenu
import com.tortador.megacom.streaming.presentation.ui.menudetails.MusicQueueMenu
import com.tortador.megacom.streaming.presentation.utils.AppUtils

import kotlinx.android.synthetic.main.activity_music_queue.*

import ru.terrakok.cicerone.Navigator

class MusicQueueActivity : BaseMvpActivity(), MusicQueueDetailsView {
    /**
     * -1 until the presenter reports a playing track; it seeds new adapters and is passed to
     * updatePlayingMelody after a removal.
     */
    var playingPosition = -1
    /**
     * Null until initMelodiesList runs; every view callback guards it with adapter?.let.
     */
    var adapter: MelodyMainAdapter? = null
    var isPlayerPlaying = false

    @InjectPresenter
    lateinit var presenter: MusicQueueDetailsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_queue)

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }

        // If the presenter calls back setPlaying before initMelodiesList runs, the adapter is
        // still null. Only isPlayerPlaying is stored, and it is applied once the adapter is created.
        initTitle()
        initFAB()
        initMelodiesList()

        music_queue_app_bar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State, value: Float) {
                // hideBeforeCollapseHalf maps the bar's collapse value to the title block's alpha,
                // so the title fades as the bar collapses.
                val beforeCollapseHalf = AppUtils.hideBeforeCollapseHalf(value)

                music_queue_title_layout.alpha = beforeCollapseHalf
            }
        })

        music_queue_fab.setOnClickListener {
            presenter.toggle()
        }

        // Set after initMelodiesList has already attached the adapter; the RecyclerView lays out
        // items once it has both.
        music_list.layoutManager = LinearLayoutManager(MegacomApplication.context)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // All results go to the presenter, which decides by requestCode, including the auth
        // results opened through showAuthDialog.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    private fun initTitle() {
        presenter.initTitle()
    }

    private fun initFAB() {
        // The presenter answers through setPlaying, which sets the FAB icon.
        presenter.setPlaying()
    }

    private fun initMelodiesList() {
        // A tap toggles playback at that row, then asks again for the playing state so the FAB and
        // rows reflect it.
        val melodyListener = { position: Int ->
            presenter.toggle(position)
            presenter.setPlaying()
        }

        val melodyMoreListener = { position: Int ->
            presenter.showMelodyMenu(position)
        }

        val melodies = loadMelodies()

        // Seeded with the cached state, so presenter callbacks that arrived before the adapter
        // existed still take effect.
        adapter = MelodyMainAdapter(melodies, melodyListener, melodyMoreListener)
        adapter?.let {
            adapter!!.setPlaying(isPlayerPlaying)
            adapter!!.setPlayingPosition(playingPosition)
        }

        music_list.adapter = adapter
        music_list.adapter!!.notifyDataSetChanged()
    }

    private fun loadMelodies(): List<MelodyModel> {
        return presenter.loadMelodiesList()
    }

    override fun navigator(): Navigator? {
        // Screen keys map to activities: AUTH is opened for a result, ARTIST with a bundle, and
        // CHOOSE_PLAYLIST with both.
        return BackNavigator(this)
                .addForwardWithResult("AUTH", AuthActivity::class.java)
                .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
                .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_more, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Every options item opens the queue menu, and the default handling still runs afterwards.
        presenter.showMusicQueueMenu()

        return super.onOptionsItemSelected(item)
    }

    override fun showSnackbar(text: String) {
        val view = findViewById<View>(android.R.id.content)

        Snackbar.make(view, text, Snackbar.LENGTH_LONG).show()
    }

    override fun showAuthDialog(target: Int) {
        // Confirming the dialog sends the same target code to openAuth, so the auth result can be
        // matched to the action that needed it.
        val listenerAuth = DialogInterface.OnClickListener { _, _ ->
            run {
                presenter.openAuth(target)
            }
        }

        // Action codes that require an authorized user
        if (target == REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE || target == REQUEST_AUTH_CODE_FOR_ADDING_QUEUE_TRACKS_TO_FAVORITE) {
            DialogFactory.needAuthDialogForAnyAction(this, listenerAuth)
                    .show()
        }

        if (target == REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST || target == REQUEST_AUTH_CODE_FOR_ADDING_QUEUE_TRACKS_TO_PLAYLIST) {
            DialogFactory.needAuthDialogForAnyAction(this, listenerAuth)
                    .show()
        }

        if (target == REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY) {
            DialogFactory.needAuthDialogForAnyAction(this, listenerAuth)
                    .show()
        }
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val menu = MelodyQueueMenu(this)

        // The menu receives this activity's mvpDelegate before prepare fills it with the track id
        // and model, and only then is it shown.
        menu.init(mvpDelegate)
        menu.prepare(id, melody)

        menu.setListener(object : MelodyQueueMenu.TrackMenuListener {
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

            override fun onRemoveFromQueue() {
                presenter.removeFromQueue()
                // The cached playing position goes back to the presenter after the removal, and
                // the list is fully redrawn since row positions may have shifted.
                presenter.updatePlayingMelody(playingPosition)
                music_list.adapter!!.notifyDataSetChanged()
            }

            override fun onDownload() {
                presenter.downloadMelody()
            }
        })

        menu.show()
    }

    override fun showMusicQueueMenu() {
        val menu = MusicQueueMenu(this)

        menu.init(mvpDelegate)

        menu.setListener(object : MusicQueueMenu.MusicQueueMenuListener {
            override fun onAddToFavorite() {
                presenter.addTracksToFavorites()
            }

            override fun onAddToPlayList() {
                presenter.addTracksToPlaylist()
            }

            override fun onClearQueue() {
                presenter.clearQueue()
                // Redraws the list after the presenter empties the queue.
                music_list.adapter!!.notifyDataSetChanged()
            }
        })

        menu.show()
    }

    /**
     * The flag is cached before the adapter check; the FAB shows pause while playing and play
     * while paused.
     */
    override fun setPlaying(isPlaying: Boolean) {
        isPlayerPlaying = isPlaying

        adapter?.let {
            adapter!!.setPlaying(isPlaying)
        }

        if (isPlaying) {
            music_queue_fab.setImageResource(R.drawable.btn_miniplayer_pause)
        } else {
            music_queue_fab.setImageResource(R.drawable.btn_miniplayer_play)
        }
    }

    override fun setTitle(title: String) {
        music_queue_title.text = title
    }

    override fun setSubtitle(count: Int) {
        // count both chooses the plural form and fills the format argument, for example 1 picks
        // the singular entry with "1".
        music_queue_subtitle.text = resources.getQuantityString(R.plurals.tracks_count, count, count)
    }

    override fun setPLayingTrackPosition(position: Int) {
        // Cached for the same reason as isPlayerPlaying, since the adapter may not exist yet.
        playingPosition = position

        adapter?.let {
            adapter!!.setPlayingPosition(position)
        }
    }

    override fun queueCleared() {
        // RESULT_OK tells the calling screen the queue was cleared before the presenter closes
        // this one.
        setResult(Activity.RESULT_OK)
        presenter.back()
    }
}
