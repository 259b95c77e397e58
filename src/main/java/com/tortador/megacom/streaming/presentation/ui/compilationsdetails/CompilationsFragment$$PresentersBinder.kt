/*
 * Connects CompilationsFragment to a CompilationsDetailsPresenter for the com.arellomobile.mvp
 * library. getPresenterFields hands over a single field descriptor. The library then calls
 * providePresenter to build an instance and bind to store it in the fragment's presenter property.
 */
package com.tortador.megacom.streaming.presentation.ui.compilationsdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.compilationsdetails.CompilationsDetailsPresenter

class `CompilationsFragment$$PresentersBinder` : PresenterBinder<CompilationsFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<CompilationsFragment>> {
        val presenterFields = ArrayList<PresenterField<CompilationsFragment>>()
        presenterFields.add(presenterBinder())
        return presenterFields
    }

    inner class presenterBinder : PresenterField<CompilationsFragment>(
            "compilation", PresenterType.GLOBAL, null, CompilationsDetailsPresenter::class.java
    ) {

        override fun bind(target: CompilationsFragment, presenter: MvpPresenter<*>) {
            // This cast holds only while providePresenter builds this class; any other presenter
            // type here would throw ClassCastException.
            target.presenter = presenter as CompilationsDetailsPresenter
        }

        override fun providePresenter(target: CompilationsFragment): MvpPresenter<*> {
            return CompilationsDetailsPresenter()
        }
    }

}
