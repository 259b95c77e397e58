/*
 * Runs the app's main screen, where a navigation drawer swaps top-level fragments into the content
 * container, a collapsing app bar drives the toolbar and options menu, and a mini player sits at
 * the bottom. The activity is the view for HomeDetailsPresenter: it forwards clicks, resume and
 * pause, activity results and mini-player actions to the presenter, and the presenter calls back
 * through userAuthorized, userUnauthorized, the player setters, snackbars, dialogs and the melody
 * menu. navigationItemSelectedId and savedValueForOptionMenu together decide onPrepareOptionsMenu,
 * while isFragmentSupported and isPlayerEnabled together decide the bottom padding of the content.
 * onCreate must find the login and logout header views before syncDrawer runs, because the
 * presenter's answer dereferences them.
 */
package com.tortador.megacom.streaming.presentation.ui.homedetails

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.design.widget.AppBarLayout
import android.support.design.widget.NavigationView
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.ActionBarDrawerToggle
import android.util.Log
import android.view.Gravity.START
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants
import com.tortador.megacom.streaming.presentation.mvp.global.routing.navigator.BackNavigator
import com.tortador.megacom.streaming.presentation.mvp.homedetails.HomeDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.homedetails.HomeDetailsView
import com.tortador.megacom.streaming.presentation.ui.albumdetails.AlbumActivity
import com.tortador.megacom.streaming.presentation.ui.artistdetails.ArtistActivity
import com.tortador.megacom.streaming.presentation.ui.artistsdetails.ArtistsFragment
import com.tortador.megacom.streaming.presentation.ui.authdetails.AuthActivity
import com.tortador.megacom.streaming.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import com.tortador.megacom.streaming.presentation.ui.compilationdetails.CompilationActivity
import com.tortador.megacom.streaming.presentation.ui.compilationsdetails.CompilationsFragment
import com.tortador.megacom.streaming.presentation.ui.genredetails.GenreActivity
import com.tortador.megacom.streaming.presentation.ui.genresdetails.GenresFragment
import com.tortador.megacom.streaming.presentation.ui.global.BaseCollapsedActivity
import com.tortador.megacom.streaming.presentation.ui.global.DialogFactory
import com.tortador.megacom.streaming.presentation.ui.global.commons.AppBarStateChangeListener
import com.tortador.megacom.streaming.presentation.ui.global.commons.AppBarStateChangeListener.Companion.APP_BAR_STATE_THREE_QUARTER
import com.tortador.megacom.streaming.presentation.ui.global.commons.AppBarStateChangeListener.Companion.APP_BAR_STATE_ZERO
import com.tortador.megacom.streaming.presentation.ui.global.views.PlayerView
import com.tortador.megacom.streaming.presentation.ui.infodetails.AboutFuntoneActivity
import com.tortador.megacom.streaming.presentation.ui.infodetails.AboutServiceActivity
import com.tortador.megacom.streaming.presentation.ui.infodetails.InfoFragment
import com.tortador.megacom.streaming.presentation.ui.infodetails.RightHoldersActivity
import com.tortador.megacom.streaming.presentation.ui.maindetails.MainFragment
import com.tortador.megacom.streaming.presentation.ui.melodylistdetails.HotHitsActivity
import com.tortador.megacom.streaming.presentation.ui.melodylistdetails.MostDownloadedActivity
import com.tortador.megacom.streaming.presentation.ui.melodylistdetails.NoveltyActivity
import com.tortador.megacom.streaming.presentation.ui.melodylistdetails.NowListeningActivity
import com.tortador.megacom.streaming.presentation.ui.melodylistdetails.RadioHitsActivity
import com.tortador.megacom.streaming.presentation.ui.melodylistdetails.Top100Activity
import com.tortador.megacom.streaming.presentation.ui.menudetails.MelodyMenu
import com.tortador.megacom.streaming.presentation.ui.musiclibrarydetails.MusicLibraryFragment
import com.tortador.megacom.streaming.presentation.ui.playerdetails.PlayerActivity
import com.tortador.megacom.streaming.presentation.ui.playlistdetails.PlaylistActivity
import com.tortador.megacom.streaming.presentation.ui.searchdetails.SearchActivity
import com.tortador.megacom.streaming.presentation.utils.AppUtils

