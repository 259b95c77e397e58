/*
 * On a Cicerone Forward command, starts the target activity class, optionally only for one screen
 * key.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.routing.behavior

import android.content.Intent

import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpActivity

import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

class ForwardBehaviour(private val key: String?, private val actTo: Class<*>): CommandBehaviour {

    override fun exec(from: BaseMvpActivity, command: Command): Boolean {
        if(command is Forward) {
            val screenKey = command.screenKey
            // A null key matches any screen key; a different non-null key returns false without
            // starting anything.
            if (key != null && key != screenKey) return false
            from.startActivity(Intent(from, actTo))
        }
        // True also for commands that are not Forward, though nothing was done.
        return true
    }
}
