/*
 * Connects ArtistsFragment to the MVP library's presenter injection. It declares one presenter
 * field with the tag "artist" and GLOBAL scope, creates a new ArtistsDetailsPresenter whenever the
 * library asks for one, and writes the instance it is given into the fragment's presenter
 * property.
 */
package com.tortador.megacom.streaming.presentation.ui.artistsdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.artistsdetails.ArtistsDetailsPresenter

class `ArtistsFragment$$PresentersBinder` : PresenterBinder<ArtistsFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<ArtistsFragment>> {
        val list = ArrayList<PresenterField<ArtistsFragment>>()
        list.add(presenterBinder())
        return list
    }

    inner class presenterBinder : PresenterField<ArtistsFragment>(
            "artist", PresenterType.GLOBAL, null, ArtistsDetailsPresenter::class.java) {


        override fun bind(fragment: ArtistsFragment, presenter: MvpPresenter<*>?) {
            // The cast throws if the library hands over a presenter of any other class.
            fragment.presenter = presenter as ArtistsDetailsPresenter
        }

        override fun providePresenter(fragment: ArtistsFragment): MvpPresenter<*> {
            return ArtistsDetailsPresenter()
        }

    }
}
