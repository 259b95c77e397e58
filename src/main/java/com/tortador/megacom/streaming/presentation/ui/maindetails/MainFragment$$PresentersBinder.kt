/*
 * Supplies Moxy with the single presenter field of MainFragment, creating a MainDetailsPresenter
 * when none is stored and assigning it to the fragment's presenter property.
 */
package com.tortador.megacom.streaming.presentation.ui.maindetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.maindetails.MainDetailsPresenter

// Looked up by name by Moxy, hence the generated-style class name
class `MainFragment$$PresentersBinder` : PresenterBinder<MainFragment>() {

    /**
     * Builds a new one-element list on each call, so the fragment has exactly one injected
     * presenter.
     */
    override fun getPresenterFields(): List<PresenterField<MainFragment>> {
        val presenters = ArrayList<PresenterField<MainFragment>>()
        presenters.add(presenterBinder())
        return presenters
    }

    inner class presenterBinder : PresenterField<MainFragment>(" main", PresenterType.GLOBAL, null, MainDetailsPresenter::class.java) {

        override fun bind(fragment: MainFragment, presenter: MvpPresenter<*>?) {
            // The unchecked cast throws if Moxy hands over a presenter of another class.
            fragment.presenter = presenter as MainDetailsPresenter
        }

        override fun providePresenter(fragment: MainFragment): MvpPresenter<*> {
            // Called only to create a presenter; it takes no arguments and ignores the fragment.
            return MainDetailsPresenter()
        }
    }
}
