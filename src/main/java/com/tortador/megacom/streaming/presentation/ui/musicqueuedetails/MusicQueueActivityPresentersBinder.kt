/*
 * Tells the Moxy library how to fill MusicQueueActivity's `presenter` field. getPresenterFields
 * returns a single entry for it, of type LOCAL and with no tag. When Moxy has no stored presenter,
 * that entry creates a new MusicQueueDetailsPresenter and assigns it.
 */
package com.tortador.megacom.streaming.presentation.ui.musicqueuedetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.musicqueuedetails.MusicQueueDetailsPresenter

class `MusicQueueActivity$$PresentersBinder` : PresenterBinder<MusicQueueActivity>() {
    override fun getPresenterFields(): List<PresenterField<MusicQueueActivity>> {
        val presenters = ArrayList<PresenterField<MusicQueueActivity>>()

        presenters.add(presenterBinder())

        return presenters
    }

    inner class presenterBinder : PresenterField<MusicQueueActivity>("presenter", PresenterType.LOCAL, null, MusicQueueDetailsPresenter::class.java) {
        override fun bind(target: MusicQueueActivity?, presenter: MvpPresenter<*>?) {
            // A null target or a presenter of another class throws here.
            target!!.presenter = presenter as MusicQueueDetailsPresenter
        }

        override fun providePresenter(target: MusicQueueActivity?): MvpPresenter<*> {
            return MusicQueueDetailsPresenter()
        }
    }
}
