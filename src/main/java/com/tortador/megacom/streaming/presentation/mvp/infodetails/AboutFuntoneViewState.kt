/*
 * View state for AboutFuntoneView; having no view methods, it queues no commands.
 */
package com.tortador.megacom.streaming.presentation.mvp.infodetails

import com.arellomobile.mvp.viewstate.MvpViewState

class `AboutFuntoneView$$State` : MvpViewState<AboutFuntoneView>(), AboutFuntoneView
