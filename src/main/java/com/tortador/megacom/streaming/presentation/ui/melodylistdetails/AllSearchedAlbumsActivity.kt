/*
 * Shows the albums that match a search text passed in the launching intent, with a mini player
 * bar, as the view side of a Moxy presenter. onCreate reads the text, starts loading, and wires
 * the retry button, toolbar and player controls to the presenter. The presenter then drives the
 * screen back through showLoading, showNoInternet, showContent and the player setters. The
 * navigator maps screen keys to activities, and results from activities opened for a result come
 * back through onActivityResult to the presenter.
 */
package com.tortador.megacom.streaming.presentation.ui.melodylistdetails

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.AlbumListDataUIModel
import com.tortador.megacom.streaming.presentation.mvp.global.routing.navigator.BackNavigator
import com.tortador.megacom.streaming.presentation.mvp.melodylistdetails.AlbumListDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.melodylistdetails.AlbumSearchedDetailsView
import com.tortador.megacom.streaming.presentation.ui.albumdetails.AlbumActivity
import com.tortador.megacom.streaming.presentation.ui.artistdetails.ArtistActivity
import com.tortador.megacom.streaming.presentation.ui.authdetails.AuthActivity
import com.tortador.megacom.streaming.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpActivity
import com.tortador.megacom.streaming.presentation.ui.global.DialogFactory
import com.tortador.megacom.streaming.presentation.ui.global.adapters.AlbumSearchAdapter
import com.tortador.megacom.streaming.presentation.ui.global.views.PlayerView
import com.tortador.megacom.streaming.presentation.ui.menudetails.MelodyMenu
import com.tortador.megacom.streaming.presentation.ui.playerdetails.PlayerActivity

import ru.terrakok.cicerone.Navigator

class AllSearchedAlbumsActivity : BaseMvpActivity(), AlbumSearchedDetailsView {
    /**
     * Assigned by the generated presenters binder, not by this class; it must already be set when
     * onCreate calls loadAllSearchedAlbums.
     */
    @InjectPresenter
    lateinit var presenter: AlbumListDetailsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_albums_list)
        val toolbar = findViewById<Toolbar>(kg.megacom.music.R.id.toolbar)
        toolbar.title = getString(R.string.albums)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
        // The extras bundle is required, so a launch without extras throws here. A missing "text"
        // key yields null, which is passed on as is, and the retry button reuses this same
        // captured value.
        val text = intent.extras!!.getString("text")
        findViewById<TextView>(R.id.retry).setOnClickListener { presenter.loadAllSearchedAlbums(text) }
        // The layout manager is set once here; showContent only replaces the adapter.
        findViewById<RecyclerView>(R.id.tracks).layoutManager = LinearLayoutManager(this)
        presenter.loadAllSearchedAlbums(text)
        initPlayer()
    }

    /**
     * Hides both the list and the no-internet panel, so a retry after a failure starts from a bare
     * spinner.
     */
    override fun showLoading() {
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.tracks).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
    }

    /**
     * Only the spinner is hidden here; the list becomes visible only through showContent, and the
     * error panel only through showNoInternet.
     */
    override fun hideLoading() {
        findViewById<View>(R.id.progress).visibility = View.GONE
    }

    override fun showNoInternet() {
        findViewById<View>(R.id.progress).visibility = View.GONE
        findViewById<RecyclerView>(R.id.tracks).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.VISIBLE
    }

    override fun showContent(model: AlbumListDataUIModel) {
        findViewById<RecyclerView>(R.id.tracks).visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
        // A fresh adapter is built for each result, and tapping an album hands that album to
        // presenter.openAlbum.
        findViewById<RecyclerView>(R.id.tracks).adapter = AlbumSearchAdapter(model.albums)
        { album -> presenter.openAlbum(album) }
        findViewById<RecyclerView>(R.id.tracks).adapter!!.notifyDataSetChanged()
    }

    /**
     * Each string key is paired with the activity BackNavigator starts for it, so a router command
     * from the presenter with one of these keys opens that screen; keys not listed here have no
     * mapping in this navigator.
     */
    override fun navigator(): Navigator? =
            BackNavigator(this)
                    .addForwardSlide("PLAYER", PlayerActivity::class.java)
                    .addForwardWithBundle("ALBUM", AlbumActivity::class.java)
                    .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
                    .addForwardWithResult("AUTH", AuthActivity::class.java)
                    .addForwardWithBundle("ARTIST", ArtistActivity::class.java)


    override fun updatePlayerProgress(progress: Int) {
        findViewById<PlayerView>(R.id.player_view).updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        findViewById<PlayerView>(R.id.player_view).setTitle(title, subtitle)
    }

    override fun setPLaying(isPLaying: Boolean) {
        findViewById<PlayerView>(R.id.player_view).setPlaying(isPLaying)
    }

    /**
     * The flag only chooses between showing and hiding; both calls pass true to the player view.
     */
    override fun setMiniPLayer(isEnabled: Boolean) {
        if (isEnabled) {
            findViewById<PlayerView>(R.id.player_view).showView(true)
        } else {
            findViewById<PlayerView>(R.id.player_view).hideView(true)
        }
    }

    /**
     * The list view serves only as the anchor from which Snackbar finds a parent layout.
     */
    override fun showSnackbar(text: String) {
        Snackbar.make(findViewById<RecyclerView>(R.id.tracks), text, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Asks the presenter to set up the player first, then routes the mini player's toggle, open
     * and menu taps to the presenter.
     */
    fun initPlayer() {
        presenter.initPLayer()
        findViewById<PlayerView>(R.id.player_view).setActionListener(object : PlayerView.OnMiniPLayerActionListener {
            override fun onToggleClicked() {
                presenter.toggle()
            }

            override fun onPlayerClicked() {
                presenter.openPlayer()
            }

            override fun onMenuClicked() {
                presenter.showMelodyMenu()
            }
        })
    }

    /**
     * id and melody are passed to prepare unchanged; menu actions then call the presenter, which
     * acts on the track it holds.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val menu = MelodyMenu(this)
        // The menu gets this activity's mvpDelegate before prepare, so it is attached to this
        // screen's Moxy delegate before it receives the track.
        menu.init(mvpDelegate)
        menu.prepare(id, melody)
        menu.setListener(object : MelodyMenu.TrackMenuListener {
            override fun onTitlePressed() {
                presenter.openArtist()
            }

            override fun onPlayNext() {
                // Play next only writes a debug log; no presenter call is made.
                Log.d("asd","onPlayNext")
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

    override fun showAuthDialog(target: Int) {
        // Both click listener arguments are ignored; whichever dialog button DialogFactory
        // attaches this listener to forwards target to openAuth.
        val listener = DialogInterface.OnClickListener { _, _ ->
            presenter.openAuth(target)
        }
        DialogFactory.needAuthDialogForAnyAction(this, listener).show()
    }

    /**
     * Every result reaches the presenter, including those from the CHOOSE_PLAYLIST and AUTH
     * screens that the navigator opens for a result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode,data)
    }
}
