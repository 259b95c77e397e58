/*
 * Base activity for tutorial-style screens that page through a ViewPager backed by
 * WelcomeTutorialAdapter and mark the current page with a row of dot images. Subclasses must
 * assign dotArray and viewPager and call initComponents before prepareViewPager, because
 * prepareViewPager dereferences both with !! and uses the adapter and drawables loaded there.
 */
package com.tortador.megacom.streaming.presentation.ui.global

import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.widget.ImageView

import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.ui.tutorialdetails.WelcomeTutorialAdapter

abstract class AbsBaseHelperActivity : BaseMvpActivity() {

    protected var dotArray: Array<ImageView>? = null
    protected var viewPager: ViewPager? = null

    private var active: Drawable? = null
    private var inactive: Drawable? = null

    private var adapter: WelcomeTutorialAdapter? = null

    protected open fun initComponents() {
        active = ContextCompat.getDrawable(this, R.drawable.circle_active)
        inactive = ContextCompat.getDrawable(this, R.drawable.circle_inactive)

        adapter = WelcomeTutorialAdapter(this)
    }

    protected fun prepareViewPager() {
        updateDotsColor(0)
        viewPager!!.adapter = adapter

        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // The dots are recolored on every scroll callback, using the page at the left edge
                // of the scroll, so the highlight can change before a swipe settles.
                updateDotsColor(position)
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }

    protected fun updateDotsColor(page: Int) {
        val length = dotArray!!.size

        // Exactly one dot, the one at index page, gets the active drawable; a page outside the
        // array's range leaves every dot inactive.
        for (i in 0..length - 1) {
            val pic: Drawable? = if (i == page) active else inactive
            dotArray!![i].setImageDrawable(pic)
        }
    }
}
