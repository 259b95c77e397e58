package com.tortador.megacom.streaming.presentation.ui.global.adapters

import android.content.res.Resources
import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.PlaylistModel

/**
 * Base of the playlist lists: it inflates the row layout a subclass names in resource() and hands
 * the view to create(), so a subclass only builds its holder and binds it.
 */
abstract class AbsPlayListAdapter<VH : RecyclerView.ViewHolder>(private val items: List<PlaylistModel>)
    : RecyclerView.Adapter<VH>() {

    abstract fun create(view: View): VH

    @LayoutRes
    abstract fun resource(): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(resource(), parent, false)
        return create(view)
    }

    override fun getItemCount() = items.size

    fun getResources(view: View): Resources = view.context.resources

}
