/*
 * Describes for the Moxy library the one presenter field of RightHoldersActivity. providePresenter
 * constructs a new RightHoldersPresenter, and bind assigns the instance it receives to the
 * activity's presenter property.
 */
package com.tortador.megacom.streaming.presentation.ui.infodetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.infodetails.RightHoldersPresenter

class `RightHoldersActivity$$PresentersBinder` : PresenterBinder<RightHoldersActivity>() {
    override fun getPresenterFields() = mutableListOf<PresenterField<RightHoldersActivity>>()
            .apply {
                add(presenterBinder())
            }

    inner class presenterBinder : PresenterField<RightHoldersActivity>(
            "presenter",
            PresenterType.LOCAL,
            null,
            RightHoldersPresenter::class.java
    ) {
        override fun bind(targetView: RightHoldersActivity, presenter: MvpPresenter<*>) {
            // The cast matches the RightHoldersPresenter class declared above; another type would
            // throw ClassCastException.
            targetView.presenter = presenter as RightHoldersPresenter
        }

        override fun providePresenter(targetView: RightHoldersActivity) = RightHoldersPresenter()
    }
}
