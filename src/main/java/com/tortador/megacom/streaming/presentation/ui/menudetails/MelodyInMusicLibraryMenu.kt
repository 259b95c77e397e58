/*
 * Shows the action menu for one melody in the music library and keeps two rows in step with the
 * presenter. init inflates the layout and binds the views. prepare fills the header and asks the
 * presenter whether the melody with the given id is a favorite and whether it is already queued.
 * favorite and inQueue, the MenuDetailsView methods, then relabel the favorite and play-next rows.
 * The other rows are wired in setListener. Every action dismisses the menu before calling the
 * TrackMenuListener, and init must run first because all view fields are lateinit.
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

class MelodyInMusicLibraryMenu(context: Context) : AbsBaseMenu(context), MenuDetailsView {

    override fun init(parentDelegate: MvpDelegate<*>?) {
        super.init(parentDelegate)

        local = LayoutInflater.from(context).inflate(R.layout.view_melody_menu_music_library, null)

        titleGroup = local.findViewById(R.id.group_track)
        title = local.findViewById(R.id.track)
        subtitle = local.findViewById(R.id.count)
        image = local.findViewById(R.id.image)
        playNext = local.findViewById(R.id.t_next)
        addToFavorite = local.findViewById(R.id.t_lib)
        addToFavoriteProgress = local.findViewById(R.id.t_lib_progress)
        addToPlayList = local.findViewById(R.id.t_list)
        deleteFromMusicLibrary = local.findViewById(R.id.t__delete)
        download = local.findViewById(R.id.t_download)

        setContentView(local)
    }

    /**
     * The id goes to the presenter separately from the model, and only the header text and picture
     * come from melody. Both checks start here, so the favorite and queue rows can change after
     * the menu is already filled.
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
     * No handler is set on addToFavorite here. It gets one only in favorite, so until that
     * callback runs, tapping the favorite row does nothing.
     */
    fun setListener(l: TrackMenuListener) {
        listener = l

        titleGroup.setOnClickListener {
            dismiss()
            listener.onTitlePressed()
        }
        playNext.setOnClickListener {
            dismiss()
            listener.onPlayNext()
        }
        addToPlayList.setOnClickListener {
            dismiss()
            listener.onAddToPlayList()
        }
        deleteFromMusicLibrary.setOnClickListener {
            dismiss()
            listener.onDeleteFromMusicLibrary()
        }
        download.setOnClickListener {
            dismiss()
            listener.onDownload()
        }
    }

    /**
     * The progress indicator is hidden once the state is known. For example, favorite = true shows
     * the filled icon and the remove label, and a tap then calls onDeleteFromFavorite.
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

        // Each call replaces the handler, and the lambda captures this call's favorite value, so
        // the action matches the label just shown. It reads listener only when tapped, so
        // setListener must have run by then or the lateinit access throws.
        addToFavorite.setOnClickListener {
            dismiss()
            if (favorite) {
                listener.onDeleteFromFavorite()
            } else {
                listener.onAddToFavorite()
            }
        }
    }

    /**
     * When the melody is queued, the play-next row is relabeled and disabled, so it no longer
     * responds to taps.
     */
    override fun inQueue(isQueued: Boolean) {
        if (isQueued) {
            playNext.text = context.getString(R.string.already_in_queue)
            playNext.isClickable = false
            playNext.isEnabled = false
        } else {
            playNext.text = context.getString(R.string.play_next)
        }
    }

    interface TrackMenuListener {

        fun onTitlePressed()

        fun onPlayNext()

        fun onAddToPlayList()

        fun onAddToFavorite()

        fun onDeleteFromFavorite()

        fun onDeleteFromMusicLibrary()

        fun onDownload()
    }

    /**
     * The property is left non-private because the generated PresentersBinder assigns it from
     * outside the class.
     */
    @InjectPresenter lateinit var presenter: MenuDetailsPresenter

    private lateinit var local: View
    private lateinit var titleGroup: View
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var image: ImageView
    private lateinit var playNext: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var addToFavoriteProgress: ProgressView
    private lateinit var addToPlayList: TextView
    private lateinit var deleteFromMusicLibrary: TextView
    private lateinit var download: TextView

    private lateinit var listener: TrackMenuListener
}
