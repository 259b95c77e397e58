/*
 * Shows a paged list of artists and is driven by an MVP presenter through the ArtistsDetailsView
 * callbacks. The presenter calls showLoading, showContent, showContentMore and the error
 * callbacks. showContent installs a fresh adapter and subscribes to a scroll stream that asks the
 * presenter for more items whenever the bottom of the list is reached, and showContentMore appends
 * what comes back. finishLoadingMore cancels that subscription, which also detaches the scroll
 * listener. The layout manager is set in onViewCreated and must exist before the scroll listener
 * reads it.
 */
package com.tortador.megacom.streaming.presentation.ui.artistsdetails

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.artistsdetails.ArtistsDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.artistsdetails.ArtistsDetailsView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.ArtistsDataUIModel
import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpFragment
import com.tortador.megacom.streaming.presentation.ui.global.adapters.ArtistWithLetterAdapter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_artists.view.*

class ArtistsFragment : BaseMvpFragment(), ArtistsDetailsView {


    private lateinit var adapter: ArtistWithLetterAdapter
    // Subscription created in showContent; disposing it removes the scroll listener through the
    // emitter's cancellable, which stops further page requests.
    private lateinit var trackListBottomListener: Disposable

    // Read by the scroll listener to find the last fully visible row, so it must be the same
    // manager that is set on the list.
    lateinit var layoutManager: LinearLayoutManager

    // GLOBAL type with the tag "artist" lets the MVP library keep one presenter under that tag;
    // the generated binder fills this field.
    @InjectPresenter(type = PresenterType.GLOBAL, tag = "artist")
    lateinit var presenter: ArtistsDetailsPresenter

    companion object {
        fun newInstance(): ArtistsFragment = ArtistsFragment()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_artists, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutManager = LinearLayoutManager(context)
        this.view.content.layoutManager = layoutManager
        // Retry calls loadContent with no count, unlike the scroll stream, which passes the
        // current item count.
        this.view.retry.setOnClickListener { presenter.loadContent() }
    }

    override fun showContent(model: ArtistsDataUIModel) {
        view.content.visibility = VISIBLE
        view.no_internet.visibility = GONE
        // A new adapter replaces any previous one, so content shown here resets the list instead
        // of appending to it; item clicks go to the presenter.
        adapter = ArtistWithLetterAdapter(model.artists.toMutableList(), { presenter.openArtist(it) })
        view.content.adapter = adapter
        view.content.adapter.notifyDataSetChanged()
        // Subscribed only after the adapter is set, because the scroll stream reads the adapter's
        // item count as soon as it is subscribed.
        trackListBottomListener = disposable()
    }

    override fun showLoadingMore() {
        view.progress.visibility = VISIBLE
    }

    override fun hideLoadingMore() {
        view.progress.visibility = GONE
    }

    override fun showContentMore(artistsDataUIModel: ArtistsDataUIModel) {
        // Appending raises the item count, which lets the next bottom-of-list emission pass
        // distinctUntilChanged.
        adapter.addAll(artistsDataUIModel.artists.toMutableList())
    }

    override fun finishLoadingMore() {
        // After this, scrolling no longer requests pages until showContent subscribes again.
        trackListBottomListener.dispose()
    }

    override fun showLoading() {
        view.progress.visibility = VISIBLE
        view.content.visibility = GONE
        view.no_internet.visibility = GONE
    }

    // Passes the item count to the presenter as the size already loaded. distinctUntilChanged
    // drops repeats: with 20 items, every scroll event at the bottom emits 20, but only the first
    // reaches the presenter until more items raise the count to 40.
    fun disposable(): Disposable = getScrollObservable(view.content)
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .subscribe { count -> presenter.loadContent(count) }


    // Emits the item count each time the list is scrolled to its last item
    protected fun getScrollObservable(recyclerView: RecyclerView): Observable<Int> {
        return Observable.create({ emitter ->

            val listener = object : RecyclerView.OnScrollListener () {
                override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {

                    if (!emitter.isDisposed) {
                        val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()
                        val itemCount = recyclerView!!.adapter.itemCount

                        // Fires when the last fully visible position is the final index or beyond,
                        // for example position 19 of 20 items.
                        if (lastVisible >= itemCount - 1) {
                            emitter.onNext(itemCount)
                        }
                    }
                }
            }

            recyclerView.addOnScrollListener(listener)

            // Disposing the subscription detaches the listener, so the list no longer holds the
            // emitter.
            emitter.setCancellable { recyclerView.removeOnScrollListener(listener) }

            // An empty list cannot scroll, so 0 is emitted at once to request the first page.
            if (recyclerView.adapter.itemCount == 0) {
                emitter.onNext(0)
            }
        })
    }

    // Short notice for a lost connection; the list stays as it is.
    override fun showErrorDialog() {
        Snackbar.make(view.content, R.string.internet_off, Snackbar.LENGTH_SHORT).show()
    }

    override fun hideLoading() {
        view.progress.visibility = GONE
    }

    // Hides the list and the spinner so only the no-internet view with its retry button shows.
    override fun showNoInternet() {
        view.content.visibility = GONE
        view.progress.visibility = GONE
        view.no_internet.visibility = VISIBLE
    }

    override fun showSnackbar(text: String) {
        Snackbar.make(view.content, text, Snackbar.LENGTH_LONG).show()
    }

    override fun setTitle(title: String, subtitle: String) {
        TODO("not implemented")
    }

    override fun updatePlayerProgress(progress: Int) {
        TODO("not implemented")
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        TODO("not implemented")
    }

    override fun setPLaying(isPLaying: Boolean) {
        TODO("not implemented")
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        TODO("not implemented")
    }

    override fun showAuthDialog(target: Int) {
        TODO("not implemented")
    }
}
