/*
 * Hosts the sign-in screen: a toolbar, a why button, and a tab strip bound to a pager holding the
 * sign-in and registration pages. User actions go to AuthDetailsPresenter, which the MVP library
 * injects through the binder in this package. navigator supplies the navigator used for this
 * screen's routing.
 */
package com.tortador.megacom.streaming.presentation.ui.authdetails

import android.os.Bundle

import com.arellomobile.mvp.presenter.InjectPresenter
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.authdetails.AuthDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.authdetails.AuthDetailsView
import com.tortador.megacom.streaming.presentation.mvp.global.routing.navigator.BackNavigator
import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpActivity
import com.tortador.megacom.streaming.presentation.ui.tutorialdetails.WhyRegisterActivity
import kotlinx.android.synthetic.main.activity_auth.*

import ru.terrakok.cicerone.Navigator

class AuthActivity : BaseMvpActivity(), AuthDetailsView {

    @InjectPresenter
    lateinit var presenter: AuthDetailsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initToolbar and initView, because they reach toolbar, why,
        // viewpager and tabs through synthetic view properties.
        setContentView(R.layout.activity_auth)

        initToolbar()
        initView()
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }
    }

    private fun initView() {
        why.setOnClickListener {
            presenter.openWhyRegister()
        }

        viewpager.adapter = AuthPagerAdapter(this, supportFragmentManager)
        // The tabs take their count and titles from the adapter, so the adapter is attached first.
        tabs.setupWithViewPager(viewpager)
    }

    /**
     * Adds WhyRegisterActivity as the forward target for the TUTORIAL key on top of BackNavigator.
     */
    override fun navigator(): Navigator? = BackNavigator(this)
            .addForward("TUTORIAL", WhyRegisterActivity::class.java)
}
