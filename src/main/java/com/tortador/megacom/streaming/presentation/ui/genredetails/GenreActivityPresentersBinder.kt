/*
 * Tells the MVP library how to create and attach GenreActivity's presenter. It reports one field
 * named "presenter", of local type and with no tag, and that field both creates a new
 * GenreDetailsPresenter and assigns it to the activity.
 */
package com.tortador.megacom.streaming.presentation.ui.genredetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.genredetails.GenreDetailsPresenter

class `GenreActivity$$PresentersBinder` : PresenterBinder<GenreActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<GenreActivity>> {
        val presenterFields = ArrayList<PresenterField<GenreActivity>>()
        presenterFields.add(presenterBinder())
        return presenterFields
    }

    inner class presenterBinder : PresenterField<GenreActivity>(
            "presenter",
            PresenterType.LOCAL,
            null,
            GenreDetailsPresenter::class.java
    ) {
        override fun bind(activity: GenreActivity, presenter: MvpPresenter<*>?) {
            // The cast throws if the library passes null or a presenter of another type.
            activity.presenter = presenter as GenreDetailsPresenter
        }

        override fun providePresenter(activity: GenreActivity): MvpPresenter<*> {
            return GenreDetailsPresenter()
        }
    }
}
