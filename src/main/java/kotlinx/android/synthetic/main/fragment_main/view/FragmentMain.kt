/*
 * Typed lookups on the root view inflated from the main fragment layout: banners, several
 * horizontal lists with their "all" links, charts, genres and the loading and offline views. As
 * View extensions they search the receiver's subtree, so they must be called on that inflated root
 * or on one of its ancestors. Each read walks the tree again, so code that touches a view often
 * should keep the result.
 */
package kotlinx.android.synthetic.main.fragment_main.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tortador.megacom.streaming.R

/*
 * The views of R.layout.fragment_main that MainFragment reads,
 * looked up on the view inflated from it.
 */

val View.content: View
    get() = findViewById<View>(R.id.content)

val View.hot_hits_block: View
    get() = findViewById<View>(R.id.hot_hits_block)

/**
 * The four banners are distinct ImageView ids, addressed one by one rather than by index.
 */
val View.banner_1: ImageView
    get() = findViewById<ImageView>(R.id.banner_1)

val View.banner_2: ImageView
    get() = findViewById<ImageView>(R.id.banner_2)

val View.banner_3: ImageView
    get() = findViewById<ImageView>(R.id.banner_3)

val View.banner_4: ImageView
    get() = findViewById<ImageView>(R.id.banner_4)

/**
 * Each rv_ list is typed RecyclerView. A different view class under the same id would fail the
 * cast when read.
 */
val View.rv_news: RecyclerView
    get() = findViewById<RecyclerView>(R.id.rv_news)

val View.all_news: View
    get() = findViewById<View>(R.id.all_news)

val View.rv_collections: RecyclerView
    get() = findViewById<RecyclerView>(R.id.rv_collections)

val View.all_collection: View
    get() = findViewById<View>(R.id.all_collection)

val View.banner_djooky_1: View
    get() = findViewById<View>(R.id.banner_djooky_1)

val View.banner_djooky_2: View
    get() = findViewById<View>(R.id.banner_djooky_2)

val View.rv_listening: RecyclerView
    get() = findViewById<RecyclerView>(R.id.rv_listening)

val View.all_tracks: View
    get() = findViewById<View>(R.id.all_tracks)

val View.rv_albums: RecyclerView
    get() = findViewById<RecyclerView>(R.id.rv_albums)

val View.chart_1: View
    get() = findViewById<View>(R.id.chart_1)

val View.chart_2: View
    get() = findViewById<View>(R.id.chart_2)

val View.chart_3: View
    get() = findViewById<View>(R.id.chart_3)

val View.rv_artists: RecyclerView
    get() = findViewById<RecyclerView>(R.id.rv_artists)

val View.all_artist: View
    get() = findViewById<View>(R.id.all_artist)

/**
 * The genre entries are TextViews, so their labels can be set through text. There are five
 * separate ids.
 */
val View.genre_1: TextView
    get() = findViewById<TextView>(R.id.genre_1)

val View.genre_2: TextView
    get() = findViewById<TextView>(R.id.genre_2)

val View.genre_3: TextView
    get() = findViewById<TextView>(R.id.genre_3)

val View.genre_4: TextView
    get() = findViewById<TextView>(R.id.genre_4)

val View.genre_5: TextView
    get() = findViewById<TextView>(R.id.genre_5)

val View.show_all: View
    get() = findViewById<View>(R.id.show_all)

/**
 * Same names as in the artists fragment package. Which one applies depends only on the import.
 */
val View.progress: View
    get() = findViewById<View>(R.id.progress)

val View.no_internet: View
    get() = findViewById<View>(R.id.no_internet)

val View.retry: TextView
    get() = findViewById<TextView>(R.id.retry)
