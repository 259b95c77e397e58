package com.tortador.megacom.streaming.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.utils.AppUtils

/**
 * Track rows of a playlist.
 */
class MelodyPlaylistAdapter(private val items: List<MelodyModel>,
                            private val listener: (Int) -> Unit,
                            private val moreListener: (Int) -> Unit)
    : RecyclerView.Adapter<MelodyPlaylistAdapter.ViewHolder>() {

    var isPlaying = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * -1 marks no row.
     */
    var playingPosition = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val image: ImageView = view.findViewById(R.id.image)
        val play: ImageView = view.findViewById(R.id.play)
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val more: ImageView = view.findViewById(R.id.more)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_melody, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]

        with(holder) {
            title.text = model.title
            subtitle.text = model.artist

            AppUtils.setupPlaceholder(image)
            Glide.with(itemView).load(model.pictureUrl).into(image)

            // Only the playing row shows the icon: pause while it plays, play while it is paused.
            if (position == playingPosition) {
                play.visibility = View.VISIBLE
                play.setImageResource(if (isPlaying) R.drawable.btn_player_pause_small else R.drawable.btn_player_play_small)
            } else {
                play.visibility = View.GONE
            }

            itemView.setOnClickListener { listener(position) }
            more.setOnClickListener { moreListener(position) }
        }
    }

}
