/*
 * Shows the hot hits list under a title taken from string resources. onCreate starts the first
 * load, and the retry button repeats it with no argument. Values from the list's scroll observable
 * go to the same presenter method as an argument. Playback and shuffle name the queue by the
 * HOT_HITS id and the same title.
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

class HotHitsActivity : AbsListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.loadHotHitsMelodies()
    }

    override fun initToolbar() {
        val toolbar = findViewById<Toolbar>(kg.megacom.music.R.id.toolbar)
        toolbar.title = getString(R.string.hot_hits)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }

        findViewById<TextView>(R.id.retry).setOnClickListener {
            presenter.loadHotHitsMelodies()
        }
    }

    /**
     * The subscription is returned so its owner can dispose of it. Equal consecutive scroll values
     * are skipped, and each load call is made on the main thread.
     */
    override fun disposable(): Disposable {
        val recycler = findViewById<RecyclerView>(R.id.tracks)
        return getScrollObservable(recycler)
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe { presenter.loadHotHitsMelodies(it) }
    }

    override fun toggleMelody(position: Int) {
        presenter.toggleMelody(position, CustomQueueIds.HOT_HITS.id, getString(R.string.hot_hits))
    }

    override fun shuffle() {
        presenter.shuffle(CustomQueueIds.HOT_HITS.id, getString(R.string.hot_hits))
    }
}
