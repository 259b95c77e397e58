/*
 * View state for AboutServiceView, which defines no commands to queue or replay.
 */
package com.tortador.megacom.streaming.presentation.mvp.infodetails

import com.arellomobile.mvp.viewstate.MvpViewState

class `AboutServiceView$$State` : MvpViewState<AboutServiceView>(), AboutServiceView
