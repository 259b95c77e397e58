/*
 * Shows the user's playlists so they can pick one, or create a new one, to receive melodies, with
 * ChoosePlaylistDetailsPresenter making every decision. onCreate wires the toolbar back button and
 * the retry button to the presenter and asks it to load content from the launching intent. The
 * presenter then calls back into the view methods to switch between the progress, content and
 * no-internet panels, set the activity result, or show dialogs and snackbars. Navigation uses a
 * BackNavigator that can open AuthActivity for a result, and that result is handed back to the
 * presenter.
 */
package com.tortador.megacom.streaming.presentation.ui.chooseplaylistdetails

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.chooseplaylistdetails.ChoosePlaylistDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.chooseplaylistdetails.ChoosePlaylistDetailsView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.PlaylistsDataUIModel
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_MANY
import com.tortador.megacom.streaming.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_ONCE
import com.tortador.megacom.streaming.presentation.mvp.global.routing.navigator.BackNavigator
import com.tortador.megacom.streaming.presentation.ui.authdetails.AuthActivity
import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpActivity
import com.tortador.megacom.streaming.presentation.ui.global.DialogFactory
import com.tortador.megacom.streaming.presentation.ui.global.adapters.ChoosePlayListAdapter
import ru.terrakok.cicerone.Navigator

class ChoosePlaylistActivity : BaseMvpActivity(), ChoosePlaylistDetailsView {

    /**
     * Set by the presenter binder below, so it must not be read before that binding has run.
     */
    @InjectPresenter
    lateinit var presenter: ChoosePlaylistDetailsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_choose_playlist)

        val toolbar = findViewById<Toolbar>(kg.megacom.music.R.id.toolbar)
        setSupportActionBar(toolbar)
        // The back arrow goes through the presenter instead of finishing here, so leaving the
        // screen follows the presenter's routing.
        toolbar.setNavigationOnClickListener { _ -> presenter.back() }

        // Retry passes the same launching intent again, so a reload uses the original arguments.
        presenter.loadContent(intent)

        findViewById<TextView>(R.id.retry).setOnClickListener { _ ->
            presenter.loadContent(intent)
        }

        // Only the layout manager is set here, and the adapter is attached later in showContent,
        // so the list stays empty until content arrives.
        findViewById<RecyclerView>(R.id.list)
                .layoutManager = LinearLayoutManager(this)
    }

    /**
     * Each call builds a new adapter from model.playlists and replaces any earlier one.
     */
    override fun showContent(model: PlaylistsDataUIModel) {
        findViewById<View>(R.id.content).visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet).visibility = View.GONE

        findViewById<View>(R.id.list_item_add_playlist_empty)
                .setOnClickListener { _ -> presenter.addNewPlaylist() }

        // Tapping an existing playlist sends its Int id to the presenter.
        val adapter = ChoosePlayListAdapter(model.playlists, { id: Int -> presenter.addMelodies(id) })
        findViewById<RecyclerView>(R.id.list)
                .adapter = adapter
    }

    override fun showNewPlaylistDialog() {
        // The name typed in the dialog goes to the String overload of addMelodies, separate from
        // the Int id overload used for listed playlists.
        DialogFactory.addNewPlaylistDialog(this, { name: String -> presenter.addMelodies(name) }).show()
    }

    /**
     * Content and error panels are hidden so only the spinner shows, and hideLoading then hides
     * just the spinner, leaving showContent or showNoInternet to reveal the right panel.
     */
    override fun showLoading() {
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
        findViewById<View>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
    }

    override fun hideLoading() {
        findViewById<View>(R.id.progress).visibility = View.GONE
    }

    /**
     * The spinner is hidden here too, so this works even without a hideLoading call first.
     */
    override fun showNoInternet() {
        findViewById<View>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.progress).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.VISIBLE
    }

    /**
     * This only records the result code for the caller and does not close the screen.
     */
    override fun successForOnce() {
        setResult(RESULT_SUCCESS_FOR_ONCE)
    }

    override fun successForMany() {
        setResult(RESULT_SUCCESS_FOR_MANY)
    }

    override fun showSnackbar(text: String) {
        Snackbar.make(findViewById<View>(R.id.root), text, Snackbar.LENGTH_SHORT)
                .show()
    }

    override fun showAlert(text: String) {
        DialogFactory.simpleDialog(this, text).show()
    }

    /**
     * Delegates to the inherited show(), leaving the three panels' visibility unchanged.
     */
    override fun showLoadingSecond() {
        show()
    }

    override fun hideLoadingSecond() {
        hide()
    }

    /**
     * The "AUTH" key opens AuthActivity for a result, and that result comes back through
     * onActivityResult.
     */
    override fun navigator(): Navigator? = BackNavigator(this)
            .addForwardWithResult("AUTH", AuthActivity::class.java)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded after the superclass has handled it, so the presenter sees the
        // result of the auth screen.
        presenter.onActivityResult(requestCode, resultCode, data)
    }
}
