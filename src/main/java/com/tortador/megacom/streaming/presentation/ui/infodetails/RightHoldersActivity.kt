/*
 * Screen that shows the right-holders layout under a toolbar whose back arrow hands control to
 * RightHoldersPresenter.back().
 */
package com.tortador.megacom.streaming.presentation.ui.infodetails

import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.arellomobile.mvp.presenter.InjectPresenter
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.infodetails.RightHoldersPresenter
import com.tortador.megacom.streaming.presentation.mvp.infodetails.RightHoldersView
import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpActivity

class RightHoldersActivity : BaseMvpActivity(), RightHoldersView {
    @InjectPresenter
    lateinit var presenter: RightHoldersPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rightholders)
        // This must follow setContentView, because the toolbar is looked up in the inflated
        // layout.
        initToolbar()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(kg.megacom.music.R.id.toolbar)
        setSupportActionBar(toolbar)
        // This is set after setSupportActionBar, which installs its own navigation handler, so
        // this one replaces it.
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }
    }
}
