/*
 * Binds tracks to numbered rows with a title, the artist and a more button. The private fields
 * isPlaying and playingPosition change only through the two setters, and each setter redraws all
 * rows. The row at playingPosition swaps its number for a pause or play icon. Taps on the row and
 * on more go to separate callbacks with the position.
 */
package com.tortador.megacom.streaming.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel

/**
 * Numbered track rows of the album and artist screens. The rows carry no picture; the playing row
 * shows the state icon in place of its number.
 */
class MelodyNumberedAdapter(private val items: List<MelodyModel>,
                            private val listener: (Int) -> Unit,
                            private val moreListener: (Int) -> Unit)
    : RecyclerView.Adapter<MelodyNumberedAdapter.ViewHolder>() {

    /**
     * Starts false and affects only the row at playingPosition.
     */
    private var isPlaying = false
    /**
     * Starts at -1, so no row shows the icon until setPlayingPosition is called.
     */
    private var playingPosition = -1

    fun setPlaying(isPlaying: Boolean) {
        this.isPlaying = isPlaying
        // Rebinds every row, even when the value has not changed.
        notifyDataSetChanged()
    }

    /**
     * -1 marks no row.
     */
    fun setPlayingPosition(position: Int) {
        playingPosition = position
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val number: TextView = view.findViewById(R.id.number)
        val play: ImageView = view.findViewById(R.id.play)
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val more: ImageView = view.findViewById(R.id.more)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_melody_numbered, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]

        with(holder) {
            // Numbers are one-based row positions, so position 0 shows 1. They count rows, not any
            // number stored in the track.
            number.text = (position + 1).toString()
            title.text = model.title
            subtitle.text = model.artist

            // With playingPosition 2 and isPlaying true, the third row hides its 3 and shows the
            // pause icon.
            if (position == playingPosition) {
                number.visibility = View.GONE
                play.visibility = View.VISIBLE
                play.setImageResource(if (isPlaying) R.drawable.btn_player_pause_small else R.drawable.btn_player_play_small)
            } else {
                // Both views are set in each branch because holders are recycled. A holder that
                // was the playing row must get its number back.
                number.visibility = View.VISIBLE
                play.visibility = View.GONE
            }

            itemView.setOnClickListener { listener(position) }
            // The more button takes its own tap, so it reaches moreListener instead of listener.
            more.setOnClickListener { moreListener(position) }
        }
    }

}
