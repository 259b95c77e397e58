/*
 * Supplies the Moxy presenter binding for WhyRegisterActivity. Its single field names the
 * "presenter" property. providePresenter creates a new WhyRegisterDetailsPresenter, and bind
 * assigns it to the activity.
 */
package com.tortador.megacom.streaming.presentation.ui.tutorialdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.tutorialdetails.WhyRegisterDetailsPresenter

class `WhyRegisterActivity$$PresentersBinder` : PresenterBinder<WhyRegisterActivity>() {
    /**
     * Each call returns a fresh list holding one field.
     */
    override fun getPresenterFields(): MutableList<PresenterField<WhyRegisterActivity>> {
        val presenters = ArrayList<PresenterField<WhyRegisterActivity>>()
        presenters.add(presenterBinder())
        return presenters
    }

    /**
     * The LOCAL type with a null presenter id keeps the presenter bound to this activity rather
     * than shared under a global id.
     */
    inner class presenterBinder : PresenterField<WhyRegisterActivity>("presenter",
            PresenterType.LOCAL, null,
            WhyRegisterDetailsPresenter::class.java) {

        override fun bind(target: WhyRegisterActivity, presenter: MvpPresenter<*>?) {
            // The cast throws if the presenter passed in is null or of another class.
            target.presenter = presenter as WhyRegisterDetailsPresenter
        }

        /**
         * The target is not used, and every call builds a new presenter.
         */
        override fun providePresenter(target: WhyRegisterActivity): MvpPresenter<*>? {
            return WhyRegisterDetailsPresenter()
        }
    }
}
