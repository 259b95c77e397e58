/*
 * Lets the Moxy library supply a MelodyQueueMenu with its presenter: the binder reports one
 * presenter field, which builds a new MenuDetailsPresenter and stores it in the menu's presenter
 * property.
 */
package com.tortador.megacom.streaming.presentation.ui.menudetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.menudetails.MenuDetailsPresenter

class `MelodyQueueMenu$$PresentersBinder` : PresenterBinder<MelodyQueueMenu>() {

    inner class presenterBinder : PresenterField<MelodyQueueMenu>(
            "presenter",
            PresenterType.LOCAL,
            null,
            MenuDetailsPresenter::class.java
    ) {
        override fun bind(menu: MelodyQueueMenu, presenter: MvpPresenter<*>) {
            // The cast expects the presenter built by providePresenter below; a presenter of any
            // other class would throw ClassCastException here.
            menu.presenter = presenter as MenuDetailsPresenter
        }

        override fun providePresenter(menu: MelodyQueueMenu): MvpPresenter<*> = MenuDetailsPresenter()
    }

    override fun getPresenterFields(): MutableList<PresenterField<MelodyQueueMenu>> =
            mutableListOf<PresenterField<MelodyQueueMenu>>()
                    .apply {
                        add(presenterBinder())
                    }
}
