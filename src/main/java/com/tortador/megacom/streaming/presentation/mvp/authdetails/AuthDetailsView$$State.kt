/*
 * Empty view state for AuthDetailsView; there are no commands to queue.
 */
package com.tortador.megacom.streaming.presentation.mvp.authdetails

import com.arellomobile.mvp.viewstate.MvpViewState

open class `AuthDetailsView$$State` : MvpViewState<AuthDetailsView>(), AuthDetailsView {
}
