/*
 * Connects GenresFragment to a GenresDetailsPresenter for the com.arellomobile.mvp library. It
 * offers one field descriptor, builds the presenter in providePresenter and stores it through
 * bind.
 */
package com.tortador.megacom.streaming.presentation.ui.genresdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.genresdetails.GenresDetailsPresenter

class `GenresFragment$$PresentersBinder` : PresenterBinder<GenresFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<GenresFragment>> {
        val presenterFields = ArrayList<PresenterField<GenresFragment>>()
        presenterFields.add(presenterBinder())
        return presenterFields
    }

    inner class presenterBinder : PresenterField<GenresFragment>(
            "genres", PresenterType.GLOBAL, null, GenresDetailsPresenter::class.java
    ) {

        override fun bind(target: GenresFragment, presenter: MvpPresenter<*>) {
            // This cast holds while providePresenter creates this class and would throw
            // ClassCastException otherwise.
            target.presenter = presenter as GenresDetailsPresenter
        }

        override fun providePresenter(target: GenresFragment): MvpPresenter<*> {
            return GenresDetailsPresenter()
        }
    }

}
