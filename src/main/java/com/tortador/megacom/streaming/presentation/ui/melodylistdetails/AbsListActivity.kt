/*
 * Base screen for a paged list of melodies that forwards user actions to
 * MelodyListDetailsPresenter and carries out the presenter's view commands. Subclasses supply the
 * toolbar, shuffle and per-row toggle behaviour, plus the Disposable that drives paging. onCreate
 * calls readArgs before initToolbar, then wires the list, the shuffle button and the mini player.
 * showContent builds a fresh adapter and stores the paging subscription that finishLoadingMore
 * later disposes, so showContent must run before finishLoadingMore. Playing state and playing
 * position are cached in fields so that each newly built adapter starts with the current values.
 */
package com.tortador.megacom.streaming.presentation.ui.melodylistdetails

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.arellomobile.mvp.presenter.InjectPresenter
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.MelodyListDataUIModel
import com.tortador.megacom.streaming.presentation.mvp.global.routing.navigator.BackNavigator
import com.tortador.megacom.streaming.presentation.mvp.melodylistdetails.MelodyListDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.melodylistdetails.MelodyListDetailsView
import com.tortador.megacom.streaming.presentation.ui.artistdetails.ArtistActivity
import com.tortador.megacom.streaming.presentation.ui.authdetails.AuthActivity
import com.tortador.megacom.streaming.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpActivity
import com.tortador.megacom.streaming.presentation.ui.global.DialogFactory
import com.tortador.megacom.streaming.presentation.ui.global.adapters.MelodyExtendedMutableAdapter
import com.tortador.megacom.streaming.presentation.ui.global.views.PlayerView
import com.tortador.megacom.streaming.presentation.ui.menudetails.MelodyMenu
import com.tortador.megacom.streaming.presentation.ui.playerdetails.PlayerActivity
import com.tortador.megacom.streaming.presentation.ui.searchdetails.SearchActivity

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_melody_list.*

import ru.terrakok.cicerone.Navigator

abstract class AbsListActivity : BaseMvpActivity(), MelodyListDetailsView {

    /**
     * Assigned by AbsListActivity$$PresentersBinder, which supplies a new
     * MelodyListDetailsPresenter.
     */
    @InjectPresenter
    lateinit var presenter: MelodyListDetailsPresenter

    /**
     * Kept as a field because getScrollObservable reads the last completely visible position from
     * it rather than from its RecyclerView argument.
     */
    lateinit var layoutManager: LinearLayoutManager

    /**
     * Null until the first showContent; calls made before then are dropped by the safe calls, but
     * their values survive in isPlaying and playingPosition.
     */
    var adapter: MelodyExtendedMutableAdapter? = null

    private var isPlaying = false

    /**
     * Stays -1 until the presenter reports a playing track position.
     */
    private var playingPosition = -1

    /**
     * Set from disposable() in showContent and disposed in finishLoadingMore; reading it before
     * showContent throws UninitializedPropertyAccessException.
     */
    private lateinit var trackListBottomListener: Disposable

    /**
     * Runs in onCreate before initToolbar, so toolbar setup can use whatever this reads; it does
     * nothing unless overridden.
     */
    open fun readArgs() {
    }

    abstract fun initToolbar()

    /**
     * Called on every showContent after the new adapter is attached, and its result is what
     * finishLoadingMore disposes.
     */
    abstract fun disposable(): Disposable

    abstract fun shuffle()

    /**
     * Receives the adapter position of the tapped row.
     */
    abstract fun toggleMelody(position: Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_melody_list)

        readArgs()
        initToolbar()

        layoutManager = LinearLayoutManager(this)
        tracks.layoutManager = layoutManager

