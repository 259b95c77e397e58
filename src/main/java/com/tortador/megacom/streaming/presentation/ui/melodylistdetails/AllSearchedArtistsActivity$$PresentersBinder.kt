/*
 * Lets the MVP library create and attach the presenter of AllSearchedArtistsActivity.
 * getPresenterFields returns one field description, registered under the name "presenter" with
 * PresenterType.LOCAL and no tag. Its providePresenter builds a new ArtistListDetailsPresenter,
 * and its bind stores that presenter in the activity's presenter property.
 */
package com.tortador.megacom.streaming.presentation.ui.melodylistdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.melodylistdetails.ArtistListDetailsPresenter

class `AllSearchedArtistsActivity$$PresentersBinder` : PresenterBinder<AllSearchedArtistsActivity>() {
    override fun getPresenterFields(): List<PresenterField<AllSearchedArtistsActivity>> {
        val presenters = ArrayList<PresenterField<AllSearchedArtistsActivity>>()
        presenters.add(presenterBinder())
        return presenters
    }

    inner class presenterBinder : PresenterField<AllSearchedArtistsActivity>("presenter", PresenterType.LOCAL, null, ArtistListDetailsPresenter::class.java) {
        override fun bind(activity: AllSearchedArtistsActivity, presenter: MvpPresenter<*>) {
            // The cast relies on providePresenter having built exactly this class; any other
            // presenter type here would throw ClassCastException.
            activity.presenter = presenter as ArtistListDetailsPresenter
        }

        override fun providePresenter(activity: AllSearchedArtistsActivity): MvpPresenter<*> {
            return ArtistListDetailsPresenter()
        }
    }
}
