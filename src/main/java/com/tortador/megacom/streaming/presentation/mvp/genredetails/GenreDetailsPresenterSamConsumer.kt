/*
 * Adapts a Kotlin (Any) -> Unit function to an RxJava Consumer, forwarding each accepted value.
 */
package com.tortador.megacom.streaming.presentation.mvp.genredetails

import io.reactivex.functions.Consumer

internal class GenreDetailsPresenterSamConsumer(private val function: (Any) -> Unit) : Consumer<Any> {
    override fun accept(o: Any) {
        function.invoke(o)
    }
}
