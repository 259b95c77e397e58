package com.tortador.megacom.streaming.presentation.mvp.global.actions

import android.app.Activity

/**
 * The result handlers of one presenter. apply runs the first handler registered for the given
 * request and result codes; results nobody registered for are dropped.
 */
class ActivityResults {

    private val behaviours = mutableListOf<IResultBehaviour>()

    fun addCommand(requestCode: Int, resultCode: Int, action: () -> Unit): ActivityResults {
        behaviours.add(ResultBehaviour(requestCode, resultCode, action))
        return this
    }

    fun addCommandResultOk(requestCode: Int, action: () -> Unit): ActivityResults =
            addCommand(requestCode, Activity.RESULT_OK, action)

    fun addCommandResultCanceled(requestCode: Int, action: () -> Unit): ActivityResults =
            addCommand(requestCode, Activity.RESULT_CANCELED, action)

    fun apply(requestCode: Int, resultCode: Int) {
        for (behaviour in behaviours) {
            if (behaviour.exec(requestCode, resultCode)) return
        }
    }
}
