/*
 * Supplies the Moxy presenter binding for SplashScreenActivity. getPresenterFields hands back one
 * field describing the activity's "presenter" property. That field's providePresenter builds a
 * fresh TutorialDetailsPresenter, and its bind stores the presenter on the activity.
 */
package com.tortador.megacom.streaming.presentation.ui.tutorialdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.tutorialdetails.TutorialDetailsPresenter

class `SplashScreenActivity$$PresentersBinder` : PresenterBinder<SplashScreenActivity>() {
    /**
     * A new list with one entry is built on every call.
     */
    override fun getPresenterFields(): MutableList<PresenterField<SplashScreenActivity>> {
        val presenters = ArrayList<PresenterField<SplashScreenActivity>>()
        presenters.add(presenterBinder())
        return presenters
    }

    /**
     * The tag "presenter", the LOCAL type and a null presenter id tie the presenter to this
     * activity instance rather than sharing it.
     */
    inner class presenterBinder : PresenterField<SplashScreenActivity>("presenter",
            PresenterType.LOCAL, null,
            TutorialDetailsPresenter::class.java) {

        override fun bind(target: SplashScreenActivity, presenter: MvpPresenter<*>?) {
            // The cast throws if the presenter passed in is null or of another class.
            target.presenter = presenter as TutorialDetailsPresenter
        }

        override fun providePresenter(target: SplashScreenActivity): MvpPresenter<*>? {
            return TutorialDetailsPresenter()
        }
    }
}
