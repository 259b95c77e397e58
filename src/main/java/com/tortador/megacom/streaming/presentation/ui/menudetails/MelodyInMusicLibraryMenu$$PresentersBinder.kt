/*
 * Lets Moxy give MelodyInMusicLibraryMenu its presenter. It declares one presenter field named
 * "presenter", of LOCAL type and with no tag. That field is built as a new MenuDetailsPresenter
 * and written into the menu's presenter property.
 */
package com.tortador.megacom.streaming.presentation.ui.menudetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.menudetails.MenuDetailsPresenter

// Moxy finds this binder by its name and uses it to inject the menu's presenter
class `MelodyInMusicLibraryMenu$$PresentersBinder` : PresenterBinder<MelodyInMusicLibraryMenu>() {

    inner class presenterBinder :
        PresenterField<MelodyInMusicLibraryMenu>("presenter", PresenterType.LOCAL, null, MenuDetailsPresenter::class.java) {

        override fun bind(menu: MelodyInMusicLibraryMenu, presenter: MvpPresenter<*>) {
            menu.presenter = presenter as MenuDetailsPresenter
        }

        /**
         * Builds a new MenuDetailsPresenter with no arguments whenever Moxy asks this field for
         * one.
         */
        override fun providePresenter(menu: MelodyInMusicLibraryMenu): MvpPresenter<*> =
            MenuDetailsPresenter()

    }

    /**
     * The list holds exactly one field, matching the menu's single injected presenter.
     */
    override fun getPresenterFields(): List<PresenterField<MelodyInMusicLibraryMenu>> =
        ArrayList<PresenterField<MelodyInMusicLibraryMenu>>().apply {
            add(presenterBinder())
        }
}
