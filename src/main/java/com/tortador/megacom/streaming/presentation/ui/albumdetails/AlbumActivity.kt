/*
 * Shows one album's page: its cover, title, numbered track list, other albums and five genre
 * links, plus a mini player and a shuffle button, all wired to an AlbumDetailsPresenter. User
 * actions go to the presenter, and the presenter calls back through the AlbumDetailsView methods
 * to switch between the loading, content and no-internet states. It also calls back to update
 * playback state, show menus and dialogs, and navigate. Playback state can arrive before the track
 * list exists, so the activity caches it in two fields and replays it when the track adapter is
 * built.
 */
package com.tortador.megacom.streaming.presentation.ui.albumdetails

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
import com.tortador.megacom.streaming.presentation.mvp.albumdetails.AlbumDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.albumdetails.AlbumDetailsView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.AlbumDataUIModel
import com.tortador.megacom.streaming.presentation.mvp.global.routing.navigator.BackNavigator
import com.tortador.megacom.streaming.presentation.ui.artistdetails.ArtistActivity
import com.tortador.megacom.streaming.presentation.ui.authdetails.AuthActivity
import com.tortador.megacom.streaming.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import com.tortador.megacom.streaming.presentation.ui.genredetails.GenreActivity
import com.tortador.megacom.streaming.presentation.ui.global.BaseCollapsedActivity
import com.tortador.megacom.streaming.presentation.ui.global.DialogFactory
import com.tortador.megacom.streaming.presentation.ui.global.adapters.AlbumAdapter
import com.tortador.megacom.streaming.presentation.ui.global.adapters.MelodyNumberedAdapter
import com.tortador.megacom.streaming.presentation.ui.global.commons.AppBarStateChangeListener
import com.tortador.megacom.streaming.presentation.ui.global.views.PlayerView
import com.tortador.megacom.streaming.presentation.ui.infodetails.AboutFuntoneActivity
import com.tortador.megacom.streaming.presentation.ui.menudetails.AlbumMenu
import com.tortador.megacom.streaming.presentation.ui.menudetails.MelodyMenu
import com.tortador.megacom.streaming.presentation.ui.playerdetails.PlayerActivity
import com.tortador.megacom.streaming.presentation.utils.AppUtils

import ru.terrakok.cicerone.Navigator

class AlbumActivity : BaseCollapsedActivity(), AlbumDetailsView {
    /**
     * Last playing flag reported by the presenter, kept so a track adapter created later starts
     * with the right state.
     */
    var isPlaying: Boolean = false
    /**
     * Last playing track position reported by the presenter, or -1 until one is reported; replayed
     * into each new track adapter.
     */
    var playingPosition: Int = -1

    @InjectPresenter
    lateinit var presenter: AlbumDetailsPresenter

