/*
 * Turns AppBarLayout offset callbacks into a three-way State and a 0 to 1 fraction of the scroll
 * range, and passes both to onStateChanged. An offset equal to the last one seen is dropped, so
 * subclasses are only told when the offset changes.
 */
package com.tortador.megacom.streaming.presentation.ui.global.commons

import android.support.design.widget.AppBarLayout

/**
 * abstract class for AppBarLayout expanded, collapsed and idle state listener
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    companion object {
        val APP_BAR_STATE_ZERO = 0.0f
        val APP_BAR_STATE_HALF = 0.5f
        val APP_BAR_STATE_THREE_QUARTER = 0.75f
    }

    private var mLastSavedOffset: Int = 0

    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        if (offsetNotDetected(offset)) {
            return
        }

        // The offset is negative while the bar collapses, so the absolute ratio gives a fraction.
        // For example, an offset of -150 with a range of 300 gives 0.5.
        val offsetAlpha = Math.abs(offset.toFloat() / appBarLayout.totalScrollRange)
        // Only exactly 0 maps to EXPANDED and exactly 1 to COLLAPSED; every value in between
        // counts as IDLE.
        onStateChanged(appBarLayout, when (offsetAlpha) {
            APP_BAR_STATE_ZERO -> State.EXPANDED
            1f -> State.COLLAPSED
            else -> State.IDLE
        }, offsetAlpha)
    }

    /**
     * This check also stores the offset. Because the field starts at 0, a first callback with
     * offset 0 is ignored.
     */
    private fun offsetNotDetected(offset: Int): Boolean {
        if (mLastSavedOffset == offset) {
            return true
        }
        mLastSavedOffset = offset
        return false
    }

    /**
     * abstract callback to be implemented in inherited listener
     * @param value 0.0 : 1.0 representing value of appbar offset
     * */
    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State, value: Float)
}
