/*
 * On a matching Forward command, starts the target activity for a result, taking the request code
 * straight from the command's transition data.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.routing.behavior

import android.content.Intent

import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpActivity

import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

class ForwardBehaviourWithResult(private val key: String?, private val actTo: Class<*>): CommandBehaviour {

    override fun exec(from: BaseMvpActivity, command: Command): Boolean {
        if(command is Forward) {
            val screenKey = command.screenKey
            if (key != null && key != screenKey) return false
            // transitionData must be an Int; null or any other type throws before the activity
            // starts.
            from.startActivityForResult(Intent(from, actTo), command.transitionData as Int)
        }
        return true
    }
}
