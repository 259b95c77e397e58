/*
 * Tells the Moxy MVP library how to fill CompilationActivity's presenter field: getPresenterFields
 * returns a single field descriptor, whose providePresenter builds a new
 * CompilationDetailsPresenter and whose bind assigns it to the activity.
 */
package com.tortador.megacom.streaming.presentation.ui.compilationdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.compilationdetails.CompilationDetailsPresenter

class `CompilationActivity$$PresentersBinder` : PresenterBinder<CompilationActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<CompilationActivity>> {
        val presenters = ArrayList<PresenterField<CompilationActivity>>()
        presenters += presenterBinder()
        return presenters
    }

    /**
     * Describes the field named "presenter" as a LOCAL presenter with a null tag, whose expected
     * class is CompilationDetailsPresenter.
     */
    inner class presenterBinder : PresenterField<CompilationActivity>(
            "presenter",
            PresenterType.LOCAL, null,
            CompilationDetailsPresenter::class.java) {
        override fun bind(view: CompilationActivity, presenter: MvpPresenter<*>) {
            // The cast holds only if the library passes back an instance of
            // CompilationDetailsPresenter; any other type throws ClassCastException.
            view.presenter = presenter as CompilationDetailsPresenter
        }

        override fun providePresenter(view: CompilationActivity): MvpPresenter<*> {
            return CompilationDetailsPresenter()
        }

    }

}
