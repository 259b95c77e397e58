/*
 * Builds a three-page pager of melodies, playlists and albums. Each page is a layout picked from
 * `layouts` by position. The page shows either an empty view or a RecyclerView with the matching
 * adapter, fed from `data` and the click listeners. The pages are the inflated views themselves.
 * The melody adapter is kept so playback state can be forwarded to it.
 */
package com.tortador.megacom.streaming.presentation.ui.musiclibrarydetails

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.MusicLibraryDataUIModel
import com.tortador.megacom.streaming.presentation.ui.global.adapters.AlbumMusicLibraryAdapter
import com.tortador.megacom.streaming.presentation.ui.global.adapters.MelodyExtendedAdapter
import com.tortador.megacom.streaming.presentation.ui.global.adapters.PlayListMusicLibraryAdapter

class MusicLibraryPagerAdapter(private val context: Context,
                               private val data: MusicLibraryDataUIModel,
                               private val melodyListener: (Int) -> Unit,
                               private val melodyMoreListener: (Int) -> Unit,
                               private val playlistListener: (Int) -> Unit,
                               private val albumListener: (Int) -> Unit,
                               private val albumMoreListener: (Int) -> Unit) : PagerAdapter() {
    /**
     * Order must match the MUSIC_LIBRARY_* constants (0 melodies, 1 playlists, 2 albums); getCount
     * returns its size, so the pager has 3 pages.
     */
    private val layouts = intArrayOf(R.layout.view_music_library_list_melodies,
            R.layout.view_music_library_list_playlists,
            R.layout.view_music_library_list_albums)
    private val inflater: LayoutInflater
    /**
     * Assigned only when the melodies page is instantiated with a non-empty list; stays null
     * otherwise, and a re-created melodies page replaces it.
     */
    private var melodyAdapter: MelodyExtendedAdapter? = null

    init {
        inflater = LayoutInflater.from(this.context)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // attachToRoot is false because the view is attached explicitly with container.addView
        // below.
        val view = inflater.inflate(layouts[position], container, false)

        val list = view.findViewById<RecyclerView>(kg.megacom.music.R.id.list)
        val emptyView = view.findViewById<View>(R.id.muslib_empty)

        list.layoutManager = LinearLayoutManager(context)

        // Each branch shows exactly one of emptyView and list, so an empty category never displays
        // a blank RecyclerView.
        when (position) {
            MUSIC_LIBRARY_MELODIES -> if (data.melodies.isEmpty()) {
                emptyView.visibility = View.VISIBLE
                list.visibility = View.GONE
            } else {
                emptyView.visibility = View.GONE
                list.visibility = View.VISIBLE
                melodyAdapter = MelodyExtendedAdapter(data.melodies, melodyListener, melodyMoreListener)
                list.adapter = melodyAdapter
            }
            MUSIC_LIBRARY_PLAYLISTS -> if (data.playlists.isEmpty()) {
                emptyView.visibility = View.VISIBLE
                list.visibility = View.GONE
            } else {
                emptyView.visibility = View.GONE
                list.visibility = View.VISIBLE
                list.adapter = PlayListMusicLibraryAdapter(data.playlists, playlistListener)
            }
            MUSIC_LIBRARY_ALBUMS -> if (data.albums.isEmpty()) {
                emptyView.visibility = View.VISIBLE
                list.visibility = View.GONE
            } else {
                emptyView.visibility = View.GONE
                list.visibility = View.VISIBLE
                list.adapter = AlbumMusicLibraryAdapter(data.albums, albumListener, albumMoreListener)
            }
        }

        // The pager expects instantiateItem to attach the page itself; the returned view then
        // serves as the page key.
        container.addView(view)

        return view
    }

    override fun getCount(): Int {
        return layouts.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // obj is the view returned by instantiateItem, so the cast holds for pages this adapter
        // created.
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view === obj
    }

    /**
     * Titles come from string resources by page index; any other position gets null.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        when (position) {
            MUSIC_LIBRARY_MELODIES -> return context.resources.getString(R.string.tracks)
            MUSIC_LIBRARY_PLAYLISTS -> return context.resources.getString(R.string.playlists)
            MUSIC_LIBRARY_ALBUMS -> return context.resources.getString(R.string.albums)
            else -> return null
        }
    }

    /**
     * No-op while melodyAdapter is null, and the value is not cached, so calls made before the
     * melodies page exists are lost.
     */
    fun setPlaying(isPlaying: Boolean) {
        melodyAdapter?.setPlaying(isPlaying)
    }

    fun setPlayingPosition(position: Int) {
        if (melodyAdapter != null) {
            melodyAdapter?.setPlayingPosition(position)
        }
    }

}

/**
 * Page indexes shared by layouts, instantiateItem and getPageTitle; they must stay 0..2 to index
 * the layouts array.
 */
const val MUSIC_LIBRARY_MELODIES = 0
const val MUSIC_LIBRARY_PLAYLISTS = 1
const val MUSIC_LIBRARY_ALBUMS = 2
