// Replacement for Cicerone's Forward command: Cicerone is not served, so this small working version
// is written from the project's callers.
package ru.terrakok.cicerone.commands

/**
 * Opens the screen named by screenKey on top of the current one; transitionData is whatever the
 * presenter passed along (a Bundle, a request code or null).
 */
class Forward(val screenKey: String, val transitionData: Any?) : Command
