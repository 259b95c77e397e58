/*
 * Handles a Cicerone Back command by finishing the calling activity.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.routing.behavior

import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpActivity

import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command

class BackBehaviour: CommandBehaviour {

    override fun exec(from: BaseMvpActivity, command: Command): Boolean {
        if(command is Back) {
            from.finish()
        }
        // True for every command, so this behaviour never declines one, even when it did nothing.
        return true
    }
}
