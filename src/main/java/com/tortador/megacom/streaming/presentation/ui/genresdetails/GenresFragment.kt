/*
 * Shows genres as a vertical list and switches between the progress, content and no_internet
 * panels as the presenter calls the view methods. Retry and item taps go back to the presenter
 * through loadContent and openGenre. Every method uses view!!, so each call needs the fragment's
 * view to exist, from onViewCreated until that view is destroyed.
 */
package com.tortador.megacom.streaming.presentation.ui.genresdetails

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.genresdetails.GenresDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.genresdetails.GenresDetailsView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.GenresDataUIModel
import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpFragment
import com.tortador.megacom.streaming.presentation.ui.global.adapters.GenresAdapter

class GenresFragment : BaseMvpFragment(), GenresDetailsView {
    /**
     * The binder assigns this before use, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @InjectPresenter(type = PresenterType.GLOBAL, tag = "genres")
    lateinit var presenter: GenresDetailsPresenter

    companion object {
        fun newInstance(): GenresFragment {
            return GenresFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // fragment_genres must contain the content, retry, progress and no_internet ids that the
        // other methods look up.
        return inflater.inflate(R.layout.fragment_genres, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<RecyclerView>(R.id.content).layoutManager = LinearLayoutManager(context)
        this.view!!.findViewById<TextView>(R.id.retry)
                .setOnClickListener { presenter.loadContent() }
    }

    /**
     * The progress view is left unchanged here, so it stays visible until hideLoading or
     * showNoInternet runs. Each call builds a new adapter whose callback forwards the tapped genre
     * to openGenre.
     */
    override fun showContent(uiModel: GenresDataUIModel) {
        view!!.findViewById<View>(R.id.content).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.no_internet).visibility = View.GONE
        view!!.findViewById<RecyclerView>(R.id.content).adapter =
                GenresAdapter(uiModel.genres) { presenter.openGenre(it) }
        view!!.findViewById<RecyclerView>(R.id.content).adapter.notifyDataSetChanged()
    }

    /**
     * Hides content and no_internet so that only progress shows.
     */
    override fun showLoading() {
        view!!.findViewById<View>(R.id.progress).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.content).visibility = View.GONE
        view!!.findViewById<View>(R.id.no_internet).visibility = View.GONE
    }

    override fun hideLoading() {
        view!!.findViewById<View>(R.id.progress).visibility = View.GONE
    }

    /**
     * Leaves only no_internet visible, and its retry control calls loadContent.
     */
    override fun showNoInternet() {
        view!!.findViewById<View>(R.id.content).visibility = View.GONE
        view!!.findViewById<View>(R.id.progress).visibility = View.GONE
        view!!.findViewById<View>(R.id.no_internet).visibility = View.VISIBLE
    }

}
