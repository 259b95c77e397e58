/*
 * Typed lookups for the music queue layout. Unlike the other activity layouts here, its ids carry
 * a music_queue_ prefix, apart from toolbar and music_list. Each read calls findViewById again on
 * the activity's current content.
 */
package kotlinx.android.synthetic.main.activity_music_queue

import android.app.Activity
import android.support.design.widget.AppBarLayout
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.tortador.megacom.streaming.R

/*
 * The views of R.layout.activity_music_queue that MusicQueueActivity reads,
 * looked up inside an activity.
 */

val Activity.toolbar: Toolbar
    get() = findViewById<Toolbar>(R.id.toolbar)

val Activity.music_queue_app_bar: AppBarLayout
    get() = findViewById<AppBarLayout>(R.id.music_queue_app_bar)

val Activity.music_queue_title_layout: View
    get() = findViewById<View>(R.id.music_queue_title_layout)

/**
 * The title and subtitle are separate TextViews here, whereas the collection and playlist packages
 * expose only a subtitle.
 */
val Activity.music_queue_title: TextView
    get() = findViewById<TextView>(R.id.music_queue_title)

val Activity.music_queue_subtitle: TextView
    get() = findViewById<TextView>(R.id.music_queue_subtitle)

val Activity.music_queue_fab: FloatingActionButton
    get() = findViewById<FloatingActionButton>(R.id.music_queue_fab)

/**
 * A RecyclerView under music_list, not tracks as in the other list layouts.
 */
val Activity.music_list: RecyclerView
    get() = findViewById<RecyclerView>(R.id.music_list)
