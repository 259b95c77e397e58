/*
 * Creates one instance lazily on the first getInstance call using double-checked locking, then
 * drops the creator, so later arguments are ignored.
 */
package com.tortador.megacom.streaming.presentation.ui.global.player

open class SingletonHolder<out T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? = null

    fun getInstance(arg: A): T =
            instance ?: synchronized(this) {
                instance ?: creator!!(arg).also { instance = it ; creator = null }
            }
}
