/*
 * Extension properties that give an activity typed access to the auth layout's views by id. Each
 * read runs a fresh findViewById, so nothing is cached, and a lookup finds its view only once that
 * layout is the content view.
 */
package kotlinx.android.synthetic.main.activity_auth

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.View
import com.tortador.megacom.streaming.R

/*
 * The views of R.layout.activity_auth that AuthActivity reads,
 * looked up inside an activity.
 */

val Activity.toolbar: Toolbar
    get() = findViewById<Toolbar>(R.id.toolbar)

val Activity.why: View
    get() = findViewById<View>(R.id.why)

val Activity.tabs: TabLayout
    get() = findViewById<TabLayout>(R.id.tabs)

val Activity.viewpager: ViewPager
    get() = findViewById<ViewPager>(R.id.viewpager)
