/*
 * Builds an album menu whose favourite and play-next rows follow the state the presenter reports.
 * init inflates view_album_menu and binds the rows; prepare fills the header and asks the
 * presenter for the favourite and queue states, which come back through the MenuDetailsView
 * callbacks favorite and inQueue; setListener wires play-next and add-to-playlist. The favourite
 * row gets a click handler from this class only in favorite, and that handler reads the listener
 * field, so setListener must have run before that row is tapped.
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
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.menudetails.MenuDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.menudetails.MenuDetailsView
import com.tortador.megacom.streaming.presentation.utils.AppUtils
import com.rey.material.widget.ProgressView

/**
 * Album menu outside the music library: the favourite row adds or removes the album depending on
 * the state the presenter reports.
 */
class AlbumMenu(context: Context) : AbsBaseMenu(context), MenuDetailsView {

    @InjectPresenter
    lateinit var presenter: MenuDetailsPresenter
    private lateinit var local: View
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var image: ImageView
    private lateinit var playNext: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var addToFavoriteProgress: ProgressView
    private lateinit var addToPlayList: TextView
    private lateinit var listener: AlbumMenuListener

    override fun init(parentDelegate: MvpDelegate<*>?) {
        super.init(parentDelegate)
        // Inflated without a parent, so the root element's layout attributes are not applied;
        // setContentView below hands the view to the menu.
        local = LayoutInflater.from(context).inflate(R.layout.view_album_menu, null)
        title = local.findViewById(R.id.track)
        subtitle = local.findViewById(R.id.count)
        image = local.findViewById(R.id.image)
        playNext = local.findViewById(R.id.t_next)
        addToFavorite = local.findViewById(R.id.t_lib)
        addToFavoriteProgress = local.findViewById(R.id.t_lib_progress)
        addToPlayList = local.findViewById(R.id.t_list)
        setContentView(local)
    }

    /**
     * Expects init to have run, since it writes to views that are bound only there.
     */
    fun prepare(id: Long,
                album: AlbumModel) {
        title.text = album.title
        subtitle.text = album.artist
        AppUtils.setupPlaceholder(image)
        Glide.with(context).load(album.pictureUrl).into(image)
        // The album is named to the presenter by the id argument, not by a field of album; the
        // answers land in favorite and inQueue below.
        presenter.checkAlbumIsFavorite(id)
        presenter.checkAlbumIsQueued(id)
    }

    /**
     * Every action dismisses the sheet before notifying the listener. The favourite row is wired in
     * favorite(), once its state is known.
     */
    fun setListener(l: AlbumMenuListener) {
        listener = l
        playNext.setOnClickListener {
            dismiss()
            listener.onPlayNext()
        }
        addToPlayList.setOnClickListener {
            dismiss()
            listener.onAddToPlayList()
        }
    }

    /**
     * The click handler keeps the state it was given, so a favourite album is removed and any
     * other album is added.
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
            if (favorite)
                listener.onDeleteFromFavorite()
            else listener.onAddToFavorite()
        }
    }

    override fun inQueue(isQueued: Boolean) {
        if (isQueued) {
            playNext.text = context.getString(R.string.already_in_queue)
            playNext.isClickable = false
            // Both flags are cleared because setListener calls setOnClickListener, which makes the
            // view clickable again, but a disabled view still ignores taps, so play-next stays
            // blocked whichever of the two runs first.
            playNext.isEnabled = false
        } else {
            playNext.text = context.getString(R.string.play_next)
        }
    }

    interface AlbumMenuListener {
        fun onPlayNext()
        fun onAddToFavorite()
        fun onDeleteFromFavorite()
        fun onAddToPlayList()
    }
}
