/*
 * Tells the MVP library how to supply AuthFragment's presenter field. It declares one LOCAL field
 * named presenter with no tag. providePresenter creates a new AuthDetailsFragmentPresenter for it,
 * and bind assigns that presenter to the fragment.
 */
package com.tortador.megacom.streaming.presentation.ui.authdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.authdetails.AuthDetailsFragmentPresenter

class `AuthFragment$$PresentersBinder` : PresenterBinder<AuthFragment>() {
    inner class presenterBinder : PresenterField<AuthFragment>("presenter",
            PresenterType.LOCAL, null, AuthDetailsFragmentPresenter::class.java) {

        override fun bind(fragment: AuthFragment, presenter: MvpPresenter<*>?) {
            // Fails with a cast exception if the presenter passed in is null or of another type.
            fragment.presenter = presenter as AuthDetailsFragmentPresenter
        }

        override fun providePresenter(fragment: AuthFragment?): MvpPresenter<*> {
            return AuthDetailsFragmentPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<AuthFragment>> {
        // Creates a new field object on each call, and the list holds exactly this one entry.
        return mutableListOf(presenterBinder())
    }
}
