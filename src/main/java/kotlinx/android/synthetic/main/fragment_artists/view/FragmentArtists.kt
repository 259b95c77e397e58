package kotlinx.android.synthetic.main.fragment_artists.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.tortador.megacom.streaming.R

/*
 * The views of R.layout.fragment_artists that ArtistsFragment reads,
 * looked up on the view inflated from it.
 */

val View.content: RecyclerView
    get() = findViewById<RecyclerView>(R.id.content)

val View.progress: View
    get() = findViewById<View>(R.id.progress)

val View.no_internet: View
    get() = findViewById<View>(R.id.no_internet)

val View.retry: TextView
    get() = findViewById<TextView>(R.id.retry)
