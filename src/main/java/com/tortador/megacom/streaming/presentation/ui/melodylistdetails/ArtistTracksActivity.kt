/*
 * Lists one artist's tracks by filling in AbsListActivity's hooks with the artist id and title
 * read from the intent. The id drives the first load, the retries and the scroll loads. Both id
 * and title go to the presenter when a track is toggled or the list is shuffled.
 */
package com.tortador.megacom.streaming.presentation.ui.melodylistdetails

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView

import com.tortador.megacom.streaming.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class ArtistTracksActivity : AbsListActivity() {

    /**
     * Stays 0 until readArgs runs, and Bundle.getLong also returns 0 when the "id" key is absent.
     */
    var id:Long = 0
    lateinit var title:String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.loadArtistMelodies(id)
    }

    override fun readArgs() {
        id = intent!!.extras!!.getLong("id")
        title = intent!!.extras!!.getString("title")
    }

    override fun initToolbar() {
        val toolbar = findViewById<Toolbar>(kg.megacom.music.R.id.toolbar)
        // The artist title is inserted into the artist_tracks_title format string.
        toolbar.title = getString( R.string.artist_tracks_title,title)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
        findViewById<TextView>(R.id.retry).setOnClickListener { presenter.loadArtistMelodies(id) }
    }

    /**
     * As in the search list, equal consecutive scroll values are dropped before each
     * loadArtistMelodies call.
     */
    override fun disposable(): Disposable {
        return getScrollObservable(findViewById<RecyclerView>(R.id.tracks))
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe { presenter.loadArtistMelodies(id,it) }
    }

    override fun toggleMelody(position: Int) {
        presenter.toggleMelody(position,id,title)
    }

    override fun shuffle() {
        presenter.shuffle(id,title)
    }
}
