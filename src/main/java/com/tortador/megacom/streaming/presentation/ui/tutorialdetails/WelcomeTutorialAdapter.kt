/*
 * Supplies the two welcome slides to a ViewPager, inflating each slide layout when its page is
 * requested. The inflated View itself is used as the page key, so instantiation, the identity
 * check and removal all work on that same View object.
 */
package com.tortador.megacom.streaming.presentation.ui.tutorialdetails

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tortador.megacom.streaming.R

class WelcomeTutorialAdapter(context: Context) : PagerAdapter() {
    private val layouts = intArrayOf(
            R.layout.view_welcome_slide_1,
            R.layout.view_welcome_slide_2)
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // attachToRoot is false because the view is added explicitly on the next line, and a
        // position outside 0..1 throws.
        val view = inflater.inflate(layouts[position], container, false)
        container.addView(view)
        return view
    }

    override fun getCount(): Int {
        return layouts.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Identity comparison works because instantiateItem returns the view as its own key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }
}
