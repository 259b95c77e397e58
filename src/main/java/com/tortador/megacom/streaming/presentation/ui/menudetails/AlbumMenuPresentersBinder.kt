/*
 * Tells the MVP library that AlbumMenu has one presenter field, how to build its
 * MenuDetailsPresenter and how to assign it. The library takes the single field entry, builds the
 * presenter with providePresenter and passes the result to bind.
 */
package com.tortador.megacom.streaming.presentation.ui.menudetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.menudetails.MenuDetailsPresenter

class `AlbumMenu$$PresentersBinder` : PresenterBinder<AlbumMenu>() {

    override fun getPresenterFields(): MutableList<PresenterField<AlbumMenu>> {
        // A new list is built on each call, holding the one field entry.
        val presenterFields = ArrayList<PresenterField<AlbumMenu>>()
        presenterFields.add(presenterBinder())
        return presenterFields
    }

    /**
     * The field is named "presenter", uses LOCAL scope and has no tag. Each menu gets its own
     * MenuDetailsPresenter.
     */
    inner class presenterBinder : PresenterField<AlbumMenu>("presenter", PresenterType.LOCAL, null, MenuDetailsPresenter::class.java) {

        override fun bind(menu: AlbumMenu, presenter: MvpPresenter<*>) {
            // Fills the menu's lateinit presenter field. The cast throws ClassCastException for
            // any other presenter type.
            menu.presenter = presenter as MenuDetailsPresenter
        }

        override fun providePresenter(menu: AlbumMenu): MvpPresenter<*> {
            // The presenter is built with no arguments, so it learns the album ID only through the
            // check calls in prepare.
            return MenuDetailsPresenter()
        }
    }
}
