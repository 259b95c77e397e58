/*
 * Wraps a Kotlin function as an RxJava Consumer. Each value, null included, is passed on, and the
 * function's result is discarded.
 */
package com.tortador.megacom.streaming.presentation.mvp.maindetails

import io.reactivex.functions.Consumer

internal class MainDetailsPresenterSamConsumer(private val function: (Any?) -> Any) : Consumer<Any?> {
    override fun accept(t: Any?) {
        function(t)
    }
}
