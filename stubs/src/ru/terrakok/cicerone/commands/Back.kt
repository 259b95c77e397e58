// Replacement for Cicerone's Back command: Cicerone is not served, so this small working version is
// written from the project's callers.
package ru.terrakok.cicerone.commands

/**
 * Leaves the current screen.
 */
class Back : Command
