// Replacement for Cicerone's entry point: Cicerone is not served, so this small working version is
// written from the project's callers.
package ru.terrakok.cicerone

/**
 * Pairs a router with the holder that receives its commands.
 */
class Cicerone<T : Router> private constructor(val router: T) {

    val navigatorHolder: NavigatorHolder
        get() = router.navigatorHolder

    companion object {
        fun create(): Cicerone<Router> = Cicerone(Router())
    }
}
