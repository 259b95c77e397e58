/*
 * View state for RightHoldersView; with no methods, it has nothing to queue.
 */
package com.tortador.megacom.streaming.presentation.mvp.infodetails

import com.arellomobile.mvp.viewstate.MvpViewState

class `RightHoldersView$$State` : MvpViewState<RightHoldersView>(), RightHoldersView
