/*
 * Lists the calls a presenter makes on the play queue screen; MusicQueueDetailsView$$State records
 * and replays them.
 */
package com.tortador.megacom.streaming.presentation.mvp.musicqueuedetails

import com.arellomobile.mvp.MvpView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel

/**
 * Play queue view. queueCleared is sent once the queue is empty.
 */
interface MusicQueueDetailsView : MvpView {
    fun showSnackbar(text: String)
    fun showAuthDialog(target: Int)
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showMusicQueueMenu()
    fun setPlaying(isPlaying: Boolean)
    fun setTitle(title: String)
    /**
     * This takes a count, not text; the string goes through setTitle.
     */
    fun setSubtitle(count: Int)
    fun setPLayingTrackPosition(position: Int)
    fun queueCleared()
}
