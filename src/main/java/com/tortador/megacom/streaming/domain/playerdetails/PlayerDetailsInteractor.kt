/*
 * An interactor that adds nothing to what BaseInteractor supplies.
 */
package com.tortador.megacom.streaming.domain.playerdetails

import com.tortador.megacom.streaming.domain.global.BaseInteractor

class PlayerDetailsInteractor() : BaseInteractor()
