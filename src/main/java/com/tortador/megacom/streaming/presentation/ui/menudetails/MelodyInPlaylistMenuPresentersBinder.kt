/*
 * Tells the MVP library how to fill the presenter field of MelodyInPlaylistMenu.
 * getPresenterFields lists one entry. The library gets an instance from providePresenter and then
 * calls bind to assign it to the menu.
 */
package com.tortador.megacom.streaming.presentation.ui.menudetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.menudetails.MenuDetailsPresenter

class `MelodyInPlaylistMenu$$PresentersBinder`: PresenterBinder<MelodyInPlaylistMenu>() {

    override fun getPresenterFields(): MutableList<PresenterField<MelodyInPlaylistMenu>> {
        val list = mutableListOf<PresenterField<MelodyInPlaylistMenu>>()
        list.add(presenterBinder())
        return list
    }

    /**
     * The name "presenter" matches the field, and the type is LOCAL with a null tag.
     */
    inner class presenterBinder : PresenterField<MelodyInPlaylistMenu>(
            "presenter", PresenterType.LOCAL, null, MenuDetailsPresenter::class.java) {


        override fun bind(menu: MelodyInPlaylistMenu, presenter: MvpPresenter<*>) {
            menu.presenter = presenter as MenuDetailsPresenter
        }

        override fun providePresenter(menu: MelodyInPlaylistMenu): MvpPresenter<*> {
            return MenuDetailsPresenter()
        }

    }

}
