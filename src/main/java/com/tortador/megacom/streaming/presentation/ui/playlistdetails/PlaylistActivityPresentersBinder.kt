/*
 * Connects PlaylistDetailsPresenter to PlaylistActivity's presenter field for the Moxy library: it
 * declares one local presenter field with no tag, providePresenter creates the instance, and bind
 * assigns it to the activity.
 */
package com.tortador.megacom.streaming.presentation.ui.playlistdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.playlistdetails.PlaylistDetailsPresenter

class `PlaylistActivity$$PresentersBinder` : PresenterBinder<PlaylistActivity>() {

    /**
     * The list holds exactly one field binder, for the presenter field.
     */
    override fun getPresenterFields(): MutableList<PresenterField<PlaylistActivity>> {
        val binders = ArrayList<PresenterField<PlaylistActivity>>()
        binders.add(presenterBinder())
        return binders

    }

    inner class presenterBinder :
        PresenterField<PlaylistActivity>("presenter", PresenterType.LOCAL, null, PlaylistDetailsPresenter::class.java)
    {
        override fun bind(playlistActivity: PlaylistActivity, presenter: MvpPresenter<*>) {
            playlistActivity.presenter = presenter as PlaylistDetailsPresenter
        }

        override fun providePresenter(playlistActivity: PlaylistActivity): MvpPresenter<*> {
            // A new presenter with no constructor arguments is created on each call.
            return PlaylistDetailsPresenter()
        }
    }
}
