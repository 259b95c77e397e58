/*
 * Info tab fragment: it inflates the info layout, keeps references to three text views and sends
 * taps on the about-service and right-holders entries to InfoDetailsPresenter. The presenter
 * pushes a version-and-date string back through showVersionAndDate. The view fields are filled in
 * onViewCreated, so a presenter call into the view before that point would hit uninitialized
 * properties.
 */
package com.tortador.megacom.streaming.presentation.ui.infodetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.infodetails.InfoDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.infodetails.InfoDetailsView
import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpFragment

class InfoFragment : BaseMvpFragment(), InfoDetailsView {

    private lateinit var date: TextView
    private lateinit var aboutService: TextView
    private lateinit var rightHolders: TextView

    @InjectPresenter
    lateinit var presenter: InfoDetailsPresenter

    companion object {
        fun newInstance() = InfoFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        date = view.findViewById(R.id.formatted_text)
        aboutService = view.findViewById(R.id.about_service)
        rightHolders = view.findViewById(R.id.rightholders)

        aboutService.setOnClickListener {
            presenter.openAboutService()
        }
        rightHolders.setOnClickListener {
            presenter.openRightHolders()
        }
    }

    override fun showVersionAndDate(info: String) {
        date.text = info
    }
}
