/*
 * Shows one playlist's details screen: a header with title, track count and four cover images, the
 * track list, a shuffle button, a mini player and menus for the playlist and its tracks. onCreate
 * reads the playlist id from the intent and asks the presenter to load it. The presenter then
 * drives the screen through the PlaylistDetailsView callbacks, and the screen passes user actions
 * back to the presenter. Playback state is cached in isPlaying and playingPosition, so an adapter
 * built after a reload starts in the current state. isInEdit switches the toolbar menu and its
 * action between rename mode and the normal menu.
 */
package com.tortador.megacom.streaming.presentation.ui.playlistdetails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.bumptech.glide.Glide
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.PlaylistModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.PlaylistDataUiModel
import com.tortador.megacom.streaming.presentation.mvp.global.routing.navigator.BackNavigator
import com.tortador.megacom.streaming.presentation.mvp.playlistdetails.PlaylistDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.playlistdetails.PlaylistDetailsView
import com.tortador.megacom.streaming.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import com.tortador.megacom.streaming.presentation.ui.global.BaseCollapsedActivity
import com.tortador.megacom.streaming.presentation.ui.global.adapters.MelodyPlaylistAdapter
import com.tortador.megacom.streaming.presentation.ui.global.commons.AppBarStateChangeListener
import com.tortador.megacom.streaming.presentation.ui.global.views.PlayerView
import com.tortador.megacom.streaming.presentation.ui.menudetails.MelodyInPlaylistFavoriteMenu
import com.tortador.megacom.streaming.presentation.ui.menudetails.MelodyInPlaylistMenu
import com.tortador.megacom.streaming.presentation.ui.menudetails.PlaylistFavoriteMenu
import com.tortador.megacom.streaming.presentation.ui.menudetails.PlaylistMenu
import com.tortador.megacom.streaming.presentation.ui.playerdetails.PlayerActivity
import com.tortador.megacom.streaming.presentation.utils.AppUtils
import kotlinx.android.synthetic.main.activity_playlist.*
import ru.terrakok.cicerone.Navigator

/**
 * Implements PlaylistDetailsView so the presenter can update it; clicks and menu choices are
 * passed to presenter instead of being handled here.
 */
class PlaylistActivity : BaseCollapsedActivity(), PlaylistDetailsView {

    /**
     * Stays null until a playlist with tracks is shown; the ?. calls below then update only the
     * cached fields.
     */
    private var adapter: MelodyPlaylistAdapter? = null

    /**
     * True between editPlaylist and renamed; it picks the menu resource in onCreateOptionsMenu and
     * the action in onOptionsItemSelected.
     */
    private var isInEdit: Boolean = false

    /**
     * Cached copy of playback state, given to each new adapter in initMelodyList.
     */
    var isPlaying: Boolean = false

    /**
     * Assigned by PlaylistActivity$$PresentersBinder.bind rather than in this class.
     */
    @InjectPresenter lateinit var presenter: PlaylistDetailsPresenter

    /**
     * -1 means no row is marked as playing; setPLayingTrackPosition updates it.
     */
    var playingPosition: Int = -1

