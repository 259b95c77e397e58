/*
 * Shows one compilation's screen (title, cover, track list, artists, a mini player and a shuffle
 * button) as the passive view of CompilationDetailsPresenter. onCreate wires every click to the
 * presenter and asks it to load content for the "id" long taken from the intent extras. The
 * presenter answers through showLoading, showContent or showNoInternet, which switch visibility
 * among progress, content and no_internet. Playback state arrives through setPLaying and
 * setPLayingTrackPosition, which cache it so that a list adapter rebuilt later by showContent
 * starts in the same state. Resume and pause are reported to the presenter, and navigator maps
 * screen keys to the activities they open.
 */
package com.tortador.megacom.streaming.presentation.ui.compilationdetails

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.bumptech.glide.Glide
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.compilationdetails.CompilationDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.compilationdetails.CompilationDetailsView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.CompilationDataUIModel
import com.tortador.megacom.streaming.presentation.mvp.global.routing.navigator.BackNavigator
import com.tortador.megacom.streaming.presentation.ui.artistdetails.ArtistActivity
import com.tortador.megacom.streaming.presentation.ui.authdetails.AuthActivity
import com.tortador.megacom.streaming.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import com.tortador.megacom.streaming.presentation.ui.global.BaseCollapsedActivity
import com.tortador.megacom.streaming.presentation.ui.global.DialogFactory
import com.tortador.megacom.streaming.presentation.ui.global.adapters.ArtistAdapter
import com.tortador.megacom.streaming.presentation.ui.global.adapters.MelodyExtendedAdapter
import com.tortador.megacom.streaming.presentation.ui.global.commons.AppBarStateChangeListener
import com.tortador.megacom.streaming.presentation.ui.global.views.PlayerView
import com.tortador.megacom.streaming.presentation.ui.menudetails.MelodyMenu
import com.tortador.megacom.streaming.presentation.ui.playerdetails.PlayerActivity
import com.tortador.megacom.streaming.presentation.ui.searchdetails.SearchActivity
import com.tortador.megacom.streaming.presentation.utils.AppUtils

import kotlinx.android.synthetic.main.activity_collection.*

import ru.terrakok.cicerone.Navigator

class CompilationActivity : BaseCollapsedActivity(), CompilationDetailsView {

    /**
     * Assigned through CompilationActivity$$PresentersBinder, which creates a new
     * CompilationDetailsPresenter for this field.
     */
    @InjectPresenter
    lateinit var presenter: CompilationDetailsPresenter

    /**
     * Stays null until the first showContent, and every later access uses ?., so playback updates
     * that come earlier are only kept in the two fields below.
     */
    var adapter: MelodyExtendedAdapter? = null

    //i need to cache this for providing to adapter if items were changed
    var isPlaying = false

