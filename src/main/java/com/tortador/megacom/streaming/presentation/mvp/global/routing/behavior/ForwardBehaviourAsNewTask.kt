/*
 * On a matching Forward command, starts the target activity as the root of a fresh task and
 * finishes the current activity.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.routing.behavior

import android.content.Intent

import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpActivity

import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

class ForwardBehaviourAsNewTask(private val key: String?, private val actTo: Class<*>): CommandBehaviour {

    override fun exec(from: BaseMvpActivity, command: Command): Boolean {
        if(command is Forward) {
            val screenKey = command.screenKey
            if (key != null && key != screenKey) return false
            val intent = Intent(from, actTo)
            // CLEAR_TASK together with NEW_TASK removes every activity already in the task, so
            // Back from the new screen cannot return to earlier ones.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            from.startActivity(intent)
            // Finishing after startActivity lets the new activity launch before this one closes.
            from.finish()
        }
        return true
    }
}
