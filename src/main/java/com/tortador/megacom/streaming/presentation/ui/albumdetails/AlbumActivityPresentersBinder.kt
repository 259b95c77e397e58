/*
 * Tells the MVP library how to fill AlbumActivity's presenter field. getPresenterFields returns
 * one PresenterField. Its providePresenter creates a new AlbumDetailsPresenter, and bind casts the
 * instance it is given into target.presenter.
 */
package com.tortador.megacom.streaming.presentation.ui.albumdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.albumdetails.AlbumDetailsPresenter

import java.util.ArrayList

class `AlbumActivity$$PresentersBinder` : PresenterBinder<AlbumActivity>() {

    override fun getPresenterFields(): List<PresenterField<AlbumActivity>> {
        val presenters = ArrayList<PresenterField<AlbumActivity>>(1)
        presenters.add(presenterBinder())
        return presenters
    }

    /**
     * LOCAL type with a null tag, for the field named "presenter".
     */
    inner class presenterBinder : PresenterField<AlbumActivity>("presenter", PresenterType.LOCAL, null, AlbumDetailsPresenter::class.java) {
        override fun bind(target: AlbumActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as AlbumDetailsPresenter
        }

        override fun providePresenter(target: AlbumActivity): MvpPresenter<*> {
            return AlbumDetailsPresenter()
        }
    }
}
