/*
 * Runs a genre's detail screen: a header with title, artist subtitle and four pictures, a
 * horizontal album row, a track list, a horizontal artist row, a mini player and a shuffle button.
 * The activity only renders and forwards input. Every click, menu choice, lifecycle signal and
 * activity result goes to the presenter, which calls back through the view methods to switch
 * between the loading, content and no-internet states. The playing flag and playing position are
 * cached in fields, so a track adapter built later by showContent starts with the current values.
 * Route keys from the presenter are turned into screens by the table built in navigator().
 */
package com.tortador.megacom.streaming.presentation.ui.genredetails

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.bumptech.glide.Glide
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.genredetails.GenreDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.genredetails.GenreDetailsView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.GenreDataUIModel
import com.tortador.megacom.streaming.presentation.mvp.global.routing.navigator.BackNavigator
import com.tortador.megacom.streaming.presentation.ui.albumdetails.AlbumActivity
import com.tortador.megacom.streaming.presentation.ui.artistdetails.ArtistActivity
import com.tortador.megacom.streaming.presentation.ui.authdetails.AuthActivity
import com.tortador.megacom.streaming.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import com.tortador.megacom.streaming.presentation.ui.global.BaseCollapsedActivity
import com.tortador.megacom.streaming.presentation.ui.global.DialogFactory
import com.tortador.megacom.streaming.presentation.ui.global.adapters.AlbumAdapter
import com.tortador.megacom.streaming.presentation.ui.global.adapters.ArtistAdapter
import com.tortador.megacom.streaming.presentation.ui.global.adapters.MelodyExtendedAdapter
import com.tortador.megacom.streaming.presentation.ui.global.commons.AppBarStateChangeListener
import com.tortador.megacom.streaming.presentation.ui.global.views.PlayerView
import com.tortador.megacom.streaming.presentation.ui.melodylistdetails.GenreTracksActivity
import com.tortador.megacom.streaming.presentation.ui.melodylistdetails.HotHitsActivity
import com.tortador.megacom.streaming.presentation.ui.menudetails.AlbumMenu
import com.tortador.megacom.streaming.presentation.ui.menudetails.MelodyMenu
import com.tortador.megacom.streaming.presentation.ui.playerdetails.PlayerActivity
import com.tortador.megacom.streaming.presentation.ui.searchdetails.SearchActivity
import com.tortador.megacom.streaming.presentation.utils.AppUtils

import ru.terrakok.cicerone.Navigator

class GenreActivity : BaseCollapsedActivity(), GenreDetailsView {
    /**
     * Assigned by the bind method of the presenters binder in this package, which creates a new
     * GenreDetailsPresenter; onCreate calls it right after super.onCreate, so binding must be done
     * by then.
     */
    @InjectPresenter
    lateinit var presenter: GenreDetailsPresenter

