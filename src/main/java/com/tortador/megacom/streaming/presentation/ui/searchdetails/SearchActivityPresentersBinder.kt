/*
 * Moxy presenter binder that tells the MVP delegate which SearchActivity field holds a presenter
 * and how to create one. getPresenterFields returns a single entry. That entry names the field
 * "presenter", marks it LOCAL, creates a new SearchDetailsPresenter with no arguments, and assigns
 * it by casting.
 */
package com.tortador.megacom.streaming.presentation.ui.searchdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.searchdetails.SearchDetailsPresenter

import java.util.ArrayList

class `SearchActivity$$PresentersBinder` : PresenterBinder<SearchActivity>() {
    override fun getPresenterFields(): List<PresenterField<SearchActivity>> {
        val presenterFields = ArrayList<PresenterField<SearchActivity>>(1);
        presenterFields.add(presenterBinder())
        return presenterFields;
    }

    inner class presenterBinder : PresenterField<SearchActivity>(
            "presenter",
            PresenterType.LOCAL,
            null,
            SearchDetailsPresenter::class.java) {


        override fun bind(activity: SearchActivity, presenter: MvpPresenter<*>) {
            // Throws ClassCastException if the delegate passes any other presenter type.
            activity.presenter = presenter as SearchDetailsPresenter
        }

        override fun providePresenter(activity: SearchActivity): MvpPresenter<*> {
            return SearchDetailsPresenter()
        }
    }
}