import kotlinx.android.synthetic.main.activity_home.*

import ru.terrakok.cicerone.Navigator

class HomeActivity : BaseCollapsedActivity(),
    NavigationView.OnNavigationItemSelectedListener,
    HomeDetailsView {

    /**
     * True when the current drawer section shows the mini-player wrapper; written only by
     * setSupportFragmentMiniPlayer and combined with isPlayerEnabled in setPLayerPadding.
     */
    private var isFragmentSupported: Boolean = false
    /**
     * Whether the presenter has turned the mini player on, as set through setMiniPLayer.
     */
    private var isPlayerEnabled: Boolean = false
    /**
     * Drawer header views, null until onCreate looks them up; later code uses !! on them, so they
     * must be set before any userAuthorized or userUnauthorized callback.
     */
    private var login: TextView? = null
    private var logout: TextView? = null

    /**
     * Filled by HomeActivity$$PresentersBinder, which creates a LOCAL HomeDetailsPresenter and
     * assigns it here.
     */
    @InjectPresenter
    lateinit var presenter: HomeDetailsPresenter

    /**
     * Each section fragment is created once with the activity and reused, so switching sections
     * replaces the container with the same instance, not a new one.
     */
    private val mainFragment = MainFragment.newInstance()
    private val musicLibraryFragment = MusicLibraryFragment.newInstance()
    private val genresFragment = GenresFragment.newInstance()
    private val compilationsFragment = CompilationsFragment.newInstance()
    private val artistsFragment = ArtistsFragment.newInstance()
    private val informationsFragment = InfoFragment.newInstance()

    /**
     * Set to black in prepareToolbar; the toolbar title color is this base color with an alpha
     * derived from the app bar state.
     */
    private var baseColorToAdjust: Int = -1
    /**
     * Id of the selected drawer item, and -1 before any selection, in which case
     * onPrepareOptionsMenu matches no branch and leaves the inflated visibility.
     */
    private var navigationItemSelectedId: Int = -1
    /**
     * Latest value reported by the app bar listener, read by onPrepareOptionsMenu to show or hide
     * search and star.
     */
    private var savedValueForOptionMenu: Float = -1f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        setSupportActionBar(toolbar)

        // The toggle links the drawer to the toolbar's navigation button; syncState after adding
        // the listener makes the indicator match the drawer's current state.
        val toggle = ActionBarDrawerToggle(
            this, drawer_layout, toolbar, R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )

        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()

        nav_view.setNavigationItemSelectedListener(this)
        // Both buttons live in the first header view of the drawer.
        login = nav_view.getHeaderView(0).findViewById(kg.megacom.music.R.id.login) as TextView?
        logout = nav_view.getHeaderView(0).findViewById(R.id.logout) as TextView?

        syncDrawer()

        // The request code marks this auth request as coming from the drawer when the result
        // returns through onActivityResult to the presenter.
        login!!.setOnClickListener {
            presenter.openAuth(RouterConstants.REQUEST_AUTH_CODE_FOR_NAVIGATION_DRAWER)
            drawer_layout.closeDrawer(START)
        }

        // After logout the drawer closes and an open music library drops to its unauthorized view
        // at once.
        logout!!.setOnClickListener {
            presenter.logout()
            drawer_layout.closeDrawer(START)
            showLogoutIfYouInMusicLibrary()
        }

        // Selecting the first drawer item puts a fragment in the container and sets
        // navigationItemSelectedId before the toolbar and app bar are prepared.
        onNavigationItemSelected(nav_view.menu.getItem(0))

        // prepareToolbar then replaces the navigation icon set by the toggle and makes the title
        // transparent until the app bar collapses.
        prepareToolbar()
        prepareAppBarLayout()
        initPlayer()
    }

    /**
     * Each return to the screen, for example from AuthActivity, refreshes the drawer login state;
     * the resumed flag is set before checkNeedDialog is called.
     */
    override fun onResume() {
        super.onResume()
        syncDrawer()
        presenter.setIsResumed(true)
        presenter.checkNeedDialog()
    }

    override fun onPause() {
        super.onPause()
        presenter.setIsResumed(false)
    }

    /**
     * Acts only when the fragment in the content container is the MusicLibraryFragment; called
     * from userAuthorized.
     */
    private fun showLoginIfYouInMusicLibrary() {
        val fragment = supportFragmentManager.findFragmentById(kg.megacom.music.R.id.content)
        if (fragment is MusicLibraryFragment)
            fragment.syncMusicLibraryAfterAuthFromNavigationDrawer()
    }

    private fun showLogoutIfYouInMusicLibrary() {
        val fragment = supportFragmentManager.findFragmentById(kg.megacom.music.R.id.content)
        if (fragment is MusicLibraryFragment)
            fragment.showUnAuthorized()
    }

    /**
     * The msisdn is formatted by AppUtils into the logout label, the header gets the sharp image
     * and login is hidden.
     */
    override fun userAuthorized(msisdn: String) {
        logout!!.text = AppUtils.formatMsisdn(msisdn)
        logout!!.visibility = VISIBLE
        setNavigationView(R.drawable.img_menu_head)
        login!!.visibility = GONE
        showLoginIfYouInMusicLibrary()
    }

    /**
     * Reverses userAuthorized with the blurred header image; the music library fragment is not
     * told here, the logout click does that.
     */
    override fun userUnauthorized() {
        logout!!.visibility = GONE
        login!!.visibility = VISIBLE
        setNavigationView(R.drawable.img_menu_head_blured)
    }

    private fun setNavigationView(@DrawableRes res: Int) {
        nav_view.getHeaderView(0).setBackgroundResource(res)
    }

    /**
     * Back first closes an open drawer, and only a closed drawer lets the default back handling
     * run.
     */
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(START)) {
            drawer_layout.closeDrawer(START)
        } else
            super.onBackPressed()
    }

    /**
     * In the recommended section, search is shown only when the app bar value is above
     * APP_BAR_STATE_THREE_QUARTER, and star is also shown at APP_BAR_STATE_ZERO, where it takes
     * the white icon. Collections, artists, library and genres hide only the star, so miSearch
     * keeps its visibility from the inflated menu_home; info hides both.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val miSearch = menu.findItem(R.id.miSearch)
        val miStar = menu.findItem(R.id.miStar)
        when (navigationItemSelectedId) {
            R.id.menu_recommended -> {
                miSearch.isVisible = savedValueForOptionMenu > APP_BAR_STATE_THREE_QUARTER
                miStar.isVisible =
                        savedValueForOptionMenu > APP_BAR_STATE_THREE_QUARTER || savedValueForOptionMenu == APP_BAR_STATE_ZERO
                miStar.setIcon(if (savedValueForOptionMenu == APP_BAR_STATE_ZERO) R.drawable.btn_appbar_library_white else R.drawable.btn_appbar_library)
            }
            R.id.menu_collections, R.id.menu_artists, R.id.menu_my_library, R.id.menu_genres -> miStar.isVisible =
                    false
            R.id.menu_info -> {
                miStar.isVisible = false
                miSearch.isVisible = false
            }
        }

        return true
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    /**
     * Search and star are handed to the presenter and return false; other items go to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.miSearch -> {
                presenter.openSearch()
                false
            }
            R.id.miStar -> {
                presenter.openMusicLibrary()
                false
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Maps the drawer item to its section fragment; every section except info keeps the
     * mini-player wrapper, and an unknown id gives a null fragment. The app bar is expanded
     * without animation and its scrolling enabled only for the recommended section.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val fragment: Fragment?
        var setDrawerEnable = false
        when (item.itemId) {
            R.id.menu_recommended -> {
                setDrawerEnable = true
                fragment = mainFragment
            }
            R.id.menu_collections -> {
                setDrawerEnable = true
                fragment = compilationsFragment
            }
            R.id.menu_artists -> {
                setDrawerEnable = true
                fragment = artistsFragment
            }
            R.id.menu_my_library -> {
                setDrawerEnable = true
                fragment = musicLibraryFragment
            }
            R.id.menu_genres -> {
                setDrawerEnable = true
                fragment = genresFragment
            }
            R.id.menu_info -> {
                fragment = informationsFragment
            }
            else -> {
                setDrawerEnable = true
                fragment = null
            }
        }

        // setDrawerEnable controls the mini-player wrapper and padding, so the info section hides
        // the player area.
        setSupportFragmentMiniPlayer(setDrawerEnable)
        expandAppBar(item.itemId == R.id.menu_recommended, false)
        setupAppbarScrolling(item.itemId == R.id.menu_recommended)

        toolbar.title = item.title
        // Stored before invalidateOptionsMenu below so that onPrepareOptionsMenu sees the new
        // section.
        navigationItemSelectedId = item.itemId
        supportFragmentManager
            .beginTransaction()
            .replace(kg.megacom.music.R.id.content, fragment)
            .commit()

        // The item is checked here because this method is also called from code, in onCreate and
        // the navigator's replace commands, not only by drawer taps.
        item.isChecked = true
        drawer_layout.closeDrawer(START)
        invalidateOptionsMenu()
        return true
    }

    /**
     * Builds a new BackNavigator on each call that maps screen keys to activities; MELODY_LIST and
     * HOT_HITS both open HotHitsActivity, and PRIVACY_POLICY goes to the web.
     */
    override fun navigator(): Navigator? {
        return BackNavigator(this)
            .addForward("MELODY_LIST", HotHitsActivity::class.java)
            .addForward("INFO_ABOUT_FUNTONE", AboutFuntoneActivity::class.java)
            .addForward("INFO_ABOUT_SERVICE", AboutServiceActivity::class.java)
            .addForward("RIGHT_HOLDERS", RightHoldersActivity::class.java)
            .addForwardWithBundle("GENRE", GenreActivity::class.java)
            .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
            .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
            .addForwardWithBundle("ALBUM", AlbumActivity::class.java)
            .addForwardWithBundle("COLLECTION", CompilationActivity::class.java)
            .addForwardWithResult("AUTH", AuthActivity::class.java)
            .addForward("SEARCH", SearchActivity::class.java)
            .addForward("HOT_HITS", HotHitsActivity::class.java)
            .addForward("MOST_DOWNLOADED", MostDownloadedActivity::class.java)
            .addForward("NOVELTY", NoveltyActivity::class.java)
            .addForward("NOW_LISTENING", NowListeningActivity::class.java)
            .addForward("RADIO_HITS", RadioHitsActivity::class.java)
            .addForwardWithBundleAndResult("PLAYLIST", PlaylistActivity::class.java)
            .addForward("TOP_100", Top100Activity::class.java)
            .addForwardSlide("PLAYER", PlayerActivity::class.java)
            .addForwardToWeb("PRIVACY_POLICY")
            .addReplace("MUSIC_LIBRARY", Runnable {
                // Replace commands switch drawer sections by menu position, here 1 for music
                // library and then 2 genres, 3 collections and 4 artists, so they depend on the
                // item order of the drawer menu.
                onNavigationItemSelected(
                    nav_view.menu.getItem(1)
                )
            })
            .addReplace("GENRES", Runnable {
                onNavigationItemSelected(
                    nav_view.menu.getItem(2)
                )
            })
            .addReplace("COLLECTIONS", Runnable {
                onNavigationItemSelected(
                    nav_view.menu.getItem(3)
                )
            })
            .addReplace("ARTISTS", Runnable {
                onNavigationItemSelected(
                    nav_view.menu.getItem(4)
                )
            })
           }

    /**
     * The result goes to the presenter first, then to whichever fragment is in the content
     * container, so the music library can react to an auth result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.findFragmentById(kg.megacom.music.R.id.content).onActivityResult(
            requestCode,
            resultCode,
            data
        )
    }

    /**
     * Asks the presenter for the login state, which comes back as userAuthorized or
     * userUnauthorized.
     */
    fun syncDrawer() {
        presenter.syncDrawer()
    }

    /**
     * The title starts fully transparent (alpha 0f) and the app bar listener raises its alpha from
     * the collapse value.
     */
    private fun prepareToolbar() {
        baseColorToAdjust = ContextCompat.getColor(this, R.color.black)
        toolbar.setNavigationIcon(R.drawable.btn_appbar_menu)
        toolbar.setTitleTextColor(
            AppUtils.adjustAlpha(
                baseColorToAdjust,
                0f
            )
        )
    }

    private fun prepareAppBarLayout() {
        // On every app bar state change, the value is saved and the menu rebuilt, and the title
        // alpha, search field alpha, search click handler and navigation icon are all recomputed
        // from that value.
        appbar_layout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State, value: Float) {
                savedValueForOptionMenu = value
                invalidateOptionsMenu()
                val alpha = AppUtils.getAlphaForTitleColor(value)
                toolbar.setTitleTextColor(
                    AppUtils.adjustAlpha(
                        baseColorToAdjust,
                        alpha
                    )
                )
                val hideBeforeCollapseHalf = AppUtils.hideBeforeCollapseHalf(value)
                search_music.alpha = hideBeforeCollapseHalf
                handleSearchPressFromAppBarTextView(state)
                toolbar.setNavigationIcon(AppUtils.getToolbarNavigationIcon(value))
            }
        })

        // The screen starts with the app bar expanded through the one-argument base helper.
        expandAppBar(true)
    }

    /**
     * The search field is clickable only when the app bar is fully expanded; in any other state
     * its listener is cleared so taps do nothing.
     */
    private fun handleSearchPressFromAppBarTextView(state: AppBarStateChangeListener.State) {
        val listener = if (state == AppBarStateChangeListener.State.EXPANDED) View.OnClickListener { presenter.openSearch() }
        else null

        search_music.setOnClickListener(listener)
    }

    /**
     * These wrappers pass this screen's app bar and content views to the BaseCollapsedActivity
     * helpers.
     */
    fun expandAppBar(expanded: Boolean) {
        expandAppBar(appbar_layout, expanded)
    }

    private fun expandAppBar(expanded: Boolean, isAnimated: Boolean) {
        expandAppBar(appbar_layout, expanded, isAnimated)
    }

    fun setupAppbarScrolling(isEnabled: Boolean) {
        setupAppbarScrolling(content, appbar_layout, isEnabled)
    }

    override fun updatePlayerProgress(progress: Int) {
        player_view.updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        player_view.setTitle(title, subtitle)
    }

    override fun setPLaying(isPLaying: Boolean) {
        player_view.setPlaying(isPLaying)
    }

    /**
     * The presenter turns the player on or off, and the padding is recomputed with the current
     * section's support flag.
     */
    override fun setMiniPLayer(isEnabled: Boolean) {
        this.isPlayerEnabled = isEnabled
        if (isEnabled) player_view.showView(true) else player_view.hideView(true)
        setPLayerPadding(isPlayerEnabled, isFragmentSupported)
    }

    override fun showSnackbar(text: String) {
        Snackbar.make(content, text, Snackbar.LENGTH_LONG).show()
    }

    /**
     * The content gets 60dp of bottom padding only when the player is on and the section supports
     * it, so the info section with the player on still gets 0.
     */
    private fun setPLayerPadding(isEnabled: Boolean, isFragmentSupported: Boolean) {
        if (isEnabled && isFragmentSupported)
            content.setPadding(0, 0, 0, AppUtils.dpToPxls(this, 60).toInt())
        else
            content.setPadding(0, 0, 0, 0)
    }

    /**
     * Support is set to true first so the wrapper is visible before the presenter initializes the
     * player; the listener forwards toggle, open and menu taps to the presenter.
     */
    private fun initPlayer() {
        setSupportFragmentMiniPlayer(true)

        presenter.initPLayer()

        player_view.setActionListener(object : PlayerView.OnMiniPLayerActionListener {
            override fun onToggleClicked() = presenter.toggle()

            override fun onPlayerClicked() = presenter.openPlayer()

            override fun onMenuClicked() = presenter.showMelodyMenu()
        })
    }

    /**
     * Shows or hides the wrapper and reapplies padding from both flags.
     */
    private fun setSupportFragmentMiniPlayer(isSupported: Boolean) {
        isFragmentSupported = isSupported
        player_wrapper.visibility = if (isSupported) VISIBLE else GONE
        setPLayerPadding(isPlayerEnabled, isFragmentSupported)
    }

    /**
     * A new MelodyMenu is built on each call and attached to this activity's mvpDelegate before
     * prepare; its actions call presenter methods that take no track argument.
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
     * Confirming the dialog opens auth with the same target passed in by the presenter.
     */
    override fun showAuthDialog(target: Int) {
        DialogFactory.needAuthDialogForAnyAction(this, DialogInterface.OnClickListener { _, _ ->
            presenter.openAuth(
                target
            )
        }
        ).show()
    }
}
