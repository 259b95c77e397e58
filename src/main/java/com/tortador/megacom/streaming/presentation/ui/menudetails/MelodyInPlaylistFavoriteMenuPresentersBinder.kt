/*
 * Tells the MVP library how to fill MelodyInPlaylistFavoriteMenu's presenter property.
 * getPresenterFields returns a single field descriptor. The library uses providePresenter to
 * create a new MenuDetailsPresenter and bind to assign a presenter into the menu.
 */
package com.tortador.megacom.streaming.presentation.ui.menudetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.menudetails.MenuDetailsPresenter

import java.util.ArrayList

class `MelodyInPlaylistFavoriteMenu$$PresentersBinder` : PresenterBinder<MelodyInPlaylistFavoriteMenu>() {
    override fun getPresenterFields(): List<PresenterField<MelodyInPlaylistFavoriteMenu>> {
        return ArrayList<PresenterField<MelodyInPlaylistFavoriteMenu>>().apply {
            add(presenterBinder())
        }
    }

    /**
     * The name "presenter" matches the menu's property. LOCAL with a null tag keeps the presenter
     * tied to this menu.
     */
    inner class presenterBinder : PresenterField<MelodyInPlaylistFavoriteMenu>(
        "presenter",
        PresenterType.LOCAL,
        null,
        MenuDetailsPresenter::class.java
    ) {

        override fun bind(menu: MelodyInPlaylistFavoriteMenu, presenter: MvpPresenter<*>) {
            // The cast expects the presenter passed in to be a MenuDetailsPresenter, the class
            // declared for this field.
            menu.presenter = presenter as MenuDetailsPresenter
        }

        override fun providePresenter(menu: MelodyInPlaylistFavoriteMenu): MvpPresenter<*> {
            return MenuDetailsPresenter()
        }
    }
}
