/*
 * Wraps a Kotlin function as an RxJava Consumer and discards whatever the function returns.
 */
package com.tortador.megacom.streaming.presentation.mvp.musiclibrarydetails

import io.reactivex.functions.Consumer

internal class FunctionConsumer(private val function: (Any?) -> Any): Consumer<Any?> {
    override fun accept(`object`: Any?) {
        function(`object`)
    }
}
