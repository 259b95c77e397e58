/*
 * Tells the Moxy framework how to fill ArtistActivity's presenter field. It exposes a single field
 * descriptor that creates a new ArtistDetailsPresenter when one is needed and assigns the instance
 * back into the activity.
 */
package com.tortador.megacom.streaming.presentation.ui.artistdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.artistdetails.ArtistDetailsPresenter

class `ArtistActivity$$PresentersBinder` : PresenterBinder<ArtistActivity>() {
    override fun getPresenterFields(): List<PresenterField<ArtistActivity>> {
        // The list holds exactly one entry, because the activity declares one injected presenter.
        return listOf(presenterBinder())
    }

    /**
     * Describes the field named "presenter" as LOCAL with a null tag, typed
     * ArtistDetailsPresenter.
     */
    inner class presenterBinder : PresenterField<ArtistActivity>("presenter", PresenterType.LOCAL, null, ArtistDetailsPresenter::class.java) {
        override fun bind(activity: ArtistActivity, presenter: MvpPresenter<*>?) {
            // The cast relies on the framework passing back the instance made by providePresenter.
            activity.presenter = presenter as ArtistDetailsPresenter
        }

        override fun providePresenter(activity: ArtistActivity): MvpPresenter<*> {
            return ArtistDetailsPresenter()
        }
    }
}
