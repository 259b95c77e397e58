/*
 * Typed lookups for the playlist layout, which holds the broadest set of the activity packages:
 * app bar, editable name, four cover images, track list, and empty, progress and offline views.
 * Every property reads through findViewById each time and holds no reference. Each declared type
 * must match the view the layout places under its id.
 */
package kotlinx.android.synthetic.main.activity_playlist

import android.app.Activity
import android.support.design.widget.AppBarLayout
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.ui.global.views.PlayerView

/*
 * The views of R.layout.activity_playlist that PlaylistActivity reads,
 * looked up inside an activity.
 */

val Activity.toolbar: Toolbar
    get() = findViewById<Toolbar>(R.id.toolbar)

val Activity.app_bar: AppBarLayout
    get() = findViewById<AppBarLayout>(R.id.app_bar)

val Activity.title_layout: View
    get() = findViewById<View>(R.id.title_layout)

val Activity.retry: TextView
    get() = findViewById<TextView>(R.id.retry)

val Activity.tracks: RecyclerView
    get() = findViewById<RecyclerView>(R.id.tracks)

val Activity.fab: FloatingActionButton
    get() = findViewById<FloatingActionButton>(R.id.fab)

val Activity.subtitle: TextView
    get() = findViewById<TextView>(R.id.subtitle)

val Activity.name_parent: View
    get() = findViewById<View>(R.id.name_parent)

/**
 * The only EditText among the Activity-level properties in these packages. The other editable
 * fields are in the fragment_auth view package.
 */
val Activity.name: EditText
    get() = findViewById<EditText>(R.id.name)

/**
 * image1 to image4 are four separate ImageView ids, so code that fills them must address each one
 * by name rather than by index.
 */
val Activity.image1: ImageView
    get() = findViewById<ImageView>(R.id.image1)

val Activity.image2: ImageView
    get() = findViewById<ImageView>(R.id.image2)

val Activity.image3: ImageView
    get() = findViewById<ImageView>(R.id.image3)

val Activity.image4: ImageView
    get() = findViewById<ImageView>(R.id.image4)

val Activity.playlist_content: View
    get() = findViewById<View>(R.id.playlist_content)

/**
 * A separate empty_screen view sits alongside progress and no_internet, giving this layout one
 * more state view than the collection layout.
 */
val Activity.empty_screen: View
    get() = findViewById<View>(R.id.empty_screen)

val Activity.progress: View
    get() = findViewById<View>(R.id.progress)

val Activity.no_internet: View
    get() = findViewById<View>(R.id.no_internet)

val Activity.player_view: PlayerView
    get() = findViewById<PlayerView>(R.id.player_view)
