/*
 * Supplies the Moxy presenter wiring for MelodyMenu. It reports a single presenter field, creates
 * a new MenuDetailsPresenter for it, and assigns that instance to the menu's presenter property.
 */
package com.tortador.megacom.streaming.presentation.ui.menudetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.menudetails.MenuDetailsPresenter

class `MelodyMenu$$PresentersBinder` : PresenterBinder<MelodyMenu>() {

    override fun getPresenterFields(): MutableList<PresenterField<MelodyMenu>> {
        val list = ArrayList<PresenterField<MelodyMenu>>()
        // The list holds exactly one entry, matching the one @InjectPresenter field in MelodyMenu.
        list.add(presenterBinder())
        return list
    }

    inner class presenterBinder : PresenterField<MelodyMenu>(
        "presenter", PresenterType.LOCAL, null, MenuDetailsPresenter::class.java) {

        override fun bind(menu: MelodyMenu, presenter: MvpPresenter<*>) {
            // The cast expects the MenuDetailsPresenter made by providePresenter; any other
            // presenter type would throw ClassCastException.
            menu.presenter = presenter as MenuDetailsPresenter
        }

        override fun providePresenter(menu: MelodyMenu): MvpPresenter<*> {
            // Each call builds a fresh presenter with no arguments, and the menu argument is
            // ignored.
            return MenuDetailsPresenter()
        }

    }

}
