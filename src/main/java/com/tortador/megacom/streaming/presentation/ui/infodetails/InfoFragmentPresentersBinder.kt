/*
 * Supplies Moxy with the single presenter field of InfoFragment: a LOCAL, untagged
 * InfoDetailsPresenter that providePresenter creates fresh and bind writes into the fragment's
 * presenter property.
 */
package com.tortador.megacom.streaming.presentation.ui.infodetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.infodetails.InfoDetailsPresenter

class `InfoFragment$$PresentersBinder` : PresenterBinder<InfoFragment>() {
    override fun getPresenterFields() = mutableListOf<PresenterField<InfoFragment>>()
            .apply {
                add(presenterBinder())
            }

    inner class presenterBinder : PresenterField<InfoFragment>(
            "presenter",
            PresenterType.LOCAL,
            null,
            InfoDetailsPresenter::class.java
    ) {
        override fun bind(targetView: InfoFragment, presenter: MvpPresenter<*>) {
            // The cast matches the presenter class declared above; any other type would throw
            // ClassCastException.
            targetView.presenter = presenter as InfoDetailsPresenter
        }

        override fun providePresenter(targetView: InfoFragment) = InfoDetailsPresenter()
    }
}
