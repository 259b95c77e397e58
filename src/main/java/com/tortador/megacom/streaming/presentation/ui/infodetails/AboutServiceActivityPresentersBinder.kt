/*
 * Tells the Moxy library how to create and assign the presenter of AboutServiceActivity.
 * getPresenterFields returns one field description: its providePresenter builds a new
 * AboutServicePresenter, and its bind stores that presenter in the activity's presenter property.
 */
package com.tortador.megacom.streaming.presentation.ui.infodetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.infodetails.AboutServicePresenter

class `AboutServiceActivity$$PresentersBinder` : PresenterBinder<AboutServiceActivity>() {
    override fun getPresenterFields() = mutableListOf<PresenterField<AboutServiceActivity>>()
            .apply {
                add(presenterBinder())
            }

    /**
     * LOCAL scope with no tag; the name "presenter" matches the activity property this field
     * fills.
     */
    inner class presenterBinder : PresenterField<AboutServiceActivity>(
            "presenter",
            PresenterType.LOCAL,
            null,
            AboutServicePresenter::class.java
    ) {
        override fun bind(targetView: AboutServiceActivity, presenter: MvpPresenter<*>) {
            targetView.presenter = presenter as AboutServicePresenter
        }

        override fun providePresenter(targetView: AboutServiceActivity) = AboutServicePresenter()
    }
}
