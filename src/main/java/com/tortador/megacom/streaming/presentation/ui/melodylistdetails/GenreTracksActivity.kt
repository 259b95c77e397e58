/*
 * Shows the tracks of one genre, identified by an id and title read from the launching intent's
 * extras. onCreate starts the first load, and the retry button repeats it. Values from the list's
 * scroll observable request further loads. Toggling and shuffling hand the presenter this genre's
 * id and title as the queue identity.
 */
package com.tortador.megacom.streaming.presentation.ui.melodylistdetails

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView

import com.tortador.megacom.streaming.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class GenreTracksActivity : AbsListActivity() {

    /**
     * Stays 0 until readArgs runs; every load and queue call in this class passes it.
     */
    var id: Long = 0
    lateinit var title: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.loadGenreMelodies(id)
    }

    override fun readArgs() {
        id = intent.extras.getLong("id")
        title = intent.extras.getString("title")
    }

    override fun initToolbar() {
        val toolbar = findViewById<Toolbar>(kg.megacom.music.R.id.toolbar)
        toolbar.title = title
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }

        findViewById<TextView>(R.id.retry).setOnClickListener {
            presenter.loadGenreMelodies(id)
        }
    }

    /**
     * Consecutive equal scroll values are dropped, so one value never triggers two loads in a row;
     * each presenter call runs on the Android main thread.
     */
    override fun disposable(): Disposable {
        val recycler = findViewById<RecyclerView>(R.id.tracks)
        return getScrollObservable(recycler)
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe { presenter.loadGenreMelodies(id, it) }
    }

    override fun toggleMelody(position: Int) {
        presenter.toggleMelody(position, id, title)
    }

    override fun shuffle() {
        presenter.shuffle(id, title)
    }
}
