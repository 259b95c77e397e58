/*
 * Tells Moxy that AlbumInMusicLibraryMenu has a single LOCAL presenter field named presenter. It
 * creates a fresh MenuDetailsPresenter for that field and assigns it back onto the menu, which is
 * how the @InjectPresenter field gets its value once the delegate is created.
 */
package com.tortador.megacom.streaming.presentation.ui.menudetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.menudetails.MenuDetailsPresenter

class `AlbumInMusicLibraryMenu$$PresentersBinder` : PresenterBinder<AlbumInMusicLibraryMenu>() {

    override fun getPresenterFields(): MutableList<PresenterField<AlbumInMusicLibraryMenu>> {
        val presenterFields = ArrayList<PresenterField<AlbumInMusicLibraryMenu>>()
        presenterFields.add(presenterBinder())
        return presenterFields
    }

    inner class presenterBinder : PresenterField<AlbumInMusicLibraryMenu>("presenter", PresenterType.LOCAL, null, MenuDetailsPresenter::class.java) {

        override fun bind(menu: AlbumInMusicLibraryMenu, presenter: MvpPresenter<*>?) {
            // A null presenter or one of a different type makes this cast throw.
            menu.presenter = presenter as MenuDetailsPresenter
        }

        override fun providePresenter(menu: AlbumInMusicLibraryMenu): MvpPresenter<*> {
            return MenuDetailsPresenter()
        }
    }
}
