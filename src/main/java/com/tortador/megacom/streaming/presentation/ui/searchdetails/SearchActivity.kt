/*
 * Search screen that sends typed text to the presenter and shows the results in four blocks:
 * tracks, artists, albums and compilations. The activity acts as a passive view. Clicks,
 * track-menu actions and mini-player actions all go to SearchDetailsPresenter, which calls back
 * into the view methods here to show loading, results, the empty state, dialogs and playback
 * state. Playback state is kept both in the track adapter and in the isPlaying and playingPosition
 * fields. The fields are needed because the adapter is replaced on every result and has to be
 * re-seeded. Screens reached from here are mapped by string key in navigator().
 */
package com.tortador.megacom.streaming.presentation.ui.searchdetails

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.SearchDataUIModel
import com.tortador.megacom.streaming.presentation.mvp.global.routing.navigator.BackNavigator
import com.tortador.megacom.streaming.presentation.mvp.searchdetails.SearchDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.searchdetails.SearchDetailsView
import com.tortador.megacom.streaming.presentation.ui.albumdetails.AlbumActivity
import com.tortador.megacom.streaming.presentation.ui.artistdetails.ArtistActivity
import com.tortador.megacom.streaming.presentation.ui.authdetails.AuthActivity
import com.tortador.megacom.streaming.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import com.tortador.megacom.streaming.presentation.ui.compilationdetails.CompilationActivity
import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpActivity
import com.tortador.megacom.streaming.presentation.ui.global.DialogFactory
import com.tortador.megacom.streaming.presentation.ui.global.adapters.AlbumSearchAdapter
import com.tortador.megacom.streaming.presentation.ui.global.adapters.ArtistSearchAdapter
import com.tortador.megacom.streaming.presentation.ui.global.adapters.CompilationSearchAdapter
import com.tortador.megacom.streaming.presentation.ui.global.adapters.MelodyMainAdapter
import com.tortador.megacom.streaming.presentation.ui.global.views.PlayerView
import com.tortador.megacom.streaming.presentation.ui.melodylistdetails.AllSearchedAlbumsActivity
import com.tortador.megacom.streaming.presentation.ui.melodylistdetails.AllSearchedArtistsActivity
import com.tortador.megacom.streaming.presentation.ui.melodylistdetails.AllSearchedTracksActivity
import com.tortador.megacom.streaming.presentation.ui.menudetails.MelodyMenu
import com.tortador.megacom.streaming.presentation.ui.playerdetails.PlayerActivity
import com.tortador.megacom.streaming.presentation.utils.AppUtils
import com.jakewharton.rxbinding.widget.RxTextView

import java.util.concurrent.TimeUnit

