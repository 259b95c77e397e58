/*
 * Shows a sheet for one playlist with five actions: play next, to library, to a playlist, edit and
 * remove. init inflates the layout and finds each view, prepare fills the header and the play-next
 * state, and setListener wires the five rows. Every view field is lateinit, so init must run
 * before prepare and setListener. Each action closes the sheet, then calls one method of
 * PlaylistMenuListener.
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
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.PlaylistModel
import com.tortador.megacom.streaming.presentation.utils.AppUtils

/**
 * Menu for a playlist of the user's own. The queue state comes from the caller, so no presenter is
 * needed.
 */
class PlaylistMenu(context: Context) : AbsBaseMenu(context) {

    /**
     * The inflated root view, which init sets as the sheet's content.
     */
    private lateinit var local: View
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var image: ImageView
    private lateinit var playNext: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var addToPlayList: TextView
    private lateinit var editPlayList: TextView
    private lateinit var removePlayList: TextView

    /**
     * Assigned in setListener. The click handlers read it only when tapped, so a later setListener
     * call redirects all five rows.
     */
    private lateinit var listener: PlaylistMenuListener

    /**
     * Every view field is lateinit and assigned only here, so init must run before prepare or
     * setListener.
     */
    override fun init(parentDelegate: MvpDelegate<*>?) {
        super.init(parentDelegate)
        // Inflated without a parent, so the root's own layout parameters are not applied;
        // setContentView then places the view in the sheet.
        local = LayoutInflater.from(context).inflate(R.layout.view_playlist_menu, null)
        title = local.findViewById(R.id.track)
        subtitle = local.findViewById(R.id.count)
        image = local.findViewById(R.id.image)
        playNext = local.findViewById(R.id.t_next)
        addToFavorite = local.findViewById(R.id.t_lib)
        addToPlayList = local.findViewById(R.id.t_list)
        editPlayList = local.findViewById(R.id.t_edit)
        removePlayList = local.findViewById(R.id.t_remove)
        setContentView(local)
    }

    /**
     * A playlist already in the queue cannot be queued again, so play-next is disabled.
     */
    fun prepare(playlist: PlaylistModel, inQueue: Boolean) {
        title.text = playlist.title
        // A count of zero shows the no-tracks text. A count of 5, for example, goes through the
        // plurals resource for five tracks.
        if (playlist.trackCount == 0) {
            subtitle.text = context.getString(R.string.no_tracks)
        } else {
            subtitle.text = AppUtils.getQuantityString(context, R.plurals.tracks_count, playlist.trackCount)
        }
        AppUtils.setupPlaceholder(image)
        // Only the first picture URL is used for the header image.
        Glide.with(context).load(playlist.pictureUrl1).into(image)

        if (inQueue) {
            playNext.text = context.getString(R.string.already_in_queue)
            playNext.isClickable = false
            playNext.isEnabled = false
        } else {
            playNext.text = context.getString(R.string.play_next)
        }
    }

    /**
     * Each action dismisses the menu before notifying the listener.
     */
    fun setListener(l: PlaylistMenuListener) {
        listener = l
        playNext.setOnClickListener {
            // Each handler dismisses the sheet before the listener acts on the choice.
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
        editPlayList.setOnClickListener {
            dismiss()
            listener.onEditPlayList()
        }
        removePlayList.setOnClickListener {
            dismiss()
            listener.onRemovePlayList()
        }
    }

    /**
     * Each method matches one row of the sheet. None receives the playlist, so the caller must
     * keep track of which playlist the menu was prepared for.
     */
    interface PlaylistMenuListener {
        fun onPlayNext()
        fun onAddToFavorite()
        fun onAddToPlayList()
        fun onEditPlayList()
        fun onRemovePlayList()
    }
}
