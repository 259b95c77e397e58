/*
 * Runs the stored action only when both codes passed in equal the ones fixed at construction. It
 * returns true in that case and false otherwise.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.actions

class ResultBehaviour(private val requestCode: Int, private val resultCode: Int,
                      private val action: () -> Unit) : IResultBehaviour {
    override fun exec(requestCode: Int, resultCode: Int) : Boolean {
        if (this.requestCode == requestCode && this.resultCode == resultCode) {
            action.invoke()
            return true
        }
        return false
    }
}
