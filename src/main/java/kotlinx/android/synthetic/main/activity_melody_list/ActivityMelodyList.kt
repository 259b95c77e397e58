/*
 * Typed lookups for the melody list layout: the track list, the action button, and the progress,
 * offline and player views. Each read repeats findViewById, so the activity must have set this
 * layout first.
 */
package kotlinx.android.synthetic.main.activity_melody_list

import android.app.Activity
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.ui.global.views.PlayerView

/*
 * The views of R.layout.activity_melody_list that AbsListActivity reads,
 * looked up inside an activity.
 */

val Activity.content: View
    get() = findViewById<View>(R.id.content)

val Activity.tracks: RecyclerView
    get() = findViewById<RecyclerView>(R.id.tracks)

val Activity.fab: FloatingActionButton
    get() = findViewById<FloatingActionButton>(R.id.fab)

val Activity.progress: View
    get() = findViewById<View>(R.id.progress)

val Activity.no_internet: View
    get() = findViewById<View>(R.id.no_internet)

/**
 * Same id name as in the home and collection packages. Only the imported package decides which of
 * these properties is in use.
 */
val Activity.player_view: PlayerView
    get() = findViewById<PlayerView>(R.id.player_view)
