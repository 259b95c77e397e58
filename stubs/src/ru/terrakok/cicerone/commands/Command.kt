// Replacement for Cicerone's navigation command type: Cicerone is not served, so this small working
// version is written from the project's callers.
package ru.terrakok.cicerone.commands

/**
 * One navigation step that the router hands to the current navigator.
 */
interface Command
