// Replacement for Cicerone's NavigatorHolder: Cicerone is not served, so this small working version
// is written from the project's callers.
package ru.terrakok.cicerone

import ru.terrakok.cicerone.commands.Command

/**
 * Holds the navigator of the screen in front. Commands given while no navigator is set wait here
 * and are applied, in order, to the next navigator that is set.
 */
class NavigatorHolder internal constructor() {

    private var navigator: Navigator? = null

    private val pending = ArrayList<Command>()

    fun setNavigator(navigator: Navigator?) {
        this.navigator = navigator
        while (pending.isNotEmpty() && this.navigator != null) {
            this.navigator!!.applyCommand(pending.removeAt(0))
        }
    }

    fun removeNavigator() {
        navigator = null
    }

    internal fun execute(command: Command) {
        val current = navigator
        if (current == null || pending.isNotEmpty()) {
            pending.add(command)
        } else {
            current.applyCommand(command)
        }
    }
}
