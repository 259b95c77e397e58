/*
 * Binds the Moxy presenter for HomeActivity by listing its single presenter field, which creates a
 * HomeDetailsPresenter and assigns it to HomeActivity.presenter.
 */
package com.tortador.megacom.streaming.presentation.ui.homedetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.homedetails.HomeDetailsPresenter

class `HomeActivity$$PresentersBinder` : PresenterBinder<HomeActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<HomeActivity>> {
        val presenterFields = ArrayList<PresenterField<HomeActivity>>()
        presenterFields.add(presenterBinder())
        return presenterFields
    }

    /**
     * Declares the "presenter" field as PresenterType.LOCAL with no tag; providePresenter builds
     * it with the no-argument constructor, and bind casts it back.
     */
    inner class presenterBinder : PresenterField<HomeActivity>(
        "presenter", PresenterType.LOCAL,
        null, HomeDetailsPresenter::class.java) {
        override fun bind(target: HomeActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as HomeDetailsPresenter
        }

        override fun providePresenter(target: HomeActivity): MvpPresenter<*> {
            return HomeDetailsPresenter()
        }
    }
}
