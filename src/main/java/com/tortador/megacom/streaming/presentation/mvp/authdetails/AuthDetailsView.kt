/*
 * View interface with no methods, so its presenter can send it no commands.
 */
package com.tortador.megacom.streaming.presentation.mvp.authdetails

import com.arellomobile.mvp.MvpView

interface AuthDetailsView : MvpView {
}
