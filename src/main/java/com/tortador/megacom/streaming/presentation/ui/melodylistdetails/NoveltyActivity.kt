/*
 * Presents the novelty melodies under the novelties title. onCreate and the retry button both call
 * the presenter's load with no argument. Each distinct value from the list's scroll observable
 * calls that load again with the value. Toggling a track or shuffling uses the NOVELTY queue id
 * together with the title.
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

class NoveltyActivity : AbsListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.loadNoveltyMelodies()
    }

    override fun initToolbar() {
        val toolbar = findViewById<Toolbar>(kg.megacom.music.R.id.toolbar)
        toolbar.title = getString(R.string.novelties)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }

        findViewById<TextView>(R.id.retry).setOnClickListener {
            presenter.loadNoveltyMelodies()
        }
    }

    /**
     * A scroll value equal to the previous one is ignored, so paging cannot repeat the same
     * request back to back; delivery happens on the main thread.
     */
    override fun disposable(): Disposable {
        val recycler = findViewById<RecyclerView>(R.id.tracks)
        return getScrollObservable(recycler)
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe { presenter.loadNoveltyMelodies(it) }
    }

    override fun toggleMelody(position: Int) {
        presenter.toggleMelody(position, CustomQueueIds.NOVELTY.id, getString(R.string.novelties))
    }

    override fun shuffle() {
        presenter.shuffle(CustomQueueIds.NOVELTY.id, getString(R.string.novelties))
    }
}
