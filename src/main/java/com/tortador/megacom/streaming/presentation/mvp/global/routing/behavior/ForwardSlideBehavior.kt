/*
 * Starts the target activity for a result on a matching Forward command, then replaces the default
 * transition with custom animations.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.routing.behavior

import android.content.Intent

import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpActivity

import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

class ForwardSlideBehavior(private val key: String?, private val actTo: Class<*>): CommandBehaviour {

    override fun exec(from: BaseMvpActivity, command: Command): Boolean {
        if(command is Forward) {
            val screenKey = command.screenKey
            if (key != null && key != screenKey) return false
            from.startActivityForResult(Intent(from, actTo), command.transitionData as Int)
            // Called right after the start so it applies to this transition; the first resource
            // animates the entering activity and the second the leaving one.
            from.overridePendingTransition(R.anim.start_player_anim, R.anim.stay_anim)
        }
        return true
    }
}
