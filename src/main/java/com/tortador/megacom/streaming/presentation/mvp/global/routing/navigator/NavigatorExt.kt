package com.tortador.megacom.streaming.presentation.mvp.global.routing.navigator

import android.content.Intent
import android.net.Uri

import com.tortador.megacom.streaming.presentation.mvp.global.routing.behavior.CommandBehaviour
import com.tortador.megacom.streaming.presentation.mvp.global.routing.behavior.ForwardBehaviour
import com.tortador.megacom.streaming.presentation.mvp.global.routing.behavior.ForwardBehaviourAsNewTask
import com.tortador.megacom.streaming.presentation.mvp.global.routing.behavior.ForwardBehaviourWithBundle
import com.tortador.megacom.streaming.presentation.mvp.global.routing.behavior.ForwardBehaviourWithBundleAndResult
import com.tortador.megacom.streaming.presentation.mvp.global.routing.behavior.ForwardBehaviourWithResult
import com.tortador.megacom.streaming.presentation.mvp.global.routing.behavior.ForwardSlideBehavior
import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpActivity

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace

/**
 * Navigator of one activity, built by chaining add… calls. A command goes only to the behaviours
 * registered for its type, in the order they were added, and stops at the first one that takes
 * it; a screen key nobody registered is ignored.
 */
open class NavigatorExt(private val activity: BaseMvpActivity) : Navigator {

    private val behaviours = mutableListOf<Pair<Class<out Command>, CommandBehaviour>>()

    override fun applyCommand(command: Command) {
        for ((type, behaviour) in behaviours) {
            if (type.isInstance(command) && behaviour.exec(activity, command)) return
        }
    }

    protected fun add(type: Class<out Command>, behaviour: CommandBehaviour): NavigatorExt {
        behaviours.add(type to behaviour)
        return this
    }

    fun addForward(key: String, actTo: Class<*>) = add(Forward::class.java, ForwardBehaviour(key, actTo))

    fun addForwardSlide(key: String, actTo: Class<*>) = add(Forward::class.java, ForwardSlideBehavior(key, actTo))

    fun addForwardWithBundle(key: String, actTo: Class<*>) =
            add(Forward::class.java, ForwardBehaviourWithBundle(key, actTo))

    fun addForwardWithBundleAndResult(key: String, actTo: Class<*>) =
            add(Forward::class.java, ForwardBehaviourWithBundleAndResult(key, actTo))

    fun addForwardWithResult(key: String, actTo: Class<*>) =
            add(Forward::class.java, ForwardBehaviourWithResult(key, actTo))

    fun addForwardAsNewTask(key: String, actTo: Class<*>) =
            add(Forward::class.java, ForwardBehaviourAsNewTask(key, actTo))

    /**
     * Opens the address passed as the forward's data (a String) in the browser.
     */
    fun addForwardToWeb(key: String) = add(Forward::class.java, object : CommandBehaviour {
        override fun exec(from: BaseMvpActivity, command: Command): Boolean {
            if (command is Forward) {
                if (key != command.screenKey) return false
                from.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(command.transitionData as String)))
            }
            return true
        }
    })

    /**
     * Runs action in place of opening a screen, e.g. to switch the shown fragment.
     */
    fun addReplace(key: String, action: Runnable) = add(Replace::class.java, object : CommandBehaviour {
        override fun exec(from: BaseMvpActivity, command: Command): Boolean {
            if (command is Replace) {
                if (key != command.screenKey) return false
                action.run()
            }
            return true
        }
    })
}