    //i need to cache this for providing to adapter if items were changed
    var playingPosition = -1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection)

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }

        // Fades the title block as the app bar collapses, with the alpha computed by
        // AppUtils.hideBeforeCollapseHalf from the value the listener reports.
        app_bar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State, value: Float) {
                title_layout.alpha = AppUtils.hideBeforeCollapseHalf(value)
            }
        })

        // intent.extras is read without a null check, so the activity must be started with an
        // extras bundle; if the "id" key is missing, getLong returns 0.
        val id = intent.extras.getLong("id")

        presenter.loadContent(id)
        tracks.layoutManager = LinearLayoutManager(this)
        genre_artists.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        fab.setOnClickListener { presenter.shuffle() }

        // Retry reuses the id captured above, so the same compilation is reloaded after a
        // showNoInternet state.
        retry.setOnClickListener { presenter.loadContent(id) }
        initPlayer()
    }

    override fun onResume() {
        super.onResume()
        presenter.setIsResumed(true)
        // Runs after the resumed flag is set, so the presenter already sees the screen as resumed
        // when it decides.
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
        // The item is not inspected, so any selected menu item opens search.
        presenter.openSearch()
        return super.onOptionsItemSelected(item)
    }

    override fun showAuthDialog(target: Int) {
        // The target code is handed back unchanged to presenter.openAuth when the dialog's button
        // is pressed.
        val listener = DialogInterface.OnClickListener { _, _ -> presenter.openAuth(target) }
        DialogFactory.needAuthDialogForAnyAction(this, listener).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result to the presenter; the AUTH and CHOOSE_PLAYLIST screens are
        // registered in navigator as started for a result.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showMelodyMenu(melodyId: Long, melody: MelodyModel) {
        // A new menu is built for each call and gets this activity's mvpDelegate before it is
        // prepared with the melody.
        val menu = MelodyMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(melodyId, melody)
        // Each menu action calls a presenter method with no arguments, so the presenter must
        // already know which melody the menu was opened for.
        menu.setListener(object : MelodyMenu.TrackMenuListener {
            override fun onTitlePressed() {
                presenter.openArtist()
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

    override fun showContent(model: CompilationDataUIModel) {
        content.visibility = View.VISIBLE
        no_internet.visibility = View.GONE
        // true turns app bar collapsing back on after showNoInternet turned it off.
        setupAppbarScrolling(content, app_bar, true)
        initTitle(model)
        initMelodyList(model)
        initArtists(model)
    }

    private fun initTitle(model: CompilationDataUIModel) {
        // Looked up with findViewById because Activity's own title property would shadow a
        // synthetic view property of the same name.
        findViewById<TextView>(R.id.title).text = model.compilation.title
        // The plural form depends on melodiesAmount, for example 1 picks the singular text and 5
        // the plural.
        subtitle.text = AppUtils.getQuantityString(this, R.plurals.tracks_count, model.compilation.melodiesAmount)
        AppUtils.setupPlaceholder(image)
        Glide.with(this)
                .load(model.compilation.pictureUrl)
                .into(image)
    }

    private fun initMelodyList(uiModel: CompilationDataUIModel) {
        // Each showContent replaces the old adapter; the lambdas pass the tapped row's position to
        // toggle or showMelodyMenu.
        adapter = MelodyExtendedAdapter(uiModel.melodies,
                { position: Int -> presenter.toggle(position) },
                { position: Int -> presenter.showMelodyMenu(position) })
        // Copies the cached playback state so the new adapter marks the right row; without it the
        // mark would be lost until the next playback update.
        adapter?.isPlaying = this.isPlaying
        adapter?.playingPosition = this.playingPosition
        tracks.adapter = adapter
        tracks.adapter.notifyDataSetChanged()
    }

    private fun initArtists(uiModel: CompilationDataUIModel) {
        // Tapping an artist passes that row's position to presenter.openArtist.
        genre_artists.adapter = ArtistAdapter(uiModel.artists, { position -> presenter.openArtist(position) })
        genre_artists.adapter.notifyDataSetChanged()
    }

    override fun showLoading() {
        progress.visibility = View.VISIBLE
        // Hides both content and the error view, so only the spinner shows while loading.
        content.visibility = View.GONE
        no_internet.visibility = View.GONE
    }

    override fun hideLoading() {
        // Only hides the spinner; content becomes visible through showContent.
        progress.visibility = View.GONE
    }

    override fun showNoInternet() {
        // Turns off app bar scrolling while content is hidden behind the error view.
        setupAppbarScrolling(content, app_bar, false)
        content.visibility = View.GONE
        progress.visibility = View.GONE
        no_internet.visibility = View.VISIBLE
    }

    override fun showSnackbar(text: String) {
        Snackbar.make(content, text, Snackbar.LENGTH_LONG).show()
    }

    override fun navigator(): Navigator? {
        // Each key is a screen name handed to the router; AUTH and CHOOSE_PLAYLIST open for a
        // result, which comes back through onActivityResult.
        return BackNavigator(this)
                .addForwardSlide("PLAYER", PlayerActivity::class.java)
                .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
                .addForwardWithResult("AUTH", AuthActivity::class.java)
                .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
                .addForward("SEARCH", SearchActivity::class.java)

    }

    override fun updatePlayerProgress(progress: Int) {
        player_view.updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        player_view.setTitle(title, subtitle)
    }

    override fun setPLaying(isPLaying: Boolean) {
        // Cached so that initMelodyList can apply it to an adapter created later.
        this.isPlaying = isPLaying
        player_view.setPlaying(isPLaying)
        adapter?.isPlaying = isPLaying
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        if (isEnabled) {
            player_view.showView(true)
            // Pads the content bottom by 60 dp, converted to pixels, while the mini player is
            // shown; hiding the player removes the padding.
            content.setPadding(0, 0, 0, AppUtils.dpToPxls(this, 60).toInt())
        } else {
            player_view.hideView(true)
            content.setPadding(0, 0, 0, 0)
        }
    }

    private fun initPlayer() {
        // The presenter is initialised before the mini player's listener is attached.
        presenter.initPLayer()
        player_view.setActionListener(object : PlayerView.OnMiniPLayerActionListener {
            override fun onToggleClicked() {
                // The no-argument toggle acts on the player, unlike toggle(position) used by the
                // track list.
                presenter.toggle()
            }

            override fun onPlayerClicked() {
                presenter.openPlayer()
            }

            override fun onMenuClicked() {
                // The no-argument variant opens the menu for whatever the presenter holds as the
                // current track.
                presenter.showMelodyMenu()
            }

        })
    }

    override fun setPLayingTrackPosition(position: Int) {
        // Stored both in the adapter and in the field; -1 is the starting value until the
        // presenter reports a position.
        adapter?.playingPosition = position
        playingPosition = position
    }

    override fun setShuffle(isEnabled: Boolean) {
        // Shows the active shuffle icon when shuffle is enabled and the normal icon otherwise.
        fab.setImageResource( if (isEnabled) R.drawable.btn_player_random_active else R.drawable.btn_player_random)
    }

}
