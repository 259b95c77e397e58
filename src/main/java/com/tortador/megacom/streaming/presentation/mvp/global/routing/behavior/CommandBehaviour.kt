/*
 * Contract for routing behaviours: exec applies a Cicerone command to an activity, returning a
 * Boolean.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.routing.behavior

import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpActivity

import ru.terrakok.cicerone.commands.Command

interface CommandBehaviour {

    fun exec(from: BaseMvpActivity, command: Command): Boolean
}
