/*
 * Shows an action menu for one melody. init inflates the layout and looks up its views, and
 * prepare fills in the title, artist and picture, then asks the presenter whether the melody is a
 * favorite and whether it is queued. The presenter replies through favorite and inQueue, which
 * restyle the matching buttons. init must run before the other methods because every view is
 * lateinit, and setListener must run before any tap because each click handler dismisses the menu
 * and then calls the listener.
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

class MelodyMenu : AbsBaseMenu, MenuDetailsView {

    /**
     * Each callback runs only after the menu has already been dismissed.
     */
    interface TrackMenuListener{
        fun onTitlePressed()
        fun onPlayNext()
        fun onAddToFavorite()
        fun onDeleteFromFavorite()
        fun onDownload()
        fun onAddToPlayList()
    }


    /**
     * Assigned by MelodyMenu$$PresentersBinder; prepare reads it, so it must be bound before
     * prepare is called.
     */
    @InjectPresenter
    lateinit var presenter: MenuDetailsPresenter

    private lateinit var local: View
    private lateinit var titleGroup: View
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var image: ImageView
    private lateinit var playNext: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var addToFavoriteProgress: ProgressView
    private lateinit var addToPlayList: TextView
    private lateinit var download: TextView
    /**
     * Read by every click handler, including the favorite one set in favorite(); a tap before
     * setListener throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: TrackMenuListener

    constructor(context: Context) : super(context)


    override fun init(parentDelegate: MvpDelegate<*>?) {
        super.init(parentDelegate)
        // With a null parent, the layout params on the inflated root are not applied; the root is
        // then handed to setContentView.
        local = LayoutInflater.from(context).inflate(R.layout.view_melody_menu, null)
        titleGroup = local.findViewById(R.id.group_track)
        title = local.findViewById(R.id.track)
        subtitle = local.findViewById(R.id.count)
        image = local.findViewById(R.id.image)
        playNext = local.findViewById(R.id.t_next)
        addToFavorite = local.findViewById(R.id.t_lib)
        addToFavoriteProgress = local.findViewById(R.id.t_lib_progress)
        addToPlayList = local.findViewById(R.id.t_list)
        download = local.findViewById(R.id.t_download)
        setContentView(local)
    }

    fun prepare(id: Long, melody: MelodyModel){
        title.text = melody.title
        subtitle.text = melody.artist
        AppUtils.setupPlaceholder(image)
        Glide.with(context).load(melody.pictureUrl).into(image)
        // The answers arrive through favorite and inQueue. Until favorite runs, the favorite
        // button has no click handler.
        presenter.checkMelodyIsFavorite(id)
        presenter.checkMelodyIsQueued(id)
    }

    /**
     * The favorite button is left out here because favorite() wires it once its state is known.
     */
    fun setListener(l: TrackMenuListener){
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
        download.setOnClickListener {
            dismiss()
            listener.onDownload()
        }

    }



    /**
     * The handler captures this call's favorite value, so each new call replaces it with the
     * matching action. For example, true shows the filled icon and the remove text, and a tap
     * calls onDeleteFromFavorite.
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
        // When the melody is queued, disabling playNext stops its handler from firing. The false
        // branch changes only the text.
        if (isQueued){
            playNext.text = context.getString(R.string.already_in_queue)
            playNext.isClickable = false
            playNext.isEnabled = false
        }else{
            playNext.text = context.getString(R.string.play_next)
        }
    }
}
