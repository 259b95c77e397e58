/*
 * Shows one artist's page (cover, title, track count, album row, top tracks and genres) and
 * forwards each user action to ArtistDetailsPresenter, which answers through the ArtistDetailsView
 * methods implemented here. onCreate reads the artist id from the intent and starts loading. The
 * presenter then calls showLoading, showContent or showNoInternet, which switch between the
 * progress, content and no_internet views. Playback state comes in through setPLaying and
 * setPLayingTrackPosition. It is pushed to the current track adapter and also cached, so an
 * adapter built later starts in sync. Artist, album and track menus are built fresh on each
 * request, and their choices go back to the presenter.
 */
package com.tortador.megacom.streaming.presentation.ui.artistdetails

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
import com.tortador.megacom.streaming.presentation.mvp.artistdetails.ArtistDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.artistdetails.ArtistDetailsView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.ArtistModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.ArtistDataUIModel
import com.tortador.megacom.streaming.presentation.mvp.global.routing.navigator.BackNavigator
import com.tortador.megacom.streaming.presentation.ui.albumdetails.AlbumActivity
import com.tortador.megacom.streaming.presentation.ui.authdetails.AuthActivity
import com.tortador.megacom.streaming.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import com.tortador.megacom.streaming.presentation.ui.genredetails.GenreActivity
import com.tortador.megacom.streaming.presentation.ui.global.BaseCollapsedActivity
import com.tortador.megacom.streaming.presentation.ui.global.DialogFactory
import com.tortador.megacom.streaming.presentation.ui.global.adapters.AlbumAdapter
import com.tortador.megacom.streaming.presentation.ui.global.adapters.MelodyNumberedAdapter
import com.tortador.megacom.streaming.presentation.ui.global.commons.AppBarStateChangeListener
import com.tortador.megacom.streaming.presentation.ui.global.views.PlayerView
import com.tortador.megacom.streaming.presentation.ui.melodylistdetails.ArtistTracksActivity
import com.tortador.megacom.streaming.presentation.ui.menudetails.AlbumMenu
import com.tortador.megacom.streaming.presentation.ui.menudetails.ArtistMenu
import com.tortador.megacom.streaming.presentation.ui.menudetails.MelodyMenu
import com.tortador.megacom.streaming.presentation.ui.playerdetails.PlayerActivity
import com.tortador.megacom.streaming.presentation.utils.AppUtils

import ru.terrakok.cicerone.Navigator

