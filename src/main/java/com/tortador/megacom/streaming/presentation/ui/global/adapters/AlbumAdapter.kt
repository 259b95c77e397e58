/*
 * Binds a fixed list of AlbumModel to rows inflated from the layout given at construction,
 * list_item_album_card by default. It reports taps as adapter positions through two callbacks, one
 * for the whole row and one for the more icon. Because the class is open and takes a layout
 * parameter, a subclass can reuse the binding with another layout.
 */
package com.tortador.megacom.streaming.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.utils.AppUtils

/**
 * Album cards of the horizontal album strips (home, album, artist and genre screens).
 */
open class AlbumAdapter(private val items: List<AlbumModel>,
                        private val listener: (Int) -> Unit,
                        private val moreListener: (Int) -> Unit,
                        private val layout: Int = R.layout.list_item_album_card)
    : RecyclerView.Adapter<AlbumAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Any layout passed in must contain image, title, subtitle and more; a missing id makes
         * holder creation fail, since these fields are non-null.
         */
        val image: ImageView = view.findViewById(R.id.image)
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val more: ImageView = view.findViewById(R.id.more)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]

        with(holder) {
            title.text = model.title
            subtitle.text = model.artist

            AppUtils.setupPlaceholder(image)
            Glide.with(itemView).load(model.pictureUrl).into(image)

            // Both click lambdas capture the position of this bind, so the callbacks get the index
            // into items as of the last bind.
            itemView.setOnClickListener { listener(position) }
            more.setOnClickListener { moreListener(position) }
        }
    }

}
