/*
 * Tells the MVP library which presenter field AboutFuntoneActivity has, how to create that
 * presenter and how to assign it. The library reads the field list, calls providePresenter when it
 * needs an instance, and passes that instance to bind.
 */
package com.tortador.megacom.streaming.presentation.ui.infodetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.infodetails.AboutFuntonePresenter

class `AboutFuntoneActivity$$PresentersBinder` : PresenterBinder<AboutFuntoneActivity>() {
    /**
     * Declares a single presenter field, named "presenter", for this activity.
     */
    override fun getPresenterFields() = mutableListOf<PresenterField<AboutFuntoneActivity>>()
            .apply {
                // There is one entry for each @InjectPresenter field, and the activity declares
                // one.
                add(presenterBinder())
            }

    /**
     * LOCAL type with a null tag. The presenter is built by providePresenter below.
     */
    inner class presenterBinder : PresenterField<AboutFuntoneActivity>(
            "presenter",
            PresenterType.LOCAL,
            null,
            AboutFuntonePresenter::class.java
    ) {
        override fun bind(targetView: AboutFuntoneActivity, presenter: MvpPresenter<*>) {
            // The cast succeeds for instances made by providePresenter. Any other presenter type
            // would throw ClassCastException.
            targetView.presenter = presenter as AboutFuntonePresenter
        }

        /**
         * Returns a new presenter with no arguments on each call; the library decides when to call
         * it.
         */
        override fun providePresenter(targetView: AboutFuntoneActivity) = AboutFuntonePresenter()
    }
}
