// Replacement for Cicerone's Router: Cicerone is not served, so this small working version is
// written from the project's callers.
package ru.terrakok.cicerone

import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace

/**
 * Turns presenter calls into commands and passes them to the holder.
 */
class Router {

    internal val navigatorHolder = NavigatorHolder()

    fun navigateTo(screenKey: String) = navigateTo(screenKey, null)

    fun navigateTo(screenKey: String, data: Any?) {
        navigatorHolder.execute(Forward(screenKey, data))
    }

    fun replaceScreen(screenKey: String) {
        navigatorHolder.execute(Replace(screenKey, null))
    }

    fun exit() {
        navigatorHolder.execute(Back())
    }
}
