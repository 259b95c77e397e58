/*
 * Binds genres to rows that show a title, a comma-joined list of artists and four pictures. The
 * four image views are filled, in order, from the model's four picture URLs, and all four loads
 * use the same fit-center option. A tap on the row passes its position to the listener.
 */
package com.tortador.megacom.streaming.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.GenreModel
import com.tortador.megacom.streaming.presentation.utils.AppUtils

/**
 * Genre rows of the genres page: the genre title, its artists and four pictures from its tracks.
 */
class GenresAdapter(private val items: List<GenreModel>,
                    private val listener: (Int) -> Unit)
    : RecyclerView.Adapter<GenresAdapter.ViewHolder>() {

    /**
     * The four banner fields map one to one onto the model's four picture URLs.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)

        val banner1: ImageView = view.findViewById(R.id.banner_1)
        val banner2: ImageView = view.findViewById(R.id.banner_2)
        val banner3: ImageView = view.findViewById(R.id.banner_3)
        val banner4: ImageView = view.findViewById(R.id.banner_4)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_genres, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]

        with(holder) {
            title.text = model.title
            // Artists ["A", "B"] give the subtitle "A, B", and an empty list gives an empty
            // subtitle.
            subtitle.text = model.artists.joinToString(", ")

            // fitCenter scales each picture to fit inside its view with its proportions kept and
            // no cropping. One options object serves all four loads.
            val options = RequestOptions().fitCenter()
            // All four placeholders are set before any load starts, because the holder may have
            // been recycled from another genre.
            AppUtils.setupPlaceholder(banner1)
            AppUtils.setupPlaceholder(banner2)
            AppUtils.setupPlaceholder(banner3)
            AppUtils.setupPlaceholder(banner4)

            // Loading into a view replaces any request Glide earlier started for that view, so a
            // recycled row does not end up with the previous genre's picture.
            Glide.with(itemView).load(model.pictureUrl1).apply(options).into(banner1)
            Glide.with(itemView).load(model.pictureUrl2).apply(options).into(banner2)
            Glide.with(itemView).load(model.pictureUrl3).apply(options).into(banner3)
            Glide.with(itemView).load(model.pictureUrl4).apply(options).into(banner4)

            itemView.setOnClickListener { listener(position) }
        }
    }

}
