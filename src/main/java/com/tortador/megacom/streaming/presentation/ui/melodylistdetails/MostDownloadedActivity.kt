/*
 * Lists the most downloaded melodies, titled from the main_downloads string. onCreate starts the
 * first load, and the retry button repeats it the same way. Each new scroll value requests more
 * through the same presenter method. Track taps and shuffle pass the MOST_DOWNLOADED queue id with
 * that title.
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

class MostDownloadedActivity : AbsListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.loadMostDownloaded()
    }

    override fun initToolbar() {
        val toolbar = findViewById<Toolbar>(kg.megacom.music.R.id.toolbar)
        toolbar.title = getString(R.string.main_downloads)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }

        findViewById<TextView>(R.id.retry).setOnClickListener {
            presenter.loadMostDownloaded()
        }
    }

    /**
     * distinctUntilChanged keeps a repeated scroll value from issuing the same load twice;
     * observeOn moves the presenter call to the main thread.
     */
    override fun disposable(): Disposable {
        val recycler = findViewById<RecyclerView>(R.id.tracks)
        return getScrollObservable(recycler)
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe { presenter.loadMostDownloaded(it) }
    }

    /**
     * The tapped position is passed with the same id and title that shuffle uses.
     */
    override fun toggleMelody(position: Int) {
        presenter.toggleMelody(position, CustomQueueIds.MOST_DOWNLOADED.id,
                getString(R.string.main_downloads))
    }

    override fun shuffle() {
        presenter.shuffle(CustomQueueIds.MOST_DOWNLOADED.id, getString(R.string.main_downloads))
    }
}
