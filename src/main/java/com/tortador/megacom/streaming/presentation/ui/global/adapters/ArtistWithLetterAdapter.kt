/*
 * Binds a growable list of artists to rows with an optional letter header, a picture, a title and
 * a track count. The adapter keeps the caller's list itself, so addAll appends to the same list
 * that getItemCount and onBindViewHolder read, and it announces each page as an inserted range. A
 * row's header depends on the row before it, so it is worked out at bind time and never stored.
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
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.ArtistModel
import com.tortador.megacom.streaming.presentation.utils.AppUtils

/**
 * The paged list of all artists. The first row of each initial letter shows that letter above it;
 * pages are appended at the end.
 */
class ArtistWithLetterAdapter(private val items: MutableList<ArtistModel>,
                              private val listener: (Int) -> Unit)
    : RecyclerView.Adapter<ArtistWithLetterAdapter.ViewHolder>() {

    /**
     * Appending after the last index leaves existing rows at their positions. With 20 rows and a
     * page of 10, rows 20 to 29 are announced as inserted. An empty page announces a range of size
     * zero.
     */
    fun addAll(artists: MutableList<ArtistModel>) {
        val start = items.size
        items.addAll(artists)
        notifyItemRangeInserted(start, artists.size)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val letter: TextView = view.findViewById(R.id.letter)
        val image: ImageView = view.findViewById(R.id.image)
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_artist_letter, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]

        with(holder) {
            // Letters compare case-blind, so "abba" and "ABBA" fall under the same letter.
            val initial = initialOf(model)
            // Only the previous row is compared, so the groups hold together only if the list is
            // ordered by title. With titles Abba, Bee, Alpha, the letter A is shown twice.
            if (position == 0 || initial != initialOf(items[position - 1])) {
                letter.text = initial
                letter.visibility = View.VISIBLE
            } else {
                // GONE rather than INVISIBLE, so a recycled holder that showed a letter before
                // does not keep its space.
                letter.visibility = View.GONE
            }

            title.text = model.title
            subtitle.text = AppUtils.getQuantityString(itemView.context, R.plurals.tracks_count, model.melodiesAmount)

            AppUtils.setupPlaceholder(image)
            Glide.with(itemView).load(model.pictureUrl).into(image)

            // The lambda captures the position at bind time. addAll only inserts after the end, so
            // earlier rows keep valid positions.
            itemView.setOnClickListener { listener(position) }
        }
    }

    /**
     * An empty title gives an empty initial. Two empty titles in a row count as the same letter,
     * so only the first of them shows a header.
     */
    private fun initialOf(model: ArtistModel) = model.title.take(1).uppercase()

}
