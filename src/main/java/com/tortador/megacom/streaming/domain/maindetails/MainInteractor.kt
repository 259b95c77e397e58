/*
 * Declares an interactor that adds nothing to BaseInteractor.
 */
package com.tortador.megacom.streaming.domain.maindetails

import com.tortador.megacom.streaming.domain.global.BaseInteractor

class MainInteractor : BaseInteractor()
