/*
 * Tells Moxy how to create a presenter for ChoosePlaylistActivity and attach it.
 * getPresenterFields returns a single field description. Its providePresenter builds a fresh
 * ChoosePlaylistDetailsPresenter, and bind writes that presenter into the activity's presenter
 * property.
 */
package com.tortador.megacom.streaming.presentation.ui.chooseplaylistdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.chooseplaylistdetails.ChoosePlaylistDetailsPresenter

class `ChoosePlaylistActivity$$PresentersBinder` : PresenterBinder<ChoosePlaylistActivity>() {

    /**
     * LOCAL type with a null tag ties the presenter to this view rather than sharing it.
     */
    inner class presenterBinder : PresenterField<ChoosePlaylistActivity>(
            "presenter",
            PresenterType.LOCAL,
            null,
            ChoosePlaylistDetailsPresenter::class.java) {

        override fun bind(target: ChoosePlaylistActivity, presenter: MvpPresenter<*>) {
            // The cast expects the presenter built by providePresenter, and any other type throws
            // ClassCastException.
            target.presenter = presenter as ChoosePlaylistDetailsPresenter
        }

        override fun  providePresenter(target: ChoosePlaylistActivity) = ChoosePlaylistDetailsPresenter()
    }

    override fun getPresenterFields() = mutableListOf<PresenterField<ChoosePlaylistActivity>>().apply {
        add(presenterBinder())
    }
}
