/*
 * Lists all tracks found for a search text by filling in the hooks that AbsListActivity declares.
 * The text read from the intent drives the first load, the retries and the loads triggered by
 * scrolling. Toggling a track and shuffling both use the SEARCH custom queue.
 */
package com.tortador.megacom.streaming.presentation.ui.melodylistdetails

import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.ui.global.player.CustomQueueIds

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class AllSearchedTracksActivity : AbsListActivity() {
    lateinit var text: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // text must already be set by readArgs at this point; reading the lateinit property before
        // that throws.
        presenter.loadAllSearchedMelodies(text)
    }

    override fun readArgs() {
        // Expects both the extras bundle and the "text" entry; a missing bundle fails the !!
        // check.
        text = intent!!.extras!!.getString("text")
    }

    override fun initToolbar() {

        val toolbar = findViewById<Toolbar>(kg.megacom.music.R.id.toolbar)
        toolbar.title = getString(R.string.search_all_tracks)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
        findViewById<TextView>(R.id.retry).setOnClickListener { presenter.loadAllSearchedMelodies(text) }
        // This list hides the floating action button.
        findViewById<FloatingActionButton>(R.id.fab).visibility=View.GONE
    }

    /**
     * Each new value from the list's scroll stream starts another search load with that value.
     * distinctUntilChanged drops a value equal to the one before it, so the same value never
     * requests twice in a row.
     */
    override fun disposable(): Disposable {
        return getScrollObservable(findViewById<RecyclerView>(R.id.tracks))
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe { presenter.loadAllSearchedMelodies(text, it) }
    }

    override fun toggleMelody(position: Int) {
        presenter.toggleMelodyForSearched(position, CustomQueueIds.SEARCH.id)
    }

    override fun shuffle() {
        presenter.shuffle(CustomQueueIds.SEARCH.id, getString(R.string.m_queue_now_playing))
    }
}
