/*
 * Supplies the Moxy binder that gives PlayerActivity its PlayerDetailsPresenter.
 * getPresenterFields returns a list with one field. Through that field the library can ask for a
 * new presenter with providePresenter and then hand an instance back through bind, which stores it
 * in the activity's presenter property.
 */
package com.tortador.megacom.streaming.presentation.ui.playerdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.tortador.megacom.streaming.presentation.mvp.playerdetails.PlayerDetailsPresenter

import java.util.ArrayList

/**
 * Creates/binds presenters for [PlayerActivity]
 */

class `PlayerActivity$$PresentersBinder` : PresenterBinder<PlayerActivity>() {

    /**
     * A new list is built on each call and holds exactly one PresenterField, so PlayerActivity has
     * a single presenter to inject.
     */
    override fun getPresenterFields(): MutableList<PresenterField<PlayerActivity>> {
        return ArrayList<PresenterField<PlayerActivity>>().apply {
            add(presenterBinder())
        }
    }

    /**
     * Describes the activity's "presenter" property to Moxy as a LOCAL presenter of class
     * PlayerDetailsPresenter.
     */
    inner class presenterBinder :
            PresenterField<PlayerActivity>("presenter", PresenterType.LOCAL, null, PlayerDetailsPresenter::class.java) {

        override fun bind(playerActivity: PlayerActivity, mvpPresenter: MvpPresenter<*>) {
            // The cast needs the instance handed in to be a PlayerDetailsPresenter, which is what
            // providePresenter creates.
            playerActivity.presenter = mvpPresenter as PlayerDetailsPresenter
        }

        override fun providePresenter(playerActivity: PlayerActivity): MvpPresenter<*> {
            // Every call builds a fresh presenter with no arguments, and nothing from the activity
            // is passed in.
            return PlayerDetailsPresenter()
        }
    }
}
