/*
 * Shows the radio hits list under the main_radio_hit title. onCreate starts the first load, and
 * the retry button reloads it without an argument. Distinct values from the list's scroll
 * observable request more through the same presenter method. Toggling and shuffling pass the
 * RADIO_HITS queue id with that title.
 */
package com.tortador.megacom.streaming.presentation.ui.melodylistdetails

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView

import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.ui.global.player.CustomQueueIds

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class RadioHitsActivity : AbsListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.loadRadioHits()
    }

    override fun initToolbar() {
        val toolbar = findViewById<Toolbar>(kg.megacom.music.R.id.toolbar)
        toolbar.title = getString(R.string.main_radio_hit)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }

        findViewById<TextView>(R.id.retry).setOnClickListener {
            presenter.loadRadioHits()
        }
    }

    /**
     * A scroll value equal to the last one is filtered out before it can start a duplicate load;
     * the presenter is called on the main thread.
     */
    override fun disposable(): Disposable {
        val recycler = findViewById<RecyclerView>(R.id.tracks)
        return getScrollObservable(recycler)
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe { presenter.loadRadioHits(it) }
    }

    override fun toggleMelody(position: Int) {
        presenter.toggleMelody(position, CustomQueueIds.RADIO_HITS.id,
                getString(R.string.main_radio_hit))
    }

    override fun shuffle() {
        presenter.shuffle(CustomQueueIds.RADIO_HITS.id, getString(R.string.main_radio_hit))
    }
}