        fab.setOnClickListener { shuffle() }
        initPlayer()
    }

    override fun onResume() {
        super.onResume()
        // The resumed flag is set before checkNeedDialog, so that check sees the screen as
        // resumed.
        presenter.setIsResumed(true)
        presenter.checkNeedDialog()
    }

    override fun onPause() {
        super.onPause()
        presenter.setIsResumed(false)
    }

    override fun navigator(): Navigator? {
        return BackNavigator(this)
                .addForwardSlide("PLAYER", PlayerActivity::class.java)
                .addForwardWithResult("AUTH", AuthActivity::class.java)
                .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
                .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
                .addForward("SEARCH", SearchActivity::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_genre, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Every menu item triggers openSearch, not only a search item; the superclass result is
        // still returned.
        presenter.openSearch()
        return super.onOptionsItemSelected(item)
    }

    // Emits the item count whenever the list is scrolled to its last item, and 0 at once for an empty list.
    protected fun getScrollObservable(recyclerView: RecyclerView): Observable<Int> {
        return Observable.create<Int> { emitter: ObservableEmitter<Int> ->
            val scrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                    if (!emitter.isDisposed) {
                        // Uses the shared layoutManager, so the position is only meaningful for a
                        // RecyclerView that uses that manager.
                        val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()
                        val offset = 1
                        val size = recyclerView!!.adapter.itemCount
                        // With offset 1 and 20 items, the value 20 is emitted once position 19 is
                        // fully visible, and again on each later scroll event while it stays
                        // visible.
                        if (lastVisible >= size - offset) {
                            emitter.onNext(size)
                        }
                    }
                }
            }
            recyclerView.addOnScrollListener(scrollListener)

            // Disposing the subscription detaches the listener, which is how finishLoadingMore
            // stops end-of-list events.
            emitter.setCancellable { recyclerView.removeOnScrollListener(scrollListener) }
            // An empty list cannot scroll, so without this the subscriber would receive no value
            // at all.
            if (recyclerView.adapter.itemCount == 0) {
                emitter.onNext(0)
            }
        }
    }

    override fun showLoading() {
        progress.visibility = View.VISIBLE
        tracks.visibility = View.GONE
        no_internet.visibility = View.GONE
    }

    override fun hideLoading() {
        progress.visibility = View.GONE
    }

    override fun showNoInternet() {
        progress.visibility = View.GONE
        tracks.visibility = View.GONE
        no_internet.visibility = View.VISIBLE
    }

    /**
     * Unlike showLoading, this leaves the list and the no-internet view untouched and only shows
     * the progress view.
     */
    override fun showLoadingMore() {
        progress.visibility = View.VISIBLE
    }

    override fun hideLoadingMore() {
        progress.visibility = View.GONE
    }

    override fun showErrorDialog() {
        Snackbar.make(tracks, R.string.internet_off, Snackbar.LENGTH_SHORT).show()
    }

    override fun finishLoadingMore() {
        trackListBottomListener.dispose()
    }

    override fun showContent(model: MelodyListDataUIModel) {
        tracks.visibility = View.VISIBLE
        no_internet.visibility = View.GONE

        // Each call replaces the whole adapter; row taps call toggleMelody with the position, and
        // the second callback passes its value to presenter.showMelodyMenu.
        adapter = MelodyExtendedMutableAdapter(model.melodies.toMutableList(), { toggleMelody(it) }, { presenter.showMelodyMenu(it) })
        // Cached state is applied before the adapter is attached, so the new list marks the
        // current track straight away.
        adapter?.setPlaying(isPlaying)
        adapter?.setPlayingPosition(playingPosition)
        tracks.adapter = adapter

        // Requested only after tracks.adapter is set, so a subscription that reads the adapter
        // sees the new one.
        trackListBottomListener = disposable()
    }

    override fun showContentMore(model: MelodyListDataUIModel) {
        // Appends to the current adapter; if showContent has not yet created one, the items are
        // discarded.
        adapter?.addAll(model.melodies.toMutableList())
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val dialog = MelodyMenu(this)
        dialog.init(getMvpDelegate())
        dialog.prepare(id, melody)
        dialog.setListener(object : MelodyMenu.TrackMenuListener {
            override fun onTitlePressed() {
                presenter.openArtist()
            }

            override fun onPlayNext() {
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
        dialog.show()
    }

    /**
     * Builds the same menu as the two-argument overload, except that play-next passes this list
     * position to addMelodyToNext.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel, position: Int) {
        val dialog = MelodyMenu(this)
        dialog.init(getMvpDelegate())
        dialog.prepare(id, melody)
        dialog.setListener(object : MelodyMenu.TrackMenuListener {
            override fun onTitlePressed() {
                presenter.openArtist()
            }

            override fun onPlayNext() {
                presenter.addMelodyToNext(position)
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
        dialog.show()
    }

    override fun showAuthDialog(target: Int) {
        // The click listener passes target on to openAuth, whose result comes back through
        // onActivityResult.
        val listener = DialogInterface.OnClickListener { _, _ ->
            presenter.openAuth(target)
        }
        DialogFactory.needAuthDialogForAnyAction(this, listener).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the presenter can handle results from screens that were opened for a
        // result.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showSnackbar(text: String) {
        Snackbar.make(content, text, Snackbar.LENGTH_LONG).show()
    }

    override fun updatePlayerProgress(progress: Int) {
        player_view.updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        player_view.setTitle(title, subtitle)
    }

    /**
     * Updates the mini player, the cache and the adapter together, so a later showContent rebuilds
     * the list in the same state.
     */
    override fun setPLaying(isPLaying: Boolean) {

        player_view.setPlaying(isPLaying)

        isPlaying = isPLaying

        adapter?.setPlaying(isPLaying)
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        if (isEnabled) {
            player_view.showView(true)
        } else {
            player_view.hideView(true)
        }
    }

    private fun initPlayer() {
        presenter.initPLayer()
        // Mini player taps go to the presenter; its menu button uses the no-argument
        // showMelodyMenu on the presenter.
        player_view.setActionListener(object : PlayerView.OnMiniPLayerActionListener {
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

    override fun setShuffle(isEnabled: Boolean) {
        fab.setImageResource(if (isEnabled) R.drawable.btn_player_random_active else R.drawable.btn_player_random)
    }

    /**
     * Cached so the next adapter built in showContent starts with this position.
     */
    override fun setPLayingTrackPosition(position: Int) {
        adapter?.setPlayingPosition(position)
        playingPosition = position
    }

}
