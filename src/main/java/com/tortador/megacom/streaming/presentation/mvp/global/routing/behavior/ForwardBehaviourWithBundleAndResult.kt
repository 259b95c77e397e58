/*
 * On a matching Forward, starts the target activity for a result, using one Bundle that carries
 * both the extras and the request code.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.routing.behavior

import android.content.Intent
import android.os.Bundle

import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpActivity

import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

class ForwardBehaviourWithBundleAndResult(private val key: String?, private val actTo: Class<*>): CommandBehaviour {

    override fun exec(from: BaseMvpActivity, command: Command): Boolean {
        if(command is Forward) {
            val screenKey = command.screenKey
            if (key != null && key != screenKey) return false
            val bundle = command.transitionData as Bundle
            // getInt gives 0 when the bundle has no requestCode entry, so the activity is then
            // started with request code 0.
            val requestCode = bundle.getInt("requestCode")
            val intent = Intent(from, actTo)
            // The requestCode entry also travels to the target among the extras.
            intent.putExtras(bundle)
            from.startActivityForResult(intent, requestCode)
        }
        return true
    }
}