    /**
     * Latest playing flag and track position pushed by the presenter, cached so that
     * initMelodyList can prime each new adapter; the position stays at -1 until
     * setPLayingTrackPosition is first called.
     */
    var isPlaying: Boolean = false
    var playingPosition: Int = -1
    /**
     * Stays null until the first showContent, so player updates that arrive earlier reach only the
     * mini player and the cached fields, because the adapter calls use ?. and do nothing on null.
     */
    private var adapter: MelodyExtendedAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_genre)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }

        findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State, value: Float) {
                // The title block's alpha comes from the app bar's collapse value through
                // AppUtils.hideBeforeCollapseHalf, so the block fades as the bar collapses.
                val alpha = AppUtils.hideBeforeCollapseHalf(value)
                findViewById<LinearLayout>(R.id.title_layout).alpha = alpha
            }
        })

        // The genre id is read from the launching intent's "id" extra and captured, so the retry
        // button below reloads the same genre.
        val id = intent.extras.getLong("id")
        presenter.loadContent(id)

        findViewById<TextView>(R.id.retry).setOnClickListener { presenter.loadContent(id) }

        // Layout managers are set here once, while adapters are replaced on every showContent; the
        // album and artist rows scroll horizontally and the track list scrolls vertically.
        findViewById<RecyclerView>(R.id.albums).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.melodies).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.genre_artists).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // The presenter owns the shuffle state and reports it back through setShuffle, which swaps
        // the button icon.
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener({ presenter.shuffle() })
        initPlayer()
    }

    override fun onResume() {
        super.onResume()
        // The resumed flag is set to true before checkNeedDialog runs, so the presenter sees the
        // screen as resumed while it checks for a dialog.
        presenter.setIsResumed(true)
        presenter.checkNeedDialog()
    }

    override fun onPause() {
        super.onPause()
        presenter.setIsResumed(false)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_genre, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        presenter.openSearch()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Confirming the dialog passes the target to openAuth; the AUTH route is registered with
     * addForwardWithResult, and its result comes back through onActivityResult.
     */
    override fun showAuthDialog(target: Int) {
        val listener = DialogInterface.OnClickListener { dialogInterface, i -> presenter.openAuth(target) }
        DialogFactory.needAuthDialogForAnyAction(this, listener).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded after super has handled it, including results from the AUTH
        // and CHOOSE_PLAYLIST routes.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showAlbumMenu(id: Long, album: AlbumModel, pos: Int) {
        // A new menu is built for each request and attached to this activity's mvpDelegate before
        // it is prepared; each action maps to one presenter call, and only play-next passes the
        // album id and list position along.
        val menu = AlbumMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(id, album)
        menu.setListener(object : AlbumMenu.AlbumMenuListener {
            override fun onPlayNext() {
                presenter.addAlbumTracksToPlayNext(id, pos)
            }

            override fun onAddToFavorite() {
                presenter.addAlbumToFavorite()
            }

            override fun onDeleteFromFavorite() {
                presenter.deleteAlbumFromFavorite()
            }

            override fun onAddToPlayList() {
                presenter.addAlbumTracksToPlaylist()
            }
        })
        menu.show()
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        // Works like the album menu, but tapping the title opens the artist and there is an extra
        // download action; play-next passes the id.
        val menu = MelodyMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(id, melody)
        menu.setListener(object : MelodyMenu.TrackMenuListener {
            override fun onTitlePressed() {
                presenter.openArtist()
            }

            override fun onPlayNext() {
                presenter.addTrackToPlayNext(id)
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

    override fun showContent(uiModel: GenreDataUIModel) {
        // Shows the content, hides the error view and turns app bar scrolling on, then fills all
        // four sections from the one model; each call rebuilds every adapter.
        findViewById<View>(R.id.content).visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
        setupAppbarScrolling(findViewById(R.id.content), findViewById(R.id.app_bar), true)

        initTitle(uiModel)
        initAlbums(uiModel)
        initMelodyList(uiModel)
        initArtists(uiModel)
    }

    override fun showLoading() {
        // Hides the content and error views so that only the progress indicator shows; hideLoading
        // clears the progress indicator separately.
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
        findViewById<View>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
    }

    override fun hideLoading() {
        findViewById<View>(R.id.progress).visibility = View.GONE
    }

    override fun showNoInternet() {
        // App bar scrolling is turned off before the content is hidden, so the collapsing header
        // cannot be scrolled over the error view.
        setupAppbarScrolling(findViewById(R.id.content), findViewById(R.id.app_bar), false)
        findViewById<View>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.progress).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.VISIBLE
    }

    private fun initTitle(model: GenreDataUIModel) {
        val title = findViewById<TextView>(R.id.title)
        val subtitle = findViewById<TextView>(R.id.subtitle)
        val image1 = findViewById<ImageView>(R.id.image1)
        val image2 = findViewById<ImageView>(R.id.image2)
        val image3 = findViewById<ImageView>(R.id.image3)
        val image4 = findViewById<ImageView>(R.id.image4)

        title.text = model.genre.title
        // Artist list's string form without the surrounding brackets
        subtitle.text = model.genre.artists.toString().substring(1, model.genre.artists.toString().length - 1)
        // Each of the four pictures is loaded by its own Glide request into a fixed image view.
        Glide.with(this)
                .load(model.genre.pictureUrl1)
                .into(image1)
        Glide.with(this)
                .load(model.genre.pictureUrl2)
                .into(image2)
        Glide.with(this)
                .load(model.genre.pictureUrl3)
                .into(image3)
        Glide.with(this)
                .load(model.genre.pictureUrl4)
                .into(image4)
    }

    private fun initAlbums(model: GenreDataUIModel) {
        // With no albums, the row, its title and its divider are hidden together.
        if (model.albums.isEmpty()) {
            findViewById<RecyclerView>(R.id.albums).visibility = View.GONE
            findViewById<TextView>(R.id.albums_title).visibility = View.GONE
            findViewById<View>(R.id.albums_divider).visibility = View.GONE
        } else {
            // The click and overflow callbacks pass only the adapter position to the presenter.
            val listener = { position: Int -> presenter.openAlbum(position) }
            val moreListener = { position: Int -> presenter.showAlbumMenu(position) }
            findViewById<RecyclerView>(R.id.albums).adapter = AlbumAdapter(model.albums, listener, moreListener)
            findViewById<RecyclerView>(R.id.albums).adapter.notifyDataSetChanged()
        }
    }

    private fun initMelodyList(uiModel: GenreDataUIModel) {
        val clickListener = { position: Int -> presenter.toggle(position) }
        val moreListener = { position: Int -> presenter.showMelodyMenu(position) }
        // The new adapter is primed with the cached playing flag and position before it is
        // attached, so the current track is marked even when content arrives after playback
        // updates.
        adapter = MelodyExtendedAdapter(uiModel.melodies, clickListener, moreListener)
        adapter?.setPlaying(isPlaying)
        adapter?.setPlayingPosition(playingPosition)
        findViewById<RecyclerView>(R.id.melodies).adapter = adapter
        findViewById<RecyclerView>(R.id.melodies).adapter.notifyDataSetChanged()

        // The all-tracks link is rebound on every showContent and leads to the GENRE_TRACKS route.
        findViewById<TextView>(R.id.all_tracks).setOnClickListener({ presenter.openGenreTracks() })
    }

    private fun initArtists(uiModel: GenreDataUIModel) {
        // Tapping an artist passes only its adapter position; the menu's title press calls the
        // openArtist overload that takes no argument.
        val listener = { position: Int -> presenter.openArtist(position) }
        findViewById<RecyclerView>(R.id.genre_artists).adapter = ArtistAdapter(uiModel.artists, listener)
        findViewById<RecyclerView>(R.id.genre_artists).adapter.notifyDataSetChanged()
    }

    override fun showSnackbar(text: String) {
        // The snackbar is anchored to the content view.
        Snackbar.make(findViewById(R.id.content), text, Snackbar.LENGTH_LONG).show()
    }

    override fun navigator(): Navigator? {
        // A new navigator is built on each call, mapping each route key to its target activity and
        // the way it is started.
        return BackNavigator(this)
                .addForwardSlide("PLAYER", PlayerActivity::class.java)
                .addForwardWithResult("AUTH", AuthActivity::class.java)
                .addForwardWithBundle("ALBUM", AlbumActivity::class.java)
                .addForward("MELODY_LIST", HotHitsActivity::class.java)
                .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
                .addForwardWithBundle("GENRE_TRACKS", GenreTracksActivity::class.java)
                .addForward("SEARCH", SearchActivity::class.java)
                .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
    }

    override fun updatePlayerProgress(progress: Int) {
        findViewById<PlayerView>(R.id.player_view).updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        findViewById<PlayerView>(R.id.player_view).setTitle(title, subtitle)
    }

    override fun setPLaying(isPLaying: Boolean) {
        // The mini player, the cached flag and the track adapter are updated together, so an
        // adapter built later starts from the same state.
        findViewById<PlayerView>(R.id.player_view).setPlaying(isPLaying)
        this.isPlaying = isPLaying
        adapter?.setPlaying(isPlaying)
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        if (isEnabled) {
            // While the mini player is shown, the content gets 60dp of bottom padding, converted
            // to pixels, so the player does not cover its last rows.
            findViewById<View>(R.id.content).setPadding(0, 0, 0, AppUtils.dpToPxls(this, 60).toInt())
            findViewById<PlayerView>(R.id.player_view).showView(true)
        } else {
            findViewById<View>(R.id.content).setPadding(0, 0, 0, 0)
            findViewById<PlayerView>(R.id.player_view).hideView(true)
        }
    }

    fun initPlayer() {
        // The presenter's player setup runs before the listener is attached; the menu button calls
        // showMelodyMenu with no position, unlike the list's overflow button, which passes one.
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

    override fun setPLayingTrackPosition(position: Int) {
        // Caches the position for later adapters and marks it in the current adapter, if one
        // exists.
        playingPosition = position
        adapter?.setPlayingPosition(position)
        playingPosition = position
    }

    override fun setShuffle(isEnabled: Boolean) {
        // Chooses the active or inactive shuffle icon from the flag.
        findViewById<FloatingActionButton>(R.id.fab).setImageResource(if(isEnabled) R.drawable.btn_player_random_active else R.drawable.btn_player_random)
    }
}
