/*
 * Shows a menu for one melody that is already in the play queue. init inflates the layout, caches
 * its views and must run first, because every other method reads those lateinit views. prepare
 * fills in the title, artist and picture and asks the presenter about the favorite state. The
 * presenter's answer arrives in favorite(), which sets up the favorite row. setListener attaches
 * the other row actions to a TrackMenuListener, and every handler closes the menu before it calls
 * the listener.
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

class MelodyQueueMenu(context: Context) : AbsBaseMenu(context), MenuDetailsView {

    private lateinit var local: View
    private lateinit var titleGroup: View
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var image: ImageView
    private lateinit var playNext: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var addToFavoriteProgress: ProgressView
    private lateinit var addToPlayList: TextView
    private lateinit var removeFromQueue: TextView
    private lateinit var download: TextView

    private lateinit var listener: TrackMenuListener

    @InjectPresenter
    lateinit var presenter: MenuDetailsPresenter

    override fun init(parentDelegate: MvpDelegate<*>?) {
        super.init(parentDelegate)
        // The layout is inflated with no parent, so the root's layout_ attributes are not applied
        // against a container; setContentView then installs it as the menu's content.
        local = LayoutInflater.from(context).inflate(R.layout.view_melody_queue_menu, null)
        titleGroup = local.findViewById(R.id.group_track)
        title = local.findViewById(R.id.track)
        subtitle = local.findViewById(R.id.count)
        image = local.findViewById(common.player.R.id.image)
        playNext = local.findViewById(kg.megacom.music.R.id.t_next)
        addToFavorite = local.findViewById(R.id.t_lib)
        addToFavoriteProgress = local.findViewById(R.id.t_lib_progress)
        addToPlayList = local.findViewById(R.id.t_list)
        removeFromQueue = local.findViewById(R.id.remove_from_queue)
        download = local.findViewById(R.id.t_download)
        setContentView(local)
    }

    /**
     * The id, not the melody, is what the favorite check uses. The melody only supplies the text
     * and the picture URL.
     */
    fun prepare(id: Long, melody: MelodyModel) {
        title.text = melody.title
        subtitle.text = melody.artist

        // The placeholder is set up before the Glide request, so the image view has content while
        // the picture loads.
        AppUtils.setupPlaceholder(image)
        Glide.with(context).load(melody.pictureUrl).into(image)

        presenter.checkMelodyIsFavorite(id)

        // Because the melody is already queued, the play-next row shows a notice and its clickable
        // flag is turned off.
        playNext.text = context.getString(R.string.already_in_queue)
        playNext.isClickable = false
    }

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
        removeFromQueue.setOnClickListener {
            dismiss()
            listener.onRemoveFromQueue()
        }
        download.setOnClickListener {
            dismiss()
            listener.onDownload()
        }
    }

    override fun favorite(favorite: Boolean) {
        // The progress view stays visible until the favorite state is known, and this call hides
        // it.
        addToFavoriteProgress.visibility = View.GONE

        if (favorite) {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actions_tolibrary_filled, 0, 0, 0)
            addToFavorite.text = context.getString(R.string.remove_from_favorites)
        } else {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actions_tolibrary, 0, 0, 0)
            addToFavorite.text = context.getString(R.string.add_track_to_favorite)
        }

        // The lambda captures the favorite value from this call. When it is true, a tap calls
        // onDeleteFromFavorite, and when it is false, a tap calls onAddToFavorite. Each later
        // favorite() call replaces this handler, and the listener must already be set before the
        // user taps.
        addToFavorite.setOnClickListener {
            dismiss()

            if (favorite) listener.onDeleteFromFavorite()
            else listener.onAddToFavorite()
        }
    }

    override fun inQueue(isQueued: Boolean) {

    }

    /**
     * Row actions that the host implements. Each method is called only after the menu has been
     * dismissed.
     */
    interface TrackMenuListener {
        fun onTitlePressed()
        fun onPlayNext()
        fun onAddToFavorite()
        fun onDeleteFromFavorite()
        fun onAddToPlayList()
        fun onRemoveFromQueue()
        fun onDownload()
    }
}
