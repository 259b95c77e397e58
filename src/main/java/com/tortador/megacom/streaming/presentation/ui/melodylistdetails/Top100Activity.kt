/*
 * Shows the top-hundred track list on top of the shared list activity. Creation starts the first
 * load, the toolbar back arrow and the retry button go to the presenter, and scroll events from
 * the tracks list ask it for further loads. Toggling a track and shuffling both pass the TOP_100
 * queue id and the localized top-hundred title, so the presenter can build the matching queue.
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

class Top100Activity : AbsListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.loadTopOneHundred()
    }

    override fun initToolbar() {
        findViewById<Toolbar>(kg.megacom.music.R.id.toolbar).let {
            it.title = getString(R.string.main_top_hundred)
            setSupportActionBar(it)
            it.setNavigationOnClickListener {
                presenter.back()
            }
        }
        findViewById<TextView>(R.id.retry).setOnClickListener { presenter.loadTopOneHundred() }
    }

    /**
     * distinctUntilChanged drops a scroll value equal to the previous one, so the same load
     * request is not sent twice in a row.
     */
    override fun disposable(): Disposable {
        return getScrollObservable(findViewById<RecyclerView>(R.id.tracks))
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe {
                    presenter.loadTopOneHundred(it)
                }
    }

    override fun toggleMelody(position: Int) {
        presenter.toggleMelody(position, CustomQueueIds.TOP_100.id, getString(R.string.main_top_hundred))
    }

    override fun shuffle() {
        presenter.shuffle(CustomQueueIds.TOP_100.id, getString(R.string.main_top_hundred))
    }
}
