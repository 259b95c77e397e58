/*
 * Shows the now-listening list, titled from the top_100_melodies string resource. The first load
 * comes from onCreate, and the retry button repeats it. Further loads follow each new value from
 * the list's scroll observable. Track taps and shuffle identify this queue by the NOW_LISTENING id
 * and the same title.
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

class NowListeningActivity : AbsListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.loadNowListening()
    }

    override fun initToolbar() {
        val toolbar = findViewById<Toolbar>(kg.megacom.music.R.id.toolbar)
        toolbar.title = getString(R.string.top_100_melodies)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }

        findViewById<TextView>(R.id.retry).setOnClickListener {
            presenter.loadNowListening()
        }
    }

    /**
     * Only scroll values that differ from the previous one reach the presenter, and they reach it
     * on the main thread. The caller holds the returned Disposable.
     */
    override fun disposable(): Disposable {
        val recycler = findViewById<RecyclerView>(R.id.tracks)
        return getScrollObservable(recycler)
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe { presenter.loadNowListening(it) }
    }

    /**
     * The queue id and title must match the ones shuffle passes, so both actions refer to one
     * queue.
     */
    override fun toggleMelody(position: Int) {
        presenter.toggleMelody(position, CustomQueueIds.NOW_LISTENING.id, getString(R.string.top_100_melodies))
    }

    override fun shuffle() {
        presenter.shuffle(CustomQueueIds.NOW_LISTENING.id, getString(R.string.top_100_melodies))
    }
}