import ru.terrakok.cicerone.Navigator

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class SearchActivity : BaseMvpActivity(), SearchDetailsView {

    @InjectPresenter
    lateinit var presenter: SearchDetailsPresenter
    /**
     * Assigned in onCreate and unsubscribed in onDestroy, so typed text stops reaching the
     * presenter once the activity is destroyed.
     */
    private lateinit var subscription: Subscription
    /**
     * Stays null until a result with at least one track arrives, and is replaced by each such
     * result. Calls through ?. are skipped silently while no track list exists.
     */
    var adapter: MelodyMainAdapter? = null
    /**
     * Last playing flag pushed by the presenter. It is copied into every new adapter in
     * showMelodies.
     */
    var isPlaying = false
    /**
     * Index of the highlighted track. -1 means none is highlighted, and it is reset to -1 in the
     * adapter before each new search.
     */
    var playingPosition = -1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        val toolbar = findViewById(R.id.search_toolbar) as Toolbar
        setSupportActionBar(toolbar)

        // The back arrow does not finish the activity directly; the presenter decides where back
        // navigation goes.
        toolbar.setNavigationOnClickListener { presenter.back() }

        // Search runs once typing has paused; the playing state is reset before each new search
        val search = findViewById(R.id.search) as EditText
        // Debounce means a fast burst of typing such as "abc" produces one search for "abc" 500 ms
        // after the last key. Debounce emits off the main thread, so observeOn moves the adapter
        // and presenter calls back onto the UI thread.
        subscription = RxTextView.textChanges(search)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { text -> adapter?.setPlaying(false); adapter?.setPlayingPosition(-1); presenter.search(text.toString()) }
        // Runs after setContentView because initPlayer looks up player_view in the inflated
        // layout.
        initPlayer()
    }

    override fun onResume() {
        super.onResume()
        // The resumed flag is set before checkNeedDialog runs, so that check already sees the
        // activity as resumed.
        presenter.setIsResumed(true)
        presenter.checkNeedDialog()
    }

    override fun onPause() {
        super.onPause()
        // Lets the presenter know the view is no longer in the foreground while it keeps running.
        presenter.setIsResumed(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription.unsubscribe()
    }

    override fun showAuthDialog(target: Int) {
        // The clicked button (which) is ignored. Any button wired to this listener opens auth for
        // the given target.
        val listener = DialogInterface.OnClickListener { dialog, which -> presenter.openAuth(target) }
        val alert = DialogFactory.needAuthDialogForAnyAction(this, listener)
        alert.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from screens opened with a result, AUTH and CHOOSE_PLAYLIST in navigator(), are
        // handed to the presenter.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showLoading() {
        // Loading and content are mutually exclusive: one is GONE whenever the other is VISIBLE.
        findViewById<View>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<View>(R.id.content).visibility = View.VISIBLE
        findViewById<View>(R.id.progress).visibility = View.GONE
    }

    override fun searchError() {
        // Only the keyboard is hidden and a short message is shown. Earlier results and the
        // loading views are left as they are.
        AppUtils.hideKeyboard(this@SearchActivity)
        Snackbar.make(findViewById(android.R.id.content), R.string.internet_off, Snackbar.LENGTH_SHORT).show()
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        // A new menu is built on every call and attached to this activity's MVP delegate.
        val menu = MelodyMenu(this);
        menu.init(getMvpDelegate())
        menu.prepare(id, melody)
        // These callbacks carry no track argument, so the presenter acts on the track it passed to
        // showMelodyMenu.
        menu.setListener(object : MelodyMenu.TrackMenuListener {
            override fun onTitlePressed() {
                presenter.openArtist()
            }

            override fun onPlayNext() {
                presenter.addTrackToPlayNext();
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

    override fun showContent(model: SearchDataUIModel) {
        // An empty model switches to the empty layout with the nothing-found text. Otherwise each
        // block below decides on its own, from its count, whether to show.
        if (isNothingFound(model)) {
            findViewById<View>(R.id.search_layout).visibility = View.GONE
            findViewById<View>(R.id.empty_layout).visibility = View.VISIBLE
            (findViewById(R.id.empty_text) as TextView).text = getString(R.string.search_nothing)
        } else {
            findViewById<View>(R.id.search_layout).visibility = View.VISIBLE
            findViewById<View>(R.id.empty_layout).visibility = View.GONE
            showMelodies(model)
            showArtists(model)
            showAlbums(model)
            showCompilations(model)
        }
    }

    /**
     * Uses the same empty layout as a search with no hits, but with suggestion text instead.
     */
    override fun showEmpty() {
        findViewById<View>(R.id.search_layout).visibility = View.GONE
        findViewById<View>(R.id.empty_layout).visibility = View.VISIBLE
        (findViewById(R.id.empty_text) as TextView).text = getString(R.string.search_suggestion)
    }

    /**
     * The layout manager is set even when the block ends up hidden.
     */
    private fun showMelodies(model: SearchDataUIModel) {
        (findViewById(R.id.rv_tracks) as RecyclerView).layoutManager = LinearLayoutManager(this)
        if (model.tracksAmount == 0) {
            findViewById<View>(R.id.tracks_block).visibility = View.GONE
        } else {
            findViewById<View>(R.id.tracks_block).visibility = View.VISIBLE
            (findViewById(R.id.founded_tracks) as TextView).text = AppUtils.getQuantityString(this, R.plurals.search_tracks_count, model.tracksAmount)
            // The see-all link appears only above three items: a count of 3 hides it and 4 shows
            // it. The same rule applies to artists and albums.
            if (model.tracksAmount > 3) {
                (findViewById(R.id.all_tracks) as TextView).visibility = View.VISIBLE
                (findViewById(R.id.all_tracks) as TextView).setOnClickListener { presenter.openAllTracks() }
            } else {
                (findViewById(R.id.all_tracks) as TextView).visibility = View.GONE
            }
            // List clicks send the row position to the presenter, which resolves it to a track.
            adapter = MelodyMainAdapter(
                    model.melodies,
                    { position -> presenter.toggle(position) },
                    { position -> presenter.showMelodyMenu(position) })
            (findViewById(R.id.rv_tracks) as RecyclerView).adapter = adapter
            // A fresh adapter starts without playback state, so the stored flag and position are
            // copied in. Without this, a new result would lose the playing highlight.
            adapter?.setPlaying(isPlaying)
            adapter?.playingPosition = playingPosition
        }
    }

    /**
     * Works like showMelodies, but the adapter is not kept and the clicked position is converted
     * with toInt before it reaches the presenter.
     */
    private fun showArtists(model: SearchDataUIModel) {
        (findViewById(R.id.rv_artist) as RecyclerView).layoutManager = LinearLayoutManager(this)
        if (model.artistsAmount == 0) {
            findViewById<View>(R.id.artists_block).visibility = View.GONE
        } else {
            findViewById<View>(R.id.artists_block).visibility = View.VISIBLE
            (findViewById(R.id.founded_artist) as TextView).text = AppUtils.getQuantityString(this, R.plurals.artists_count, model.artistsAmount)
            if (model.artistsAmount > 3) {
                (findViewById(R.id.all_artist) as TextView).visibility = View.VISIBLE
                (findViewById(R.id.all_artist) as TextView).setOnClickListener { presenter.openAllArtists() }
            } else {
                (findViewById(R.id.all_artist) as TextView).visibility = View.GONE
            }
            (findViewById(R.id.rv_artist) as RecyclerView).adapter = ArtistSearchAdapter(model.artists, { position -> presenter.openArtist(position.toInt()) })
        }
    }

    /**
     * Same pattern as showArtists, for albums, with the all-albums link.
     */
    private fun showAlbums(model: SearchDataUIModel) {
        (findViewById(R.id.rv_albums) as RecyclerView).layoutManager = LinearLayoutManager(this)
        if (model.albumsAmount == 0) {
            findViewById<View>(R.id.albums_block).visibility = View.GONE
        } else {
            findViewById<View>(R.id.albums_block).visibility = View.VISIBLE
            (findViewById(R.id.albums) as TextView).text = AppUtils.getQuantityString(this, R.plurals.albums_count, model.albumsAmount)
            if (model.albumsAmount > 3) {
                (findViewById(R.id.all_albums) as TextView).visibility = View.VISIBLE
                (findViewById(R.id.all_albums) as TextView).setOnClickListener { presenter.openAllAlbums() }
            } else {
                (findViewById(R.id.all_albums) as TextView).visibility = View.GONE
            }
            (findViewById(R.id.rv_albums) as RecyclerView).adapter = AlbumSearchAdapter(model.albums, { position -> presenter.openAlbum(position.toInt()) })
        }
    }

    /**
     * Unlike the other blocks, compilations have no see-all link, whatever the count.
     */
    private fun showCompilations(model: SearchDataUIModel) {
        (findViewById(R.id.rv_collections) as RecyclerView).layoutManager = LinearLayoutManager(this)
        if (model.compilationsAmount == 0) {
            findViewById<View>(R.id.compilations_block).visibility = View.GONE
        } else {
            findViewById<View>(R.id.compilations_block).visibility = View.VISIBLE
            (findViewById(R.id.collections) as TextView).text = AppUtils.getQuantityString(this, R.plurals.collections_count, model.compilationsAmount)
            (findViewById(R.id.rv_collections) as RecyclerView).adapter = CompilationSearchAdapter(model.compilations, { position -> presenter.openCompilation(position.toInt()) })
        }
    }

    private fun isNothingFound(model: SearchDataUIModel): Boolean {
        return model.isEmpty()
    }

    /**
     * Updates the mini player, the current adapter and the stored flag. The stored flag lets the
     * next adapter built in showMelodies start in the right state.
     */
    override fun setPLaying(isPLaying: Boolean) {
        (findViewById(R.id.player_view) as PlayerView).setPlaying(isPLaying)
        adapter?.setPlaying(isPLaying)
        isPlaying = isPLaying
    }

    /**
     * Both branches pass true to showView or hideView.
     */
    override fun setMiniPLayer(isEnabled: Boolean) {
        if (isEnabled) {
            (findViewById(R.id.player_view) as PlayerView).showView(true)
        } else {
            (findViewById(R.id.player_view) as PlayerView).hideView(true)
        }
    }

    override fun showSnackbar(text: String) {
        Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Builds a new navigator on each call. Each string key has to match the screen key the
     * presenter routes with, or that screen cannot be opened from here.
     */
    override fun navigator(): Navigator? {
        return BackNavigator(this)
                .addForwardSlide("PLAYER", PlayerActivity::class.java)
                .addForwardWithResult("AUTH", AuthActivity::class.java)
                .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
                .addForwardWithBundle("ALBUM", AlbumActivity::class.java)
                .addForwardWithBundle("COLLECTION", CompilationActivity::class.java)
                .addForwardWithBundle("ALL_SEARCHED_TRACKS", AllSearchedTracksActivity::class.java)
                .addForwardWithBundle("ALL_SEARCHED_ARTISTS", AllSearchedArtistsActivity::class.java)
                .addForwardWithBundle("ALL_SEARCHED_ALBUMS", AllSearchedAlbumsActivity::class.java)
                .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
    }

    override fun updatePlayerProgress(progress: Int) {
        (findViewById(R.id.player_view) as PlayerView).updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        (findViewById(R.id.player_view) as PlayerView).setTitle(title, subtitle)
    }

    /**
     * Stored as well as applied, so it survives the adapter being replaced by the next result.
     */
    override fun setPLayingTrackPosition(position: Int) {
        adapter?.playingPosition = position
        playingPosition = position
    }

    fun initPlayer() {
        // The presenter's player is set up before the mini-player listener is attached.
        presenter.initPLayer()
        (findViewById(R.id.player_view) as PlayerView).setActionListener(object : PlayerView.OnMiniPLayerActionListener {
            // Unlike the list callbacks, mini-player actions pass no position, so the presenter
            // decides which track they apply to.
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
}
