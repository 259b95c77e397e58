/*
 * A handler that reacts to one request and result code pair and reports whether it acted.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.actions

interface IResultBehaviour {
    fun exec(requestCode: Int, resultCode: Int) : Boolean
}
