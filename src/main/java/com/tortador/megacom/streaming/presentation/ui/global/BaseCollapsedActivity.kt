/*
 * Base activity that switches a collapsing app bar and its scrolling content on or off together.
 * setupAppbarScrolling toggles nested scrolling, expands or collapses the bar to match, and
 * installs a drag callback that reads the same flag.
 */
package com.tortador.megacom.streaming.presentation.ui.global

import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.view.View

abstract class BaseCollapsedActivity : BaseMvpActivity() {

    fun setupAppbarScrolling(content: View, appBarLayout: AppBarLayout, isEnabled: Boolean) {
        content.isNestedScrollingEnabled = isEnabled

        expandAppBar(appBarLayout, isEnabled)

        val params = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        // A behavior is created only when the layout params have none, so the cast below has a
        // behavior to work on.
        if (params.behavior == null) {
            params.behavior = AppBarLayout.Behavior()
        }

        val behavior = params.behavior as AppBarLayout.Behavior
        // Dragging the app bar is allowed only while scrolling is enabled
        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return isEnabled
            }
        })
    }

    fun expandAppBar(appBarLayout: AppBarLayout, expanded: Boolean) {
        expandAppBar(appBarLayout, expanded, true)
    }

    fun expandAppBar(appBarLayout: AppBarLayout, expanded: Boolean, isAnimated: Boolean) {
        appBarLayout.setExpanded(expanded, isAnimated)
    }
}
