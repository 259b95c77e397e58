package com.tortador.megacom.streaming.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.PlaylistModel
import com.tortador.megacom.streaming.presentation.utils.AppUtils

/**
 * Playlist rows of the playlist chooser, shown like the music library's playlists. A tap passes
 * the row position.
 */
class ChoosePlayListAdapter(private val items: List<PlaylistModel>,
                            private val listener: (Int) -> Unit)
    : AbsPlayListAdapter<ChoosePlayListAdapter.ViewHolder>(items) {

    override fun create(view: View) = ViewHolder(view)

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)

        val banner1: ImageView = view.findViewById(R.id.banner_1)
        val banner2: ImageView = view.findViewById(R.id.banner_2)
        val banner3: ImageView = view.findViewById(R.id.banner_3)
        val banner4: ImageView = view.findViewById(R.id.banner_4)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]

        with(holder) {
            title.text = model.title

            val trackCount = model.trackCount
            if (trackCount == 0) {
                subtitle.text = getResources(itemView).getString(R.string.no_tracks)
            } else {
                subtitle.text = AppUtils.getQuantityString(itemView.context, R.plurals.tracks_count, trackCount)
            }

            val options = RequestOptions().fitCenter()
            AppUtils.setupPlaceholder(banner1)
            AppUtils.setupPlaceholder(banner2)
            AppUtils.setupPlaceholder(banner3)
            AppUtils.setupPlaceholder(banner4)

            Glide.with(itemView).load(model.pictureUrl1).apply(options).into(banner1)
            Glide.with(itemView).load(model.pictureUrl2).apply(options).into(banner2)
            Glide.with(itemView).load(model.pictureUrl3).apply(options).into(banner3)
            Glide.with(itemView).load(model.pictureUrl4).apply(options).into(banner4)

            itemView.setOnClickListener { listener(position) }
        }
    }

    override fun resource() = R.layout.list_item_genres

}
