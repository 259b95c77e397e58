package com.tortador.megacom.streaming.presentation.mvp.playerdetails

import com.arellomobile.mvp.MvpView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel

/**
 * Full player view. updateProgress takes the position and duration as the player reports
 * them, not a percentage.
 */
interface PlayerDetailsView : MvpView {
    fun updateProgress(currentProgress: Long, duration: Long)
    fun setPlaying(isPlaying: Boolean)
    fun setTrackInfo(title: String, subtitle: String, pictureUrl: String)
    fun showSnackbar(text: String)
    fun setResultOk()
    fun setRepeated(isRepeated: Boolean)
    fun setShuffle(isShuffled: Boolean)
    fun setHasNextPrev(hasPrev: Boolean, hasNext: Boolean)
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showAuthDialog(target: Int)
    fun favorite(favorite: Boolean)
}