    /**
     * Maps router keys to activities; CHOOSE_PLAYLIST opens with a bundle and for a result, which
     * comes back through onActivityResult.
     */
    override fun navigator(): Navigator? {
        return BackNavigator(this)
            .addForward("PLAYER", PlayerActivity::class.java)
            .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playlist)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }
        app_bar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State, value: Float) {
                // Title block opacity follows the app bar collapse value through
                // AppUtils.hideBeforeCollapseHalf.
                title_layout.alpha = AppUtils.hideBeforeCollapseHalf(value)
            }
        })
        // The launching intent must carry the playlist id under "id"; the retry button reuses the
        // same id.
        val id = intent.extras.getLong("id")
        presenter.loadContent(id)
        retry.setOnClickListener{ presenter.loadContent(id) }
        // Only the layout manager is set here; the adapter is attached in initMelodyList once
        // content arrives.
        tracks.layoutManager = LinearLayoutManager(this)

        fab.setOnClickListener { presenter.shuffle() }

        initPlayer()
    }

    /**
     * Runs again after each invalidateOptionsMenu in editPlaylist and renamed, so the toolbar
     * swaps between menu_edit and menu_more.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (isInEdit) {
            menuInflater.inflate(R.menu.menu_edit, menu)
        } else {
            menuInflater.inflate(R.menu.menu_more, menu)
        }
        return true
    }

    /**
     * The chosen item is not checked: in edit mode it commits the rename with presenter.name and
     * hides the keyboard, otherwise it opens the playlist menu.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (isInEdit) {
            presenter.renamePlaylist()
            AppUtils.hideKeyboard(this)
        } else {
            presenter.showPlaylistMenu()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Lets the presenter handle the result of ChoosePlaylistActivity.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Progress is not hidden here; hideLoading does that separately.
     */
    override fun showContent(model: PlaylistDataUiModel) {
        no_internet.visibility = View.GONE
        initTitle(model)
        initMelodyList(model)
    }

    private fun initTitle(model: PlaylistDataUiModel) {
        findViewById<TextView>(R.id.title).text = model.playlist.title
        val trackCount = model.playlist.trackCount
        // Example: 0 tracks shows the no_tracks string; 5 uses the tracks_count plural with
        // quantity 5.
        if (trackCount == 0) {
            subtitle.text = getString(R.string.no_tracks)
        } else {
            subtitle.text = AppUtils.getQuantityString(this@PlaylistActivity, R.plurals.tracks_count, trackCount)
        }

        name.setText(model.playlist.title, TextView.BufferType.EDITABLE)
        // Seeding presenter.name means a rename with no typing sends the current title.
        presenter.name = model.playlist.title
        // Each text change overwrites presenter.name with the field's full text.
        name.afterTextChanged { presenter.name = it }

        Glide.with(this@PlaylistActivity).load(model.playlist.pictureUrl1).into(image1)
        Glide.with(this@PlaylistActivity).load(model.playlist.pictureUrl2).into(image2)
        Glide.with(this@PlaylistActivity).load(model.playlist.pictureUrl3).into(image3)
        Glide.with(this@PlaylistActivity).load(model.playlist.pictureUrl4).into(image4)
    }

    private fun initMelodyList(uiModel: PlaylistDataUiModel) {
        // The empty case is decided by trackCount, not by the size of melodies.
        if (uiModel.playlist.trackCount == 0) {
            empty_screen.visibility = View.VISIBLE
            playlist_content.visibility = View.GONE
            fab.visibility = View.GONE
        } else {
            empty_screen.visibility = View.GONE
            playlist_content.visibility = View.VISIBLE
            fab.visibility = View.VISIBLE

            // Both callbacks receive the row position: a tap toggles playback there and the more
            // button opens that track's menu.
            val onMelodyClicked: (Int) -> Unit = {position: Int -> presenter.toggle(position)}
            val onMelodyMoreClicked: (Int) -> Unit = {position: Int -> presenter.showMelodyMenu(position)}
            adapter = MelodyPlaylistAdapter(uiModel.melodies, onMelodyClicked, onMelodyMoreClicked)

            // Cached state is copied before the adapter is attached, so the first bind already
            // marks the playing row.
            adapter?.isPlaying = isPlaying
            adapter?.playingPosition = playingPosition
            tracks.adapter = adapter
            tracks.adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Hides every content state so only the progress view is visible.
     */
    override fun showLoading() {
        progress.visibility = android.view.View.VISIBLE
        playlist_content.visibility = View.GONE
        empty_screen.visibility =  View.GONE
        no_internet.visibility = View.GONE
    }

    override fun hideLoading() {
        progress.visibility = android.view.View.GONE
    }

    override fun showNoInternet() {
        // Passes false to setupAppbarScrolling for the content and app bar before the content is
        // hidden.
        setupAppbarScrolling(playlist_content, app_bar, false)
        playlist_content.visibility = View.GONE
        empty_screen.visibility = View.GONE
        progress.visibility = View.GONE
        no_internet.visibility = View.VISIBLE
    }

    /**
     * Unlike showPlaylistMenu, this menu offers no favorite or remove action; edit goes to
     * editFavoritePlaylist.
     */
    override fun showFavoritePlaylistMenu(model: PlaylistModel, inQueue: Boolean) {
        val menu = PlaylistFavoriteMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(model, inQueue)
        menu.setListener(object : PlaylistFavoriteMenu.PlaylistFavoriteMenuListener {
            override fun onPlayNext() {
                presenter.addPlaylistTracksToPlayNext()
            }

            override fun onAddToPlayList() {
                presenter.addPlaylistTracksToPlaylist()
            }

            override fun onEditPlayList() {
                presenter.editFavoritePlaylist()
            }
        })
        menu.show()
    }

    /**
     * model and inQueue go to prepare unchanged; each listener method calls a presenter method
     * with no arguments.
     */
    override fun showPlaylistMenu(model: PlaylistModel, inQueue: Boolean) {
        val menu = PlaylistMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(model, inQueue)
        menu.setListener(object : PlaylistMenu.PlaylistMenuListener {
            override fun onPlayNext() {
                presenter.addPlaylistTracksToPlayNext()
            }
            override fun onAddToFavorite() {
                presenter.addPlaylistTracksToFavorite()
            }
            override fun onAddToPlayList() {
                presenter.addPlaylistTracksToPlaylist()
            }
            override fun onEditPlayList() {
                presenter.editPlaylist()
            }
            override fun onRemovePlayList() {
                presenter.removePlaylist()
            }
        })
        menu.show()
    }

    /**
     * id and melody go to the menu's prepare unchanged. Its actions call presenter methods without
     * arguments.
     */
    override fun showFavoriteMelodyMenu(id: Long, melody: MelodyModel) {
        val menu = MelodyInPlaylistFavoriteMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(id, melody)
        menu.setListener(object : MelodyInPlaylistFavoriteMenu.TrackMenuListener {
            override fun onPlayNext() {
                presenter.addMelodyToPlayNext()
            }

            override fun onAddToPlayList() {
                presenter.addTrackToPlaylist()
            }

            override fun onDeleteFromPlaylist() {
                presenter.deleteTrackFromPlaylist()
            }

            override fun onDownload() {
                presenter.downloadMelody()
            }
        })
        menu.show()
    }

    /**
     * Compared with the favorite version, this menu adds the add-to-favorite and
     * delete-from-favorite actions.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val menu = MelodyInPlaylistMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(id, melody)
        menu.setListener(object : MelodyInPlaylistMenu.TrackMenuListener {
            override fun onPlayNext() {
                presenter.addMelodyToPlayNext()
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

            override fun onDeleteFromPlaylist() {
                presenter.deleteTrackFromPlaylist()
            }

            override fun onDownload() {
                presenter.downloadMelody()
            }
        })
        menu.show()
    }

    override fun updatePlayerProgress(progress: Int) {
        player_view.updateProgress(progress)
    }

    /**
     * This two-string override sets the mini player's text; the header title is set in initTitle.
     */
    override fun setTitle(title: String, subtitle: String) {
        player_view.setTitle(title, subtitle)
    }

    /**
     * Updates the mini player, the adapter if there is one, and the cache used by later adapters.
     */
    override fun setPLaying(isPLaying: Boolean) {
        player_view.setPlaying(isPLaying)
        adapter?.isPlaying = isPLaying
        this.isPlaying = isPLaying
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        if(isEnabled) {
            player_view.showView(true)
        } else {
            player_view.hideView(true)
        }
    }

    private fun initPlayer() {
        // The presenter is asked to set up the player before the mini player's listener is
        // attached.
        presenter.initPLayer()
        player_view.setActionListener(object : PlayerView.OnMiniPLayerActionListener {
            override fun onToggleClicked() {
                presenter.toggle()
            }

            override fun onPlayerClicked() {
                presenter.openPlayer()
            }

            override fun onMenuClicked() {
                // The no-argument showMelodyMenu serves the mini player; list rows use the version
                // with a position.
                presenter.showMelodyMenu()
            }
        })
    }

    /**
     * The adapter gets the new position without a notify call; the field keeps it for adapters
     * built later.
     */
    override fun setPLayingTrackPosition(position: Int) {
        adapter?.playingPosition = position
        playingPosition = position
    }


    override fun showSnackbar(text: String) {
        // Shown on the activity's root content view for the long duration.
        Snackbar
            .make(findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG)
            .show()
    }

    /**
     * Only sets the result; the activity stays open.
     */
    override fun setResultOk() {
        setResult(Activity.RESULT_OK)
    }

    /**
     * Rename mode: the menu becomes menu_edit, the title and subtitle give way to the name field,
     * and the cursor goes to the end of the text.
     */
    override fun editPlaylist() {
        isInEdit = true

        invalidateOptionsMenu()

        findViewById<TextView>(R.id.title).visibility = View.GONE
        subtitle.visibility = View.GONE
        name_parent.visibility = View.VISIBLE
        name.requestFocus()
        name.setSelection(name.text.length)
    }

    /**
     * Leaves rename mode; the title shows presenter.name, which holds the last text typed into the
     * field.
     */
    override fun renamed() {
        isInEdit = false

        invalidateOptionsMenu()

        findViewById<TextView>(R.id.title).text = presenter.name
        findViewById<TextView>(R.id.title).visibility = View.VISIBLE
        subtitle.visibility = View.VISIBLE
        name_parent.visibility = View.GONE
    }

    override fun setShuffle(isEnabled: Boolean) {
        // Example: true shows btn_player_random_active, false shows btn_player_random.
        fab.setImageResource(if(isEnabled) R.drawable.btn_player_random_active else R.drawable.btn_player_random)
    }

    override fun showLoadingMore() {
        show()
    }

    override fun hideLoadingMore() {
        hide()
    }

    /**
     * The callback runs from onTextChanged with the whole new text; the afterTextChanged and
     * beforeTextChanged hooks do nothing.
     */
    private fun EditText.afterTextChanged(function: (String) -> Unit) {
        this.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                function.invoke(s.toString())
            }
        })
    }

}
