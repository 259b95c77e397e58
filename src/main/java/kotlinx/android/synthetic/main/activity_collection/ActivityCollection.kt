/*
 * Typed shortcuts to the collection layout's views. Each one is resolved by findViewById on every
 * read rather than kept in a field. Names such as toolbar, content, tracks and progress also
 * appear in other layout packages, so a caller imports only the package of the layout it has set.
 * If a view of another class sits under one of these ids, the cast fails when its property is
 * read.
 */
package kotlinx.android.synthetic.main.activity_collection

import android.app.Activity
import android.support.design.widget.AppBarLayout
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.ui.global.views.PlayerView

/*
 * The views of R.layout.activity_collection that CompilationActivity reads,
 * looked up inside an activity.
 */

val Activity.toolbar: Toolbar
    get() = findViewById<Toolbar>(R.id.toolbar)

val Activity.app_bar: AppBarLayout
    get() = findViewById<AppBarLayout>(R.id.app_bar)

val Activity.title_layout: View
    get() = findViewById<View>(R.id.title_layout)

val Activity.image: ImageView
    get() = findViewById<ImageView>(R.id.image)

val Activity.subtitle: TextView
    get() = findViewById<TextView>(R.id.subtitle)

val Activity.content: View
    get() = findViewById<View>(R.id.content)

/**
 * The type is RecyclerView, so the read works only if the layout puts a RecyclerView under tracks.
 * The same holds for genre_artists below.
 */
val Activity.tracks: RecyclerView
    get() = findViewById<RecyclerView>(R.id.tracks)

val Activity.genre_artists: RecyclerView
    get() = findViewById<RecyclerView>(R.id.genre_artists)

val Activity.fab: FloatingActionButton
    get() = findViewById<FloatingActionButton>(R.id.fab)

val Activity.progress: View
    get() = findViewById<View>(R.id.progress)

val Activity.no_internet: View
    get() = findViewById<View>(R.id.no_internet)

val Activity.retry: TextView
    get() = findViewById<TextView>(R.id.retry)

val Activity.player_view: PlayerView
    get() = findViewById<PlayerView>(R.id.player_view)
