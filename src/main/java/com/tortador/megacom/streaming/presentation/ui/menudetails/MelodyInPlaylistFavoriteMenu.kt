/*
 * A bottom-sheet style menu for a single melody in a playlist or favorites list: it shows the
 * melody's title, artist and picture and offers play-next, add-to-playlist, delete and download
 * actions. The host calls init first, then prepare and setListener. Those two touch lateinit views
 * that only init assigns, so calling them earlier throws. prepare asks the presenter whether the
 * melody is queued, and the presenter answers through inQueue, which adjusts the play-next row.
 * Each action click closes the menu and then forwards to the stored TrackMenuListener.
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

class MelodyInPlaylistFavoriteMenu(context: Context) : AbsBaseMenu(context),
    MenuDetailsView {

    private lateinit var image: ImageView
    @InjectPresenter
    lateinit var presenter: MenuDetailsPresenter
    private lateinit var local: View
    private lateinit var titleGroup: View
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var listener: TrackMenuListener

    private lateinit var playNext: TextView
    private lateinit var addToPlayList: TextView
    private lateinit var deleteFromPlaylist: TextView
    private lateinit var download: TextView


    /**
     * Inflates the layout with a null parent and looks up every row before setting it as the
     * content, so all the lateinit view fields are ready once this returns.
     */
    override fun init(parentDelegate: MvpDelegate<*>?) {
        super.init(parentDelegate)
        local = LayoutInflater.from(context).inflate(
            R.layout.view_melody_menu_in_playlist_favorite,
            null
        )

        titleGroup = local.findViewById(R.id.group_track)
        title = local.findViewById(R.id.track)
        subtitle = local.findViewById(R.id.count)
        image = local.findViewById(R.id.image)
        playNext = local.findViewById(R.id.t_next)
        addToPlayList = local.findViewById(R.id.t_list)
        deleteFromPlaylist = local.findViewById(R.id.t__delete)
        download = local.findViewById(R.id.t_download)

        setContentView(local)
    }

    /**
     * Only id reaches the presenter. The melody fills the header directly, and the queue state
     * comes back later through inQueue.
     */
    fun prepare(id: Long, melody: MelodyModel) {
        title.text = melody.title
        subtitle.text = melody.artist
        AppUtils.setupPlaceholder(image)
        Glide.with(context).load(melody.pictureUrl).into(image)

        presenter.checkMelodyIsQueued(id)
    }

    /**
     * Each handler calls dismiss before the listener, so the menu is already closing when the
     * action runs. The handlers read the listener field at click time, so a later setListener call
     * replaces the target.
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
     * When queued, the play-next row is relabelled and disabled so its click handler cannot fire.
     * The false branch only sets the label.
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

    override fun favorite(favorite: Boolean) {
    }

    /**
     * One callback per action row. Each is invoked after the menu has been dismissed.
     */
    interface TrackMenuListener {
        fun onPlayNext()
        fun onAddToPlayList()
        fun onDeleteFromPlaylist()
        fun onDownload()
    }
}
