/*
 * Shows the about screen from activity_about_funtone and makes its toolbar the support action bar.
 * The toolbar's navigation button does not finish the activity itself; it calls back() on the
 * presenter that Moxy injects, so leaving this screen is decided there.
 */
package com.tortador.megacom.streaming.presentation.ui.infodetails

import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.arellomobile.mvp.presenter.InjectPresenter
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.infodetails.AboutFuntonePresenter
import com.tortador.megacom.streaming.presentation.mvp.infodetails.AboutFuntoneView
import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpActivity

class AboutFuntoneActivity : BaseMvpActivity(), AboutFuntoneView {
    @InjectPresenter
    lateinit var presenter: AboutFuntonePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_funtone)
        initToolbar()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }
    }
}
