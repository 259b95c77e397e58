/*
 * Lets the Moxy library inject MelodyListDetailsPresenter into AbsListActivity. getPresenterFields
 * returns a single field descriptor named "presenter", LOCAL in type and with no tag. Moxy obtains
 * the instance from providePresenter, which always creates a new presenter, and then hands it to
 * bind, which assigns it to target.presenter.
 */
package com.tortador.megacom.streaming.presentation.ui.melodylistdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.melodylistdetails.MelodyListDetailsPresenter

class `AbsListActivity$$PresentersBinder` : PresenterBinder<AbsListActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<AbsListActivity>> =
            ArrayList<PresenterField<AbsListActivity>>().apply {
                add(presenterBinder())
            }

    inner class presenterBinder : PresenterField<AbsListActivity>(
            "presenter",
            PresenterType.LOCAL, null,
            MelodyListDetailsPresenter::class.java) {
        override fun bind(target: AbsListActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if a presenter of any other type is passed.
            target.presenter = presenter as MelodyListDetailsPresenter
        }

        override fun providePresenter(activity: AbsListActivity): MvpPresenter<*> =
                MelodyListDetailsPresenter()


    }

}
