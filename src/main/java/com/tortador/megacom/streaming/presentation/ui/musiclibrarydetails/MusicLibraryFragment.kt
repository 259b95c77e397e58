/*
 * Shows a signed-in user's music library as three swipeable tabs (melodies, playlists, albums) and
 * forwards taps to MusicLibraryDetailsPresenter. The presenter calls back through
 * MusicLibraryDetailsView to pick a screen state: signed out, loading, no internet or content.
 * Each show* state method sets the visibility of the same layouts and the floating button by id,
 * so one panel shows at a time. Playback state is kept in the fragment as well as pushed to the
 * pager adapter, because showAuthorized builds a new adapter each time and must seed it. The
 * floating button's icon, tint and action depend on the selected tab, tracked in currentScreen,
 * which setShuffle reads.
 */
package com.tortador.megacom.streaming.presentation.ui.musiclibrarydetails

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.MusicLibraryDataUIModel
import com.tortador.megacom.streaming.presentation.mvp.musiclibrarydetails.MusicLibraryDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.musiclibrarydetails.MusicLibraryDetailsView
import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpActivity
import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpFragment
import com.tortador.megacom.streaming.presentation.ui.global.DialogFactory
import com.tortador.megacom.streaming.presentation.ui.homedetails.HomeActivity
import com.tortador.megacom.streaming.presentation.ui.menudetails.AlbumInMusicLibraryMenu
import com.tortador.megacom.streaming.presentation.ui.menudetails.MelodyInMusicLibraryMenu
import com.rey.material.widget.ProgressView

class MusicLibraryFragment : BaseMvpFragment(), MusicLibraryDetailsView {
    @InjectPresenter
    lateinit var presenter: MusicLibraryDetailsPresenter
    /**
     * Null until the first showAuthorized; before that the playback setters only store their
     * values, since they reach the adapter through safe calls.
     */
    private var musicLibraryPagerAdapter: MusicLibraryPagerAdapter? = null
    /**
     * Index of the selected tab, compared with the MUSIC_LIBRARY_* constants; setShuffle changes
     * the button icon only while this equals MUSIC_LIBRARY_MELODIES.
     */
    var currentScreen: Int = 0
    /**
     * Last shuffle state reported by the presenter; reapplied when the melodies tab is selected
     * again, so the icon matches after visiting other tabs.
     */
    var isShuffled: Boolean = false
    private var isPlaying: Boolean = false
    /**
     * -1 until the presenter reports a playing track; copied into every new adapter so the
     * highlight survives a reload.
     */
    private var playingPosition: Int = -1

    companion object {
        fun newInstance(): MusicLibraryFragment {
            return MusicLibraryFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_music_library, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both buttons only forward to the presenter; the retry button asks for the whole library
        // to be loaded again.
        view.findViewById<TextView>(R.id.auth).setOnClickListener {
            presenter.openAuth()
        }
        view.findViewById<TextView>(R.id.retry).setOnClickListener {
            presenter.loadContent()
        }

        // Runs on every view creation, after the auth and retry listeners are set, so a recreated
        // view asks the presenter again.
        presenter.initPLayer()
    }

    /**
     * Hides content, error, progress and button and shows the sign-in panel, then has the host
     * resync its drawer; the cast throws ClassCastException if the host is not HomeActivity.
     */
    override fun showUnAuthorized() {
        view!!.findViewById<LinearLayout>(R.id.un_auth_layout).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.auth_layout).visibility = View.GONE
        view!!.findViewById<View>(R.id.no_internet).visibility = View.GONE
        view!!.findViewById<ProgressView>(R.id.progress).visibility = View.GONE
        view!!.findViewById<FloatingActionButton>(R.id.fab).visibility = View.GONE

        (activity as HomeActivity).syncDrawer()
    }

    /**
     * Reloads the library so a sign-in finished from the navigation drawer shows up here.
     */
    fun syncMusicLibraryAfterAuthFromNavigationDrawer() {
        presenter.loadContent()
    }

