/*
 * Pager adapter for the sign-in screen, with two pages in fixed order. AuthFragment sits at
 * position 0, titled with R.string.enter, and WhyRegFragment sits at position 1, titled with
 * R.string.registration.
 */
package com.tortador.megacom.streaming.presentation.ui.authdetails

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpFragment

class AuthPagerAdapter(private val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * The array is created once per adapter, so getItem returns the same instances each time, and
     * the count and titles follow this order.
     */
    var fragments: Array<BaseMvpFragment> = arrayOf(AuthFragment.newInstance(), WhyRegFragment.newInstance())
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> context.resources.getString(R.string.enter)
            // Any position other than 0 or 1 has no title.
            1 -> context.resources.getString(R.string.registration)
            else -> null
        }
    }
}
