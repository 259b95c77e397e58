/*
 * Gives Moxy the fragment's single presenter field: a local MusicLibraryDetailsPresenter that
 * providePresenter creates and bind writes into the fragment's lateinit presenter.
 */
package com.tortador.megacom.streaming.presentation.ui.musiclibrarydetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.musiclibrarydetails.MusicLibraryDetailsPresenter

// Moxy finds this binder by its class name
class `MusicLibraryFragment$$PresentersBinder` : PresenterBinder<MusicLibraryFragment>() {
    inner class presenterBinder : PresenterField<MusicLibraryFragment>("presenter", PresenterType.LOCAL, null, MusicLibraryDetailsPresenter::class.java) {
        override fun bind(delegated: MusicLibraryFragment, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter returns this type.
            delegated.presenter = presenter as MusicLibraryDetailsPresenter
        }

        override fun providePresenter(delegated: MusicLibraryFragment): MusicLibraryDetailsPresenter {
            return MusicLibraryDetailsPresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<MusicLibraryFragment>> {
        // A new list with the one field is built on each call.
        return ArrayList<PresenterField<MusicLibraryFragment>>().apply { add(presenterBinder()) }
    }
}
