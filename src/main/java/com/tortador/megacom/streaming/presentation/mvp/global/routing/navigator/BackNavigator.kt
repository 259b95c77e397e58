package com.tortador.megacom.streaming.presentation.mvp.global.routing.navigator

import com.tortador.megacom.streaming.presentation.mvp.global.routing.behavior.BackBehaviour
import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpActivity

import ru.terrakok.cicerone.commands.Back

/**
 * The navigator every screen starts from: Back finishes the activity; forwards and replaces are
 * chained on with the add… calls.
 */
class BackNavigator(activity: BaseMvpActivity) : NavigatorExt(activity) {

    init {
        add(Back::class.java, BackBehaviour())
    }
}
