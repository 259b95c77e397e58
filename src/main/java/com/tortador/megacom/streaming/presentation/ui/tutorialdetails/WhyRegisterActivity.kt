/*
 * Shows the why-register screen. onCreate sets the layout first, then wires the toolbar and the
 * two-dot pager, because both steps look up views that exist only after setContentView. The
 * toolbar's back arrow hands control to the presenter rather than finishing the activity directly.
 */
package com.tortador.megacom.streaming.presentation.ui.tutorialdetails

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.tutorialdetails.WhyRegisterDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.tutorialdetails.WhyRegisterDetailsView
import com.tortador.megacom.streaming.presentation.ui.global.AbsBaseHelperActivity

class WhyRegisterActivity : AbsBaseHelperActivity(), WhyRegisterDetailsView {
    @InjectPresenter
    lateinit var presenter: WhyRegisterDetailsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_why_register)

        initToolbar()
        initComponents()
    }

    private fun initToolbar() {
        // The toolbar id comes from kg.megacom.music.R rather than the imported R class.
        val toolbar: Toolbar = findViewById(kg.megacom.music.R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
    }

    override fun initComponents() {
        super.initComponents()
        // The pager and dot views are assigned first, so they are set when prepareViewPager runs.
        viewPager = findViewById(R.id.view_pager)
        dotArray = arrayOf<ImageView>(findViewById(R.id.circle1), findViewById(R.id.circle2))
        prepareViewPager()
    }

}
