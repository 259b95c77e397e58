/*
 * Shows compilations as a vertical list and switches between three panels, progress, content and
 * no_internet, as the presenter calls the view methods. The retry control and taps on list items
 * go back to the presenter through loadContent and openCompilation. Every method reaches its views
 * through view!!, so each may be called only while the fragment's view exists, from onViewCreated
 * until that view is destroyed.
 */
package com.tortador.megacom.streaming.presentation.ui.compilationsdetails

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
import com.tortador.megacom.streaming.presentation.mvp.compilationsdetails.CompilationsDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.compilationsdetails.CompilationsDetailsView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.CompilationsDataUIModel
import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpFragment
import com.tortador.megacom.streaming.presentation.ui.global.adapters.CompilationAdapter

class CompilationsFragment : BaseMvpFragment(), CompilationsDetailsView {
    /**
     * The binder fills this in, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    @InjectPresenter(type = PresenterType.GLOBAL, tag = "compilation")
    lateinit var presenter: CompilationsDetailsPresenter

    companion object {
        fun newInstance(): CompilationsFragment {
            return CompilationsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated layout must contain the content, retry, progress and no_internet ids that
        // the other methods look up, or those lookups fail.
        return inflater.inflate(R.layout.fragment_collections, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout manager is set once here, while showContent only swaps adapters.
        this.view!!.findViewById<RecyclerView>(R.id.content).layoutManager = LinearLayoutManager(context)
        this.view!!.findViewById<TextView>(R.id.retry)
                .setOnClickListener { presenter.loadContent() }
    }

    /**
     * Leaves the progress view as it is, so only hideLoading or showNoInternet hide it. Each call
     * replaces the old adapter with a new one whose click callback passes the tapped item to
     * openCompilation.
     */
    override fun showContent(uiModel: CompilationsDataUIModel) {
        view!!.findViewById<View>(R.id.content).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.no_internet).visibility = View.GONE
        view!!.findViewById<RecyclerView>(R.id.content).adapter =
                CompilationAdapter(uiModel.compilations) { presenter.openCompilation(it) }
        view!!.findViewById<RecyclerView>(R.id.content).adapter.notifyDataSetChanged()
    }

    /**
     * Hides content and no_internet so that only the progress view is visible.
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
     * Leaves only the no_internet panel visible, and its retry control calls loadContent again.
     */
    override fun showNoInternet() {
        view!!.findViewById<View>(R.id.content).visibility = View.GONE
        view!!.findViewById<View>(R.id.progress).visibility = View.GONE
        view!!.findViewById<View>(R.id.no_internet).visibility = View.VISIBLE
    }

}
