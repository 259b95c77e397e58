/*
 * Typed lookups for the home layout's drawer, navigation menu, app bar and player views. Each read
 * goes through findViewById on the activity again. Because they are extensions on Activity, any
 * activity could call them, but they find views only in one whose content is this layout.
 */
package kotlinx.android.synthetic.main.activity_home

import android.app.Activity
import android.support.design.widget.AppBarLayout
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.Toolbar
import android.view.View
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.ui.global.views.PlayerView

/*
 * The views of R.layout.activity_home that HomeActivity reads,
 * looked up inside an activity.
 */

val Activity.drawer_layout: DrawerLayout
    get() = findViewById<DrawerLayout>(R.id.drawer_layout)

val Activity.nav_view: NavigationView
    get() = findViewById<NavigationView>(R.id.nav_view)

val Activity.appbar_layout: AppBarLayout
    get() = findViewById<AppBarLayout>(R.id.appbar_layout)

val Activity.toolbar: Toolbar
    get() = findViewById<Toolbar>(R.id.toolbar)

val Activity.search_music: View
    get() = findViewById<View>(R.id.search_music)

val Activity.content: View
    get() = findViewById<View>(R.id.content)

val Activity.player_wrapper: View
    get() = findViewById<View>(R.id.player_wrapper)

/**
 * PlayerView is one of this app's classes, so the layout must declare that custom view under
 * player_view. A plain View there fails the cast on read.
 */
val Activity.player_view: PlayerView
    get() = findViewById<PlayerView>(R.id.player_view)
