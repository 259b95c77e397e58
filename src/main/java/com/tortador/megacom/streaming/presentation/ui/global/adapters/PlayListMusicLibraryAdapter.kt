/*
 * Binds each PlaylistModel to one list row and reports taps on a row by its position through the
 * listener. The row shows the title, a track-count subtitle and four banner images. The item list
 * is kept here for binding and also passed to AbsPlayListAdapter. create wraps a row view in
 * ViewHolder, and resource names the row layout. onBindViewHolder fills one holder for each
 * position.
 */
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

open class PlayListMusicLibraryAdapter(private val items: List<PlaylistModel>,
                                       private val listener: (Int) -> Unit)
    : AbsPlayListAdapter<PlayListMusicLibraryAdapter.ViewHolder>(items) {

    override fun create(view: View) = ViewHolder(view)

    /**
     * Looks up the six child views once per row view, so binding only has to assign their content.
     */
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
            // A count of zero uses the fixed no_tracks string rather than the plural. Any other
            // count, for example 3, goes through the tracks_count plural resource with that
            // number.
            if (trackCount == 0) {
                subtitle.text = getResources(itemView).getString(R.string.no_tracks)
            } else {
                val context = itemView.context
                val tracksCountLabel = AppUtils.getQuantityString(context,
                        R.plurals.tracks_count, trackCount)
                subtitle.text = tracksCountLabel
            }

            val options = RequestOptions().fitCenter()
            // Each banner is first reset to a placeholder, so a recycled row does not keep showing
            // the previous playlist's picture while its new image loads.
            AppUtils.setupPlaceholder(banner1)
            AppUtils.setupPlaceholder(banner2)
            AppUtils.setupPlaceholder(banner3)
            AppUtils.setupPlaceholder(banner4)

            Glide.with(itemView).load(model.pictureUrl1).apply(options).into(banner1)
            Glide.with(itemView).load(model.pictureUrl2).apply(options).into(banner2)
            Glide.with(itemView).load(model.pictureUrl3).apply(options).into(banner3)
            Glide.with(itemView).load(model.pictureUrl4).apply(options).into(banner4)

            // The listener receives the position captured when the row was bound, not the model,
            // and each bind replaces the click handler.
            itemView.setOnClickListener { listener(position) }
        }

    }

    override fun resource() = R.layout.list_item_genres

}
