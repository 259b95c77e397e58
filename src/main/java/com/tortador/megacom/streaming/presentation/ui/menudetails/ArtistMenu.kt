/*
 * Builds an artist menu with play-next, to-library and to-playlist rows. init inflates the layout
 * and binds the views, prepare fills the header from the ArtistModel, and setListener wires each
 * row to an ArtistMenuListener, dismissing the menu before the call. There is no presenter, so
 * unlike the album menu no action row changes its text or enabled state here, and the to-library
 * row only ever calls onAddToFavorite.
 */
package com.tortador.megacom.streaming.presentation.ui.menudetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.arellomobile.mvp.MvpDelegate
import com.bumptech.glide.Glide
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.ArtistModel
import com.tortador.megacom.streaming.presentation.utils.AppUtils

/**
 * Menu for all of an artist's tracks. init must run before prepare or setListener, because every
 * view field is lateinit and is only assigned there.
 */
class ArtistMenu(context: Context) : AbsBaseMenu(context) {

    private lateinit var local: View
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var image: ImageView
    private lateinit var playNext: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var addToPlayList: TextView

    private lateinit var listener: ArtistMenuListener

    override fun init(parentDelegate: MvpDelegate<*>?) {
        super.init(parentDelegate)
        // The compilation menu's layout holds the same rows: play next, to library, to playlist.
        local = LayoutInflater.from(context).inflate(R.layout.view_compilation_menu, null)
        title = local.findViewById(R.id.track)
        subtitle = local.findViewById(R.id.count)
        image = local.findViewById(R.id.image)
        playNext = local.findViewById(R.id.t_next)
        addToFavorite = local.findViewById(R.id.t_lib)
        addToPlayList = local.findViewById(R.id.t_list)
        setContentView(local)
    }

    fun prepare(artist: ArtistModel) {
        title.text = artist.title
        // The count is formatted with the tracks_count plurals resource for melodiesAmount.
        subtitle.text = AppUtils.getQuantityString(context, R.plurals.tracks_count, artist.melodiesAmount)
        AppUtils.setupPlaceholder(image)
        Glide.with(context).load(artist.pictureUrl).into(image)
    }

    /**
     * Each handler reads the listener field at tap time, so a later call replaces the target for
     * all three rows; calling this before init fails on the lateinit views.
     */
    fun setListener(l: ArtistMenuListener) {
        listener = l
        playNext.setOnClickListener {
            dismiss()
            listener.onPlayNext()
        }
        addToFavorite.setOnClickListener {
            dismiss()
            listener.onAddToFavorite()
        }
        addToPlayList.setOnClickListener {
            dismiss()
            listener.onAddToPlayList()
        }
    }

    interface ArtistMenuListener {
        fun onPlayNext()
        fun onAddToFavorite()
        fun onAddToPlayList()
    }
}
