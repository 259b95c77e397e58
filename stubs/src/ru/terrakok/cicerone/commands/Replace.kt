// Replacement for Cicerone's Replace command: Cicerone is not served, so this small working version
// is written from the project's callers.
package ru.terrakok.cicerone.commands

/**
 * Puts the screen named by screenKey in place of the current one.
 */
class Replace(val screenKey: String, val transitionData: Any?) : Command
