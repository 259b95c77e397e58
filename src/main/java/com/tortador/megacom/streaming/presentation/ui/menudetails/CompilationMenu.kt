/*
 * Shows an action menu for one compilation. init inflates the layout and finds its views. prepare
 * fills the header with the title, a track count and the cover picture. setListener wires three
 * action rows to a CompilationMenuListener, and each row dismisses the menu before notifying it.
 * init must run before the other two, because every view field is lateinit and reading it earlier
 * throws.
 */
package com.tortador.megacom.streaming.presentation.ui.menudetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.arellomobile.mvp.MvpDelegate
import com.bumptech.glide.Glide
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.CompilationModel
import com.tortador.megacom.streaming.presentation.utils.AppUtils

class CompilationMenu(context: Context) : AbsBaseMenu(context) {

    override fun init(parentDelegate: MvpDelegate<*>?) {
        super.init(parentDelegate)

        // With a null root, the layout params on the layout's root element are not resolved
        // against a parent.
        local = LayoutInflater.from(context).inflate(R.layout.view_compilation_menu, null)

        title = local.findViewById(R.id.track)
        subtitle = local.findViewById(R.id.count)
        image = local.findViewById(R.id.image)
        playNext = local.findViewById(R.id.t_next)
        addToFavorite = local.findViewById(R.id.t_lib)
        addToPlayList = local.findViewById(R.id.t_list)

        setContentView(local)
    }

    fun prepare(compilation: CompilationModel) {
        title.text = compilation.title
        // The plural form comes from melodiesAmount, so for example 1 and 5 can produce
        // differently worded counts.
        subtitle.text = AppUtils.getQuantityString(context, R.plurals.tracks_count, compilation.melodiesAmount)

        // The placeholder is set up on the same view before Glide starts loading into it.
        AppUtils.setupPlaceholder(image)
        Glide.with(context).load(compilation.pictureUrl).into(image)
    }

    /**
     * Each lambda reads the listener field when tapped, not when it is created. Calling
     * setListener again replaces both the listener and all three click handlers.
     */
    fun setListener(l: CompilationMenuListener) {
        listener = l

        playNext.setOnClickListener {
            dismiss()
            listener.onPlayNext()
        }
        addToPlayList.setOnClickListener {
            dismiss()
            listener.onAddToPlayList()
        }
        addToFavorite.setOnClickListener {
            dismiss()
            listener.onAddToFavorite()
        }
    }

    interface CompilationMenuListener {

        fun onPlayNext()

        fun onAddToPlayList()

        fun onAddToFavorite()
    }

    /**
     * Every lateinit field below is assigned only in init or setListener.
     */
    private lateinit var local: View
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var image: ImageView
    private lateinit var playNext: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var addToPlayList: TextView

    private lateinit var listener: CompilationMenuListener
}
