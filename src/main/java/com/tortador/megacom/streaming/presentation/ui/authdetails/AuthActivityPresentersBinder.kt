/*
 * Tells the MVP library how to supply AuthActivity's presenter field. getPresenterFields lists one
 * field, providePresenter creates a new AuthDetailsPresenter, and bind writes the presenter the
 * library passes in into activity.presenter.
 */
package com.tortador.megacom.streaming.presentation.ui.authdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.authdetails.AuthDetailsPresenter

class `AuthActivity$$PresentersBinder` : PresenterBinder<AuthActivity>() {
    /**
     * The field is named presenter, is of LOCAL type, has no tag and holds an
     * AuthDetailsPresenter.
     */
    inner class presenterBinder : PresenterField<AuthActivity>("presenter",
            PresenterType.LOCAL, null, AuthDetailsPresenter::class.java) {

        override fun bind(activity: AuthActivity, presenter: MvpPresenter<*>?) {
            // The cast throws if the library passes null or a presenter of another type.
            activity.presenter = presenter as AuthDetailsPresenter
        }

        override fun providePresenter(activity: AuthActivity?): MvpPresenter<*> {
            return AuthDetailsPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<AuthActivity>> {
        return mutableListOf(presenterBinder())
    }
}
