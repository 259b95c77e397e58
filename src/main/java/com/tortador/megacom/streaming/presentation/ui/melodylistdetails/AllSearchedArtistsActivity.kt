/*
 * Shows every artist that matches a search text as a list with a mini player bar, acting as the
 * view side of ArtistListDetailsPresenter. onCreate reads the search text, wires the toolbar back
 * arrow and the retry button to the presenter, and starts the first load. The presenter then
 * drives the screen through showLoading, showNoInternet, showContent and hideLoading, which switch
 * the progress, content and no-internet panels. Taps on artists, the mini player and the melody
 * menu go back to the presenter, which moves between screens by key through the navigator built
 * here.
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
import android.widget.RelativeLayout
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.ArtistsDataUIModel
import com.tortador.megacom.streaming.presentation.mvp.global.routing.navigator.BackNavigator
import com.tortador.megacom.streaming.presentation.mvp.melodylistdetails.ArtistListDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.melodylistdetails.ArtistsListDetailsView
import com.tortador.megacom.streaming.presentation.ui.artistdetails.ArtistActivity
import com.tortador.megacom.streaming.presentation.ui.authdetails.AuthActivity
import com.tortador.megacom.streaming.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpActivity
import com.tortador.megacom.streaming.presentation.ui.global.DialogFactory
import com.tortador.megacom.streaming.presentation.ui.global.adapters.ArtistSearchAdapter
import com.tortador.megacom.streaming.presentation.ui.global.views.PlayerView
import com.tortador.megacom.streaming.presentation.ui.menudetails.MelodyMenu
import com.tortador.megacom.streaming.presentation.ui.playerdetails.PlayerActivity

import ru.terrakok.cicerone.Navigator

class AllSearchedArtistsActivity : BaseMvpActivity(), ArtistsListDetailsView {

    /**
     * The MVP delegate injects this before the code after super.onCreate calls presenter methods;
     * reading a lateinit property before injection throws.
     */
    @InjectPresenter
    lateinit var presenter: ArtistListDetailsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_artist_list)

        val toolbar = findViewById<Toolbar>(kg.megacom.music.R.id.toolbar)
        toolbar.title = getString(R.string.all_searched_artists)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
        // Both the extras bundle and the "text" entry are expected; a missing bundle fails the !!
        // check with a NullPointerException.
        val text = intent!!.extras!!.getString("text")

        // Retry repeats the same query, so the text captured in onCreate is reused for every
        // reload.
        findViewById<TextView>(R.id.retry).setOnClickListener { presenter.loadAllSearchedArtists(text) }
        // The layout manager is set only once here; showContent later swaps in new adapters.
        findViewById<RecyclerView>(R.id.tracks).layoutManager = LinearLayoutManager(this)
        // Starts the first search; the presenter answers through the show and hide methods below.
        presenter.loadAllSearchedArtists(text)
        initPlayer()
    }

    /**
     * Hides both the content and the no-internet panel so only the spinner is visible; the content
     * panel returns only through showContent.
     */
    override fun showLoading() {
        findViewById<RelativeLayout>(R.id.progress).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
    }

    /**
     * Changes only the progress panel, so showContent or showNoInternet decides whether content or
     * the no-internet panel stays visible.
     */
    override fun hideLoading() {
        findViewById<RelativeLayout>(R.id.progress).visibility = View.GONE
    }

    override fun showNoInternet() {
        findViewById<RelativeLayout>(R.id.progress).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.VISIBLE
    }

    /**
     * Each call builds a fresh ArtistSearchAdapter over model.artists, and tapping a row passes
     * that artist's id to presenter.openArtist. Progress visibility is left alone here, so hiding
     * the spinner depends on hideLoading.
     */
    override fun showContent(model: ArtistsDataUIModel) {
        findViewById<RelativeLayout>(R.id.content).visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
        findViewById<RecyclerView>(R.id.tracks).adapter = ArtistSearchAdapter(model.artists, { id -> presenter.openArtist(id) })
        findViewById<RecyclerView>(R.id.tracks).adapter!!.notifyDataSetChanged()
    }

    /**
     * Maps the "PLAYER", "ARTIST", "AUTH" and "CHOOSE_PLAYLIST" screen keys used by presenter routing to their activities.
     */
    override fun navigator(): Navigator? {
        return BackNavigator(this).addForwardSlide("PLAYER", PlayerActivity::class.java)
                .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
                .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
                .addForwardWithResult("AUTH", AuthActivity::class.java)
                .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
    }

    /**
     * This and the next mini player callbacks hand the presenter's state straight to the
     * PlayerView with id player_view.
     */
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
     * The same true flag goes to both showView and hideView; only the chosen method depends on
     * isEnabled.
     */
    override fun setMiniPLayer(isEnabled: Boolean) {
        if (isEnabled) {
            findViewById<PlayerView>(R.id.player_view).showView(true)
        } else {
            findViewById<PlayerView>(R.id.player_view).hideView(true)
        }
    }

    override fun showSnackbar(text: String) {
        // The snackbar is anchored to the content panel.
        val snackbar = Snackbar.make(findViewById<RelativeLayout>(R.id.content), text, Snackbar.LENGTH_LONG)
        snackbar.show()
    }

    /**
     * Called from onCreate after the first load request; it asks the presenter to set up player
     * state, then sends the toggle, open-player and menu actions back to the presenter.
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
     * Builds a MelodyMenu for one melody, initialized with this activity's mvpDelegate, and maps
     * each menu action to a presenter call; init, prepare and setListener all run before show.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val menu = MelodyMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(id, melody)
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
     * The dialog's click listener ignores the dialog and the button index and passes target on
     * unchanged to presenter.openAuth.
     */
    override fun showAuthDialog(target: Int) {
        DialogFactory.needAuthDialogForAnyAction(this, DialogInterface.OnClickListener { dialog, which -> presenter.openAuth(target) }).show()
    }

    /**
     * Platform handling runs first, then the presenter gets the raw request code, result code and
     * data, as it needs for screens opened for a result, such as AUTH and CHOOSE_PLAYLIST.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }
}
