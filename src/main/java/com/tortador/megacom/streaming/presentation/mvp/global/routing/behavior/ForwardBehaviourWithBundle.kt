/*
 * On a matching Forward command, starts the target activity with the command's transition data
 * copied into the intent as extras.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.routing.behavior

import android.content.Intent
import android.os.Bundle

import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpActivity

import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

class ForwardBehaviourWithBundle(private val key: String?, private val actTo: Class<*>): CommandBehaviour {

    override fun exec(from: BaseMvpActivity, command: Command): Boolean {
        if(command is Forward) {
            val screenKey = command.screenKey
            if (key != null && key != screenKey) return false
            // transitionData must be a Bundle; null or any other type throws here, before any
            // activity starts.
            val bundle = command.transitionData as Bundle
            val intent = Intent(from, actTo)
            // putExtras copies every entry of the bundle into the intent, so the target reads the
            // same keys.
            intent.putExtras(bundle)
            from.startActivity(intent)
        }
        return true
    }
}
