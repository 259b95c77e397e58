/*
 * Tells Moxy how to create and inject the presenter of AllSearchedAlbumsActivity.
 * getPresenterFields returns a single descriptor for the property named presenter, declared LOCAL
 * with no tag. Moxy calls providePresenter on it when it needs an instance, and bind to store that
 * instance in the activity's lateinit property.
 */
package com.tortador.megacom.streaming.presentation.ui.melodylistdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.melodylistdetails.AlbumListDetailsPresenter

// Moxy locates this binder by its generated class name
class `AllSearchedAlbumsActivity$$PresentersBinder` : PresenterBinder<AllSearchedAlbumsActivity>() {

    override fun getPresenterFields(): List<PresenterField<AllSearchedAlbumsActivity>> {
        val presenterFields = ArrayList<PresenterField<AllSearchedAlbumsActivity>>()
        presenterFields.add(presenterBinder())

        return presenterFields
    }

    inner class presenterBinder : PresenterField<AllSearchedAlbumsActivity>("presenter", PresenterType.LOCAL, null, AlbumListDetailsPresenter::class.java) {

        override fun bind(target: AllSearchedAlbumsActivity, presenter: MvpPresenter<*>) {
            // The cast holds because the instance passed here is the one built by
            // providePresenter.
            target.presenter = presenter as AlbumListDetailsPresenter
        }

        override fun providePresenter(target: AllSearchedAlbumsActivity): MvpPresenter<*> {
            return AlbumListDetailsPresenter()
        }
    }

}
