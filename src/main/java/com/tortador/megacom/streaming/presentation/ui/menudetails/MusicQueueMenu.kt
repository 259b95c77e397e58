/*
 * Shows a menu for the whole play queue, with rows to add it to favorites, add it to a playlist or
 * clear it. init inflates the layout and finds the three rows. setListener must run after init,
 * because it attaches click handlers to those views.
 */
package com.tortador.megacom.streaming.presentation.ui.menudetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.arellomobile.mvp.MvpDelegate
import com.tortador.megacom.streaming.R

class MusicQueueMenu(context: Context) : AbsBaseMenu(context) {

    private lateinit var local: View
    private lateinit var addToFavorite: TextView
    private lateinit var addToPlayList: TextView
    private lateinit var clearQueue: TextView

    private lateinit var listener: MusicQueueMenuListener

    override fun init(parentDelegate: MvpDelegate<*>?) {
        super.init(parentDelegate)
        local = LayoutInflater.from(context).inflate(R.layout.view_music_queue_menu, null)
        addToFavorite = local.findViewById(R.id.t_lib)
        addToPlayList = local.findViewById(R.id.t_list)
        clearQueue = local.findViewById(R.id.t_clear)
        setContentView(local)
    }

    /**
     * Each handler dismisses the menu before calling the matching MusicQueueMenuListener method.
     * Calling this method again replaces the listener and all three handlers.
     */
    fun setListener(l: MusicQueueMenuListener) {
        listener = l
        addToPlayList.setOnClickListener {
            dismiss()
            listener.onAddToPlayList()
        }
        addToFavorite.setOnClickListener {
            dismiss()
            listener.onAddToFavorite()
        }
        clearQueue.setOnClickListener {
            dismiss()
            listener.onClearQueue()
        }

    }

    interface MusicQueueMenuListener {
        fun onAddToFavorite()
        fun onAddToPlayList()
        fun onClearQueue()
    }
}