    override fun showAuthorized(model: MusicLibraryDataUIModel) {
        view!!.findViewById<LinearLayout>(R.id.un_auth_layout).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.auth_layout).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.no_internet).visibility = View.GONE
        view!!.findViewById<ProgressView>(R.id.progress).visibility = View.GONE

        // An empty melody list leaves nothing to shuffle, so the button is hidden from the start.
        if (model.melodies.isEmpty())
            view!!.findViewById<FloatingActionButton>(R.id.fab).visibility = View.GONE
        else
            view!!.findViewById<FloatingActionButton>(R.id.fab).visibility = View.VISIBLE

        // Built anew on every call, replacing the earlier adapter; each listener passes the tapped
        // row's position within its tab to the presenter.
        musicLibraryPagerAdapter = MusicLibraryPagerAdapter(
                context = context!!,
                data = model,
                melodyListener = { position ->
                    presenter.toggle(position)
                },
                melodyMoreListener = { position ->
                    presenter.showMelodyMenu(position)
                },
                playlistListener = { position -> presenter.openPlaylist(position) },
                albumListener = { position -> presenter.openAlbum(position) },
                albumMoreListener = { position ->
                    presenter.showAlbumMenu(position)
                })
        // The new adapter knows nothing of playback yet, so it gets the stored flag and position
        // before it is attached.
        musicLibraryPagerAdapter?.setPlaying(isPlaying)
        musicLibraryPagerAdapter?.setPlayingPosition(playingPosition)
        view!!.findViewById<ViewPager>(R.id.viewpager)!!.adapter = musicLibraryPagerAdapter

        // Matches setCurrentItem below, so setShuffle updates the icon for the shuffle tab.
        currentScreen = MUSIC_LIBRARY_MELODIES
        // FAB per tab: 0 is shuffle on white, 1 is new playlist on pink, 2 hides it. The click
        // listener is replaced on each switch, and so is the page listener of an earlier call.
        view!!.findViewById<ViewPager>(R.id.viewpager).clearOnPageChangeListeners()
        // The listener captures this call's model, so the melody emptiness check always uses the
        // latest data.
        view!!.findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                currentScreen = position
                // For example, swiping to tab 1 sets currentScreen to 1 and turns the button into
                // a pink add button that calls addNewPlaylist; swiping back to 0 restores the
                // white tint, the shuffle icon through setShuffle, and the shuffle action.
                when (position) {
                    MUSIC_LIBRARY_MELODIES -> {
                        if (model.melodies.isEmpty())
                            view!!.findViewById<FloatingActionButton>(R.id.fab).visibility = View.GONE
                        else
                            view!!.findViewById<FloatingActionButton>(R.id.fab).visibility = View.VISIBLE
                        setShuffle(isShuffled)
                        view!!.findViewById<FloatingActionButton>(R.id.fab).backgroundTintList =
                                ColorStateList.valueOf(resources.getColor(R.color.white_true))
                        view!!.findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
                            presenter.shuffle()
                        }
                    }
                    MUSIC_LIBRARY_PLAYLISTS -> {
                        view!!.findViewById<FloatingActionButton>(R.id.fab).visibility = View.VISIBLE
                        view!!.findViewById<FloatingActionButton>(R.id.fab).setImageResource(R.drawable.ic_inbtn_add_white)
                        view!!.findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
                            presenter.addNewPlaylist()
                        }
                        view!!.findViewById<FloatingActionButton>(R.id.fab).backgroundTintList =
                                ColorStateList.valueOf(resources.getColor(R.color.dark_hot_pink))
                    }
                    // The click listener left from the previous tab stays set but cannot be
                    // reached while the button is hidden.
                    MUSIC_LIBRARY_ALBUMS -> {
                        view!!.findViewById<FloatingActionButton>(R.id.fab).visibility = View.GONE

                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Tab titles and count come from the adapter attached above.
        view!!.findViewById<TabLayout>(R.id.tabs).setupWithViewPager(view!!.findViewById<ViewPager>(R.id.viewpager))
        // The melodies tab's button tint and action are set directly below instead of relying on
        // onPageSelected for the first page.
        view!!.findViewById<ViewPager>(R.id.viewpager).setCurrentItem(MUSIC_LIBRARY_MELODIES)
        view!!.findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            presenter.shuffle()
        }
        view!!.findViewById<FloatingActionButton>(R.id.fab).backgroundTintList = ColorStateList.valueOf(resources
                .getColor(R.color.white_true))

        // Pushes the stored playback state through the view setters once the new pager is in
        // place.
        setPLaying(isPlaying)
        setPLayingTrackPosition(playingPosition)
    }

    override fun showNewPlaylistDialog() {
        // The text typed in the dialog goes to the presenter as the new playlist's name.
        val dialog = DialogFactory.addNewPlaylistDialog(context = context!!,
                listener = { text -> presenter.addMelodies(text) })
        dialog.show()
    }

    override fun showAlbumMenu(id: Long, album: AlbumModel, pos: Int) {
        val menu = AlbumInMusicLibraryMenu(context!!)

        // The menu gets this fragment's mvpDelegate before prepare, then its choices are forwarded
        // here; only play-next passes the id and position, the other actions pass no arguments.
        menu.init(mvpDelegate)
        menu.prepare(id, album)
        menu.setListener(object : AlbumInMusicLibraryMenu.AlbumMenuListener {
            override fun onPlayNext() {
                presenter.addAlbumTracksToPlayNext(id, pos)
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
        val menu = MelodyInMusicLibraryMenu(context!!)

        // Same order as the album menu: init with the delegate, prepare with the melody, then set
        // the listener; tapping the title does nothing.
        menu.init(mvpDelegate)
        menu.prepare(id, melody)
        menu.setListener(object : MelodyInMusicLibraryMenu.TrackMenuListener {
            override fun onAddToPlayList() {
                presenter.addTrackToPlaylist()
            }

            override fun onDownload() {
                presenter.downloadMelody()
            }

            override fun onAddToFavorite() {
                presenter.addTrackToFavorite()
            }

            override fun onDeleteFromFavorite() {
                presenter.deleteTrackFromFavorite()
            }

            override fun onPlayNext() {
                presenter.addTrackToPlayNext(id)
            }

            override fun onDeleteFromMusicLibrary() {
                presenter.deleteTrackFromMusicLibrary()
            }

            override fun onTitlePressed() {

            }
        })

        menu.show()
    }

    /**
     * Hides all content and error panels and the button so only the progress indicator shows.
     */
    override fun showLoading() {
        view!!.findViewById<LinearLayout>(R.id.un_auth_layout).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.auth_layout).visibility = View.GONE
        view!!.findViewById<View>(R.id.no_internet).visibility = View.GONE
        view!!.findViewById<ProgressView>(R.id.progress).visibility = View.VISIBLE
        view!!.findViewById<FloatingActionButton>(R.id.fab).visibility = View.GONE
    }

    /**
     * Touches only the progress indicator; a following state call decides what becomes visible.
     */
    override fun hideLoading() {
        view!!.findViewById<ProgressView>(R.id.progress).visibility = View.GONE
    }

    override fun showNoInternet() {
        view!!.findViewById<View>(R.id.no_internet).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.un_auth_layout).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.auth_layout).visibility = View.GONE
        view!!.findViewById<ProgressView>(R.id.progress).visibility = View.GONE
        view!!.findViewById<FloatingActionButton>(R.id.fab).visibility = View.GONE
    }

    override fun showSnackbar(text: String) {
        // Attached to the activity's content view, so the message shows over the whole screen.
        Snackbar.make(activity!!.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show()
    }

    override fun showAlert(text: String) {
        val dialog = DialogFactory.simpleDialog(
                context = context!!,
                text = text
        )

        dialog.show()
    }

    /**
     * Uses the activity's own loading indicator, leaving this fragment's panels as they are.
     */
    override fun showLoadingSecond() {
        (activity!! as BaseMvpActivity).show()
    }

    override fun hideLoadingSecond() {
        (activity!! as BaseMvpActivity).hide()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded unfiltered; the presenter chooses by requestCode.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Stored as well as passed on, so an adapter built later by showAuthorized can be seeded with
     * it.
     */
    override fun setPLayingTrackPosition(position: Int) {
        musicLibraryPagerAdapter?.setPlayingPosition(position)
        playingPosition = position
    }

    override fun setPLaying(isPLaying: Boolean) {
        musicLibraryPagerAdapter?.setPlaying(isPLaying)
        isPlaying = isPLaying
    }

    /**
     * The flag is always stored but the icon changes only on the melodies tab; e.g. enabling
     * shuffle while on playlists only stores true, and onPageSelected applies the active icon when
     * the user returns.
     */
    override fun setShuffle(isEnabled: Boolean) {
        isShuffled = isEnabled

        if (currentScreen == MUSIC_LIBRARY_MELODIES) {
            view!!.findViewById<FloatingActionButton>(R.id.fab).setImageResource(if (isEnabled) {
                R.drawable.btn_player_random_active
            } else {
                R.drawable.btn_player_random
            })
        }
    }
}