class ArtistActivity : BaseCollapsedActivity(), ArtistDetailsView {
    /**
     * Assigned through ArtistActivity$$PresentersBinder; every listener and view callback in this
     * class calls into it.
     */
    @InjectPresenter lateinit var presenter: ArtistDetailsPresenter
    /**
     * Current track-list adapter. It stays null until the first showContent, so the playback
     * setters use safe calls and only cache their state until then.
     */
    var adapter: MelodyNumberedAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_artist)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
        val appbar = findViewById<AppBarLayout>(R.id.app_bar)
        appbar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            // Fades the title block as the app bar collapses; AppUtils.hideBeforeCollapseHalf maps
            // the offset value to an alpha.
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State, value: Float) {
                val alpha = AppUtils.hideBeforeCollapseHalf(value)
                findViewById<LinearLayout>(R.id.title_layout).alpha = alpha
            }
        })

        // The activity must be started with extras carrying a Long "id". With no extras at all the
        // !! throws, and a missing key gives 0L.
        val id = intent.extras!!.getLong("id")
        presenter.loadContent(id)
        // Retry reloads with the same id captured from the intent.
        findViewById<TextView>(R.id.retry).setOnClickListener { presenter.loadContent(id) }

        // Albums scroll horizontally and tracks vertically. Layout managers are set once here,
        // while adapters are replaced on every showContent.
        findViewById<RecyclerView>(R.id.albums).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.tracks).layoutManager = LinearLayoutManager(this)

        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener { presenter.shuffle() }
        initPlayer()
    }

    override fun onResume() {
        super.onResume()
        // The resumed flag is set to true before checkNeedDialog, so the presenter sees the
        // activity as visible when deciding on a pending dialog.
        presenter.setIsResumed(true)
        presenter.checkNeedDialog()
    }

    override fun onPause() {
        super.onPause()
        presenter.setIsResumed(false)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_more, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Any selected item opens the artist menu, whatever its id; the result of the super call
        // is returned.
        presenter.showArtistMenu()
        return super.onOptionsItemSelected(item)
    }

    override fun showAuthDialog(target: Int) {
        // Confirming sends the given target code to openAuth; the dialog and button arguments are
        // ignored.
        DialogFactory.needAuthDialogForAnyAction(this, DialogInterface.OnClickListener{ di, i -> presenter.openAuth(target) }).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from screens started for a result, such as the AUTH and CHOOSE_PLAYLIST routes
        // in navigator(), are passed to the presenter.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showArtistMenu(artist: ArtistModel) {
        val menu = ArtistMenu(this)
        // The menu is attached to this activity's mvpDelegate before prepare, and its listener is
        // set before show.
        menu.init(mvpDelegate)
        menu.prepare(artist)
        menu.setListener(object : ArtistMenu.ArtistMenuListener {
            override fun onPlayNext() {
                presenter.addArtistTracksToPlayNext()
            }

            override fun onAddToFavorite() {
                presenter.addArtistTracksFavorites()
            }

            override fun onAddToPlayList() {
                presenter.addArtistTracksToPlaylist()
            }
        })
        menu.show()
    }

    override fun showAlbumMenu(id: Long, album: AlbumModel, pos: Int) {
        val menu = AlbumMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(id, album)
        menu.setListener(object : AlbumMenu.AlbumMenuListener {
            override fun onPlayNext() {
                // Passes the artist id and album position captured when the menu was opened. The
                // other album actions rely on state held by the presenter.
                presenter.addAlbumToPlayNext(id, pos)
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
        val menu = MelodyMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(id, melody)
        menu.setListener(object : MelodyMenu.TrackMenuListener{
            // Tapping the title in the track menu does nothing on this screen.
            override fun onTitlePressed() {

            }

            override fun onPlayNext() {
                presenter.addTrackToPlayNext()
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

    override fun showContent(model: ArtistDataUIModel) {
        findViewById<View>(R.id.content).visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
        // Collapsing app-bar scrolling is turned on only while content is shown; showNoInternet
        // turns it off.
        setupAppbarScrolling(findViewById(R.id.content), findViewById<AppBarLayout>(R.id.app_bar), true)
        initTitle(model)
        initAlbums(model)
        initMelodyList(model)
        initGenres(model)
    }

    private fun initTitle(model: ArtistDataUIModel) {
        val title = findViewById<TextView>(R.id.title)
        val subtitle = findViewById<TextView>(R.id.subtitle)
        val cover = findViewById<ImageView>(R.id.image)

        title.text = model.artist.title
        // Picks the plural form of the track-count string from melodiesAmount.
        subtitle.text = AppUtils.getQuantityString(this, R.plurals.tracks_count, model.artist.melodiesAmount)
        // The placeholder is set before the Glide load, so it shows until the picture arrives.
        AppUtils.setupPlaceholder(cover)
        Glide.with(this)
                .load(model.artist.pictureUrl)
                .into(cover)
    }

    private fun initAlbums(model: ArtistDataUIModel) {
        // With no albums the whole block is hidden, and any earlier adapter is left attached.
        if (model.albums.isEmpty()) {
            findViewById<LinearLayout>(R.id.albums_block).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.albums_block).visibility = View.VISIBLE
            // Both callbacks get the adapter position, and the presenter resolves it against its
            // own album data.
            val clickJob: (Int) -> Unit = { pos -> presenter.openAlbum(pos) }
            val contextMenuJob: (Int) -> Unit = { pos -> presenter.showAlbumMenu(pos) }
            findViewById<RecyclerView>(R.id.albums).adapter = AlbumAdapter(model.albums, clickJob, contextMenuJob)
            findViewById<RecyclerView>(R.id.albums).adapter.notifyDataSetChanged()
        }
    }

    private fun initMelodyList(model: ArtistDataUIModel) {
        val clickJob: (Int) -> Unit = { pos -> presenter.toggle(pos) }
        val contextMenuJob: (Int) -> Unit = { pos -> presenter.showMelodyMenu(pos) }
        adapter = MelodyNumberedAdapter(model.melodies, clickJob, contextMenuJob)
        // A new adapter starts from the cached isPlaying and playingPosition, because the playback
        // setters may have run before this adapter existed.
        adapter?.setPlaying(isPlaying)
        adapter?.setPlayingPosition(playingPosition)
        findViewById<RecyclerView>(R.id.tracks).adapter = adapter
        findViewById<RecyclerView>(R.id.tracks).adapter.notifyDataSetChanged()

        // The all-tracks link shows only when the artist has more than five tracks: 5 hides it and
        // 6 shows it. The click listener is set only in that case.
        if (model.artist.melodiesAmount <= 5) {
            findViewById<TextView>(R.id.all_tracks).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.all_tracks).visibility = View.VISIBLE
            findViewById<TextView>(R.id.all_tracks).setOnClickListener {
                presenter.openArtistTracks()
            }
        }
    }

    private fun initGenres(model: ArtistDataUIModel) {
        // show_all is always hidden. Exactly five genre slots are filled, so model.genres must
        // hold at least five entries or the indexing below throws.
        findViewById<TextView>(R.id.show_all).visibility = View.GONE
        val genre1 = findViewById<TextView>(R.id.genre_1)
        val genre2 = findViewById<TextView>(R.id.genre_2)
        val genre3 = findViewById<TextView>(R.id.genre_3)
        val genre4 = findViewById<TextView>(R.id.genre_4)
        val genre5 = findViewById<TextView>(R.id.genre_5)

        genre1.text = model.genres[0]
        genre2.text = model.genres[1]
        genre3.text = model.genres[2]
        genre4.text = model.genres[3]
        genre5.text = model.genres[4]

        // Each slot passes the same fixed index it was filled from, so openGenre(0) matches
        // genres[0], and so on.
        genre1.setOnClickListener {
            presenter.openGenre(0)
        }

        genre2.setOnClickListener {
            presenter.openGenre(1)
        }

        genre3.setOnClickListener {
            presenter.openGenre(2)
        }

        genre4.setOnClickListener {
            presenter.openGenre(3)
        }

        genre5.setOnClickListener {
            presenter.openGenre(4)
        }
    }

    override fun showLoading() {
        // Hides both content and no_internet so that only the spinner shows while loading.
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
        findViewById<View>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
    }

    override fun hideLoading() {
        // Leaves content and no_internet as they are; showContent or showNoInternet then decides
        // which one becomes visible.
        findViewById<View>(R.id.progress).visibility = View.GONE
    }

    override fun showNoInternet() {
        // Scrolling is turned off before the content is hidden, mirroring the true set in
        // showContent.
        setupAppbarScrolling(findViewById(R.id.content), findViewById<AppBarLayout>(R.id.app_bar), false)
        findViewById<View>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.progress).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.VISIBLE
    }

    override fun showSnackbar(text: String) {
        // The snackbar is anchored to the content view.
        Snackbar.make(findViewById(R.id.content), text, Snackbar.LENGTH_LONG).show()
    }

    override fun navigator(): Navigator? {
        // Maps the route keys the presenter uses to screens. AUTH expects a result,
        // CHOOSE_PLAYLIST passes a bundle and expects a result, and PLAYER goes through
        // addForwardSlide. ARTIST opens another instance of this activity.
        return BackNavigator(this)
                .addForwardSlide("PLAYER", PlayerActivity::class.java)
                .addForwardWithBundle("ALBUM", AlbumActivity::class.java)
                .addForwardWithResult("AUTH", AuthActivity::class.java)
                .addForwardWithBundle("GENRE", GenreActivity::class.java)
                .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
                .addForwardWithBundle("ARTIST_TRACKS", ArtistTracksActivity::class.java)
                .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
    }

    override fun updatePlayerProgress(progress: Int) {
        // Progress goes only to the mini player; the track list does not show it.
        findViewById<PlayerView>(R.id.player_view).updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        findViewById<PlayerView>(R.id.player_view).setTitle(title, subtitle)
    }

    /**
     * Last playing flag reported by the presenter, kept for adapters created later in
     * initMelodyList.
     */
    var isPlaying = false

    override fun setPLaying(isPLaying: Boolean) {
        findViewById<PlayerView>(R.id.player_view).setPlaying(isPLaying)
        // Updates the mini player and the adapter, if one exists, then caches the flag for the
        // next adapter.
        adapter?.setPlaying(isPLaying)
        this.isPlaying = isPLaying
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        if (isEnabled) {
            findViewById<PlayerView>(R.id.player_view).showView(true)
            // player_hack is shown and hidden together with the mini player.
            findViewById<View>(R.id.player_hack).visibility = View.VISIBLE
        } else {
            findViewById<PlayerView>(R.id.player_view).hideView(true)
            findViewById<View>(R.id.player_hack).visibility = View.GONE
        }
    }

    private fun initPlayer() {
        // Asks the presenter to set up player state before attaching the mini player listener. Its
        // toggle and menu calls take no position, unlike the track list's toggle(pos) and
        // showMelodyMenu(pos).
        presenter.initPLayer()
        findViewById<PlayerView>(R.id.player_view).setActionListener(object : PlayerView.OnMiniPLayerActionListener{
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
     * Stays -1 until the presenter reports a position; each new track adapter starts from this
     * value.
     */
    var playingPosition = -1
    override fun setPLayingTrackPosition(position: Int) {
        adapter?.setPlayingPosition(position)
        playingPosition = position
    }

    override fun setShuffle(isEnabled: Boolean) {
        // Only the button icon follows the shuffle state; pressing the button still goes through
        // presenter.shuffle.
        findViewById<FloatingActionButton>(R.id.fab).setImageResource(if (isEnabled) R.drawable.btn_player_random_active else R.drawable.btn_player_random)
    }
}
