/*
 * Shows a paged tutorial whose Next button steps through the pager's pages and asks the presenter
 * to start home once it passes the last page, as Skip does at any time. onCreate only runs
 * presenter setup, while the layout and button listeners are built later in lazyInitUi. Those
 * listeners read viewPager, so lazyInitUi must have run before any click. navigator supplies the
 * Navigator that pairs the "HOME" key with HomeActivity.
 */
package com.tortador.megacom.streaming.presentation.ui.tutorialdetails

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.global.routing.navigator.NavigatorExt
import com.tortador.megacom.streaming.presentation.mvp.tutorialdetails.TutorialDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.tutorialdetails.TutorialDetailsView
import com.tortador.megacom.streaming.presentation.ui.global.AbsBaseHelperActivity
import com.tortador.megacom.streaming.presentation.ui.homedetails.HomeActivity
import ru.terrakok.cicerone.Navigator

class SplashScreenActivity : AbsBaseHelperActivity(), TutorialDetailsView {
    @InjectPresenter
    lateinit var presenter: TutorialDetailsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.checkFirstStart()
        presenter.clearDialogLimit()
    }

    override fun lazyInitUi() {
        setContentView(R.layout.activity_splash_screen)

        initComponents()
    }

    override fun initComponents() {
        super.initComponents()

        // viewPager and dotArray are assigned first, so both are set when prepareViewPager runs.
        viewPager = findViewById(R.id.view_pager)
        dotArray = arrayOf<ImageView>(findViewById(R.id.circle1), findViewById(R.id.circle2))
        prepareViewPager()

        val btnSkip: Button = findViewById(R.id.btn_skip)
        val btnNext: Button = findViewById(R.id.btn_next)

        btnSkip.setOnClickListener { presenter.startHome() }
        btnNext.setOnClickListener {
            // Example: with a two-page adapter, Next on page 0 moves to page 1. On page 1,
            // nextItem is 2 and hasNext is false, so startHome is called instead.
            val nextItem = viewPager!!.currentItem + 1
            if (hasNext(nextItem)) {
                viewPager!!.currentItem = nextItem
            } else {
                presenter.startHome()
            }
        }
    }

    /**
     * True while item is below the adapter's page count, and throws if viewPager or its adapter is
     * still null.
     */
    private fun hasNext(item: Int): Boolean = item < viewPager!!.adapter!!.count

    override fun navigator(): Navigator? {
        return NavigatorExt(this).addForwardAsNewTask("HOME", HomeActivity::class.java)
    }
}