    /**
     * Track list adapter; null until showContent builds it, so every use goes through a safe call.
     */
    var adapter: MelodyNumberedAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album)

        val toolbar = findViewById<Toolbar>(kg.megacom.music.R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }

        findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State, value: Float) {
                val alpha = AppUtils.hideBeforeCollapseHalf(value)
                findViewById<LinearLayout>(R.id.title_layout).alpha = alpha
            }
        })

        // The launching intent must carry extras, or the `!!` throws; getLong yields 0 when the
        // "id" key is missing.
        val id = intent.extras!!.getLong("id")
        presenter.loadContent(id)

        findViewById<RecyclerView>(R.id.tracks).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.new_albums).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            presenter.shuffle()
        }
        // Retry reloads with the same album id captured above.
        findViewById<TextView>(R.id.retry).setOnClickListener { presenter.loadContent(id) }

        // Runs last in onCreate, after the content view is set, because it looks up the player
        // view.
        initPlayer()
    }

    override fun onResume() {
        super.onResume()
        // The presenter is told it is resumed before checkNeedDialog, so any dialog it decides to
        // show is requested while the activity is in the foreground.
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

    /**
     * Whichever item is chosen, the album menu is requested, and the item is then passed on to the
     * default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        presenter.showAlbumMenu()
        return super.onOptionsItemSelected(item)
    }

    override fun showAlbumMenu(id: Long, album: AlbumModel) {
        val menu = AlbumMenu(this)
        // The menu is given the activity's mvpDelegate before prepare, so it is set up before it
        // receives the album data.
        menu.init(mvpDelegate)
        menu.prepare(id, album)
        menu.setListener(object : AlbumMenu.AlbumMenuListener {
            override fun onPlayNext() {
                // Only this callback passes the album id back; the other album actions take no
                // arguments.
                presenter.addAlbumPlayNext(id)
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
        menu.setListener(object : MelodyMenu.TrackMenuListener {
            override fun onTitlePressed() {
                presenter.openArtist()
            }

            override fun onPlayNext() {
                presenter.addTrackPlayNext(id)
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
     * The dialog's confirm button forwards the target unchanged to presenter.openAuth.
     */
    override fun showAuthDialog(target: Int) {
        DialogFactory.needAuthDialogForAnyAction(this,
                DialogInterface.OnClickListener { _, _ -> presenter.openAuth(target) }).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The presenter gets every result, including those from AUTH and CHOOSE_PLAYLIST, which
        // the navigator registers as screens that return a result.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showContent(model: AlbumDataUIModel) {
        findViewById<View>(R.id.content).visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet).visibility = View.GONE

        // Passing true lets the app bar scroll with the content; showNoInternet passes false for
        // the same views.
        setupAppbarScrolling(findViewById(R.id.content), findViewById(R.id.app_bar), true)
        initTitle(model)
        initMelodyList(model)
        initAlbums(model)
        initGenres(model)
    }

    private fun initTitle(model: AlbumDataUIModel) {
        val title = findViewById<TextView>(common.player.R.id.title)
        val subtitle = findViewById<TextView>(kg.megacom.music.R.id.subtitle)
        val tag = findViewById<TextView>(R.id.tag)
        val image = findViewById<ImageView>(common.player.R.id.image)

        title.text = model.album.title
        subtitle.text = model.album.artist
        tag.text = resources.getString(R.string.album_year, model.album.year, model.album.genre)

        // The placeholder is set before Glide starts loading, so the image view shows it until the
        // cover arrives.
        AppUtils.setupPlaceholder(image)
        Glide.with(this)
                .load(model.album.pictureUrl)
                .into(image)
    }

    private fun initMelodyList(model: AlbumDataUIModel) {
        // The count label comes from model.album.melodiesAmount, not from the size of
        // model.melodies.
        findViewById<TextView>(R.id.track_number).text = AppUtils.getQuantityString(this, R.plurals.tracks_count, model.album.melodiesAmount)
        // A tap on a track toggles that track, and the second callback opens the menu for that
        // track.
        adapter = MelodyNumberedAdapter(model.melodies, {
            presenter.toggle(it)
        }, {
            presenter.showMelodyMenu(it)
        })

        // Replays the cached playing state into the new adapter, so a reload after retry keeps the
        // current track highlighted.
        adapter?.setPlaying(isPlaying)
        adapter?.setPlayingPosition(playingPosition)
        findViewById<RecyclerView>(R.id.tracks).adapter = adapter
        findViewById<RecyclerView>(R.id.tracks).adapter!!.notifyDataSetChanged()
    }

    private fun initAlbums(model: AlbumDataUIModel) {
        // This local adapter shadows the field, so setPLaying and setPLayingTrackPosition affect
        // only the track list, never this list.
        val adapter = AlbumAdapter(model.albums, {
            presenter.openAlbum(it)
        }, {
            presenter.showAlbumMenu(it)
        })

        findViewById<RecyclerView>(R.id.new_albums).adapter = adapter
        findViewById<RecyclerView>(R.id.new_albums).adapter!!.notifyDataSetChanged()
    }

    private fun initGenres(model: AlbumDataUIModel) {
        val genre1 = findViewById<TextView>(R.id.genre_1)
        val genre2 = findViewById<TextView>(R.id.genre_2)
        val genre3 = findViewById<TextView>(R.id.genre_3)
        val genre4 = findViewById<TextView>(R.id.genre_4)
        val genre5 = findViewById<TextView>(R.id.genre_5)

        // Reads indices 0 to 4, so model.genres must hold at least five entries.
        genre1.text = model.genres[0]
        genre2.text = model.genres[1]
        genre3.text = model.genres[2]
        genre4.text = model.genres[3]
        genre5.text = model.genres[4]

        // Each label passes its own index, so presenter.openGenre gets the same position as the
        // text shown.
        genre1.setOnClickListener { presenter.openGenre(0) }
        genre2.setOnClickListener { presenter.openGenre(1) }
        genre3.setOnClickListener { presenter.openGenre(2) }
        genre4.setOnClickListener { presenter.openGenre(3) }
        genre5.setOnClickListener { presenter.openGenre(4) }
    }

    override fun showLoading() {
        // Hides both content and the error view, so only the progress indicator stays visible
        // until showContent or showNoInternet runs.
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
        findViewById<View>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
    }

    override fun hideLoading() {
        findViewById<View>(R.id.progress).visibility = View.GONE
    }

    override fun showNoInternet() {
        // Turns off app bar scrolling while the content is hidden.
        setupAppbarScrolling(findViewById(R.id.content), findViewById(R.id.app_bar), false)

        findViewById<View>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.progress).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.VISIBLE
    }

    override fun showSnackbar(text: String) {
        Snackbar.make(findViewById<View>(R.id.content), text,
                Snackbar.LENGTH_LONG).show()
    }

    override fun navigator(): Navigator? {
        // Maps each screen key the presenter's router uses to a target activity and its launch
        // style: plain, with a bundle, with a result, or both. ALBUM leads back to this activity,
        // so album pages can stack.
        return BackNavigator(this)
                .addForwardSlide("PLAYER", PlayerActivity::class.java)
                .addForwardWithBundle("ALBUM", AlbumActivity::class.java)
                .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
                .addForwardWithResult("AUTH", AuthActivity::class.java)
                .addForwardWithBundle("GENRE", GenreActivity::class.java)
                .addForward("INFO_ABOUT_FUNTONE", AboutFuntoneActivity::class.java)
                .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
    }

    override fun updatePlayerProgress(progress: Int) {
        findViewById<PlayerView>(R.id.player_view).updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        findViewById<PlayerView>(R.id.player_view).setTitle(title, subtitle)
    }

    override fun setPLaying(isPLaying: Boolean) {
        // The flag is stored before the adapter check, so the state survives even when no adapter
        // exists yet.
        isPlaying = isPLaying
        findViewById<PlayerView>(R.id.player_view).setPlaying(isPLaying)
        adapter?.setPlaying(isPLaying)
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

    fun initPlayer() {
        presenter.initPLayer()
        // The mini player's callbacks call the presenter overloads without arguments, unlike the
        // track list, which passes a track.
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
        // Applied to the current adapter if there is one, and stored for adapters built later in
        // initMelodyList.
        adapter?.setPlayingPosition(position)
        playingPosition = position
    }

    override fun setShuffle(isEnabled: Boolean) {
        // The button icon reflects the shuffle state the presenter reports; a tap only sends
        // presenter.shuffle().
        findViewById<FloatingActionButton>(R.id.fab).setImageResource(if (isEnabled)
            R.drawable.btn_player_random_active
        else
            R.drawable.btn_player_random)
    }
}
