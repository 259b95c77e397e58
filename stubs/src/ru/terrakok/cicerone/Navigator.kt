// Replacement for Cicerone's Navigator: Cicerone is not served, so this small working version is
// written from the project's callers.
package ru.terrakok.cicerone

import ru.terrakok.cicerone.commands.Command

/**
 * Carries out router commands on the screen that set it, one command at a time and in the order
 * they were given.
 */
interface Navigator {
    fun applyCommand(command: Command)
}
