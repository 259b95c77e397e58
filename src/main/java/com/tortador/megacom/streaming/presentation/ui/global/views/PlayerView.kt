/*
 * Mini-player bar: a RelativeLayout that inflates its own child views, forwards taps on itself,
 * the toggle icon and the more icon to one OnMiniPLayerActionListener, and offers setters its
 * owner calls to show title, artist, progress and play state. The listener is optional, so taps do
 * nothing until setActionListener has been called. Child views are found by id after inflation, so
 * every setter depends on the init block having run.
 */
package com.tortador.megacom.streaming.presentation.ui.global.views

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.tortador.megacom.streaming.R

class PlayerView : RelativeLayout {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private lateinit var progress: ProgressBar
    private var actionListener: OnMiniPLayerActionListener? = null
    /**
     * When attached to an animator, this hides the whole bar once that animation finishes; the
     * other callbacks need no action.
     */
    private val listener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            visibility = View.GONE
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
    }

    init {
        // Inflating with this as the root attaches the layout's children directly to the bar,
        // which is what lets the findViewById calls below resolve.
        LayoutInflater.from(context).inflate(R.layout.view_mini_player, this)
        setOnClickListener { actionListener?.onPlayerClicked() }

        findViewById<ImageView>(R.id.toggle).setOnClickListener {
            actionListener?.onToggleClicked()
        }

        findViewById<ImageView>(R.id.more).setOnClickListener {
            actionListener?.onMenuClicked()
        }

        progress = findViewById(R.id.progress_mini_player)
        // A fixed maximum of 100 makes updateProgress take a percentage: 50 fills half the bar.
        progress.max = 100
    }

    fun setActionListener(listener: OnMiniPLayerActionListener) {
        actionListener = listener
    }

    fun hideView(animate: Boolean) {
        visibility = View.GONE
    }

    fun showView(animate: Boolean) {
        visibility = View.VISIBLE
    }

    fun setPlaying(isPLaying: Boolean) {
        // Playing shows the pause icon and stopped shows the play icon.
        if (isPLaying) {
            findViewById<ImageView>(R.id.toggle).setImageResource(R.drawable.btn_miniplayer_pause)
        } else {
            findViewById<ImageView>(R.id.toggle).setImageResource(R.drawable.btn_miniplayer_play)
        }
    }

    fun updateProgress(progressPercent: Int) {
        progress.progress = progressPercent
    }

    fun setTitle(title: String, subtitle: String) {
        findViewById<TextView>(R.id.title).text = title
        findViewById<TextView>(R.id.artist).text = subtitle
    }

    interface OnMiniPLayerActionListener {
        fun onMenuClicked()
        fun onToggleClicked()
        fun onPlayerClicked()
    }
}
