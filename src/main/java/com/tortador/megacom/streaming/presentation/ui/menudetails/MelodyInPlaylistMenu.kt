/*
 * Shows a menu of actions for one melody in a playlist and forwards the chosen action to a
 * TrackMenuListener. init inflates the layout and looks up every view. prepare fills in the title,
 * artist and picture, then asks the presenter whether the melody is a favorite and whether it is
 * queued. The presenter answers through favorite and inQueue, which update the matching items.
 * Each tapped action dismisses the menu first and then calls the listener.
 */
package com.tortador.megacom.streaming.presentation.ui.menudetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.arellomobile.mvp.MvpDelegate
import com.arellomobile.mvp.presenter.InjectPresenter
import com.bumptech.glide.Glide
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.menudetails.MenuDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.menudetails.MenuDetailsView
import com.tortador.megacom.streaming.presentation.utils.AppUtils
import com.rey.material.widget.ProgressView

class MelodyInPlaylistMenu(context: Context) : AbsBaseMenu(context), MenuDetailsView {

    /**
     * The host receives one of these calls for each item the user taps.
     */
    interface TrackMenuListener {

        fun onPlayNext()
        fun onAddToFavorite()
        fun onDeleteFromFavorite()
        fun onAddToPlayList()
        fun onDeleteFromPlaylist()
        fun onDownload()
    }


    /**
     * MelodyInPlaylistMenu$$PresentersBinder assigns this field with a new MenuDetailsPresenter,
     * so it must be bound before prepare runs.
     */
    @InjectPresenter
    lateinit var presenter: MenuDetailsPresenter

    private lateinit var local: View

    private lateinit var  titleGroup: View
    private lateinit var  title:TextView
    private lateinit var  subtitle:TextView
    private lateinit var  image: ImageView

    private lateinit var playNext: TextView
    private lateinit var addToFavorite: TextView
    /**
     * This stays visible until favorite() reports the state and hides it.
     */
    private lateinit var addToFavoriteProgress:ProgressView
    private lateinit var addToPlayList: TextView
    private lateinit var deleteFromPlaylist: TextView
    private lateinit var download: TextView

    private lateinit var listener: TrackMenuListener

    /**
     * Every view field is lateinit and is assigned only here, so init must run before prepare or
     * setListener.
     */
    override fun init(parentDelegate: MvpDelegate<*>?) {
        super.init(parentDelegate)

        local = LayoutInflater.from(context).inflate(R.layout.view_melody_menu_in_playlist, null)

        titleGroup = local.findViewById(R.id.group_track)
        title = local.findViewById(R.id.track)
        subtitle = local.findViewById(R.id.count)
        image = local.findViewById(R.id.image)

        playNext = local.findViewById(R.id.t_next)
        addToFavorite = local.findViewById(R.id.t_lib)
        addToFavoriteProgress = local.findViewById(R.id.t_lib_progress)

        addToPlayList = local.findViewById(R.id.t_list)
        deleteFromPlaylist = local.findViewById(R.id.t__delete)
        download = local.findViewById(R.id.t_download)


        setContentView(local)
    }

    /**
     * The favorite and queue checks use id rather than melody, and their results arrive later
     * through favorite and inQueue.
     */
    fun prepare(id: Long, melody: MelodyModel) {
        title.text = melody.title
        subtitle.text = melody.artist

        AppUtils.setupPlaceholder(image)

        Glide.with(context).load(melody.pictureUrl).into(image)

        presenter.checkMelodyIsFavorite(id)
        presenter.checkMelodyIsQueued(id)
    }

    /**
     * The favorite item is not wired here because its action depends on the reported state, so
     * favorite() sets its click handler.
     */
    fun setListener(l: TrackMenuListener) {
        listener = l

        playNext.setOnClickListener {
            dismiss()
            listener.onPlayNext()
        }
        addToPlayList.setOnClickListener {
            dismiss()
            listener.onAddToPlayList()
        }
        deleteFromPlaylist.setOnClickListener {
            dismiss()
            listener.onDeleteFromPlaylist()
        }
        download.setOnClickListener {
            dismiss()
            listener.onDownload()
        }
    }

    /**
     * The click handler is set again on each call, so a tap triggers onDeleteFromFavorite when the
     * latest report was true and onAddToFavorite when it was false.
     */
    override fun favorite(favorite: Boolean) {
        addToFavoriteProgress.visibility = View.GONE
        if (favorite) {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actions_tolibrary_filled, 0, 0, 0)
            addToFavorite.text = context.getString(R.string.remove_from_favorites)
        } else {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actions_tolibrary, 0, 0, 0)
            addToFavorite.text = context.getString(R.string.add_track_to_favorite)
        }

        addToFavorite.setOnClickListener {
            dismiss()
            if (favorite) {
                listener.onDeleteFromFavorite()
            }
            else {
                listener.onAddToFavorite()
            }
        }
    }

    /**
     * A queued melody disables the play-next item, and a report of false only resets the label.
     */
    override  fun inQueue(isQueued: Boolean) {
        if (isQueued) {
            playNext.text = context.getString(R.string.already_in_queue)
            playNext.isClickable = false
            playNext.isEnabled = false
        } else {
            playNext.text = context.getString(R.string.play_next)
        }
    }
}
