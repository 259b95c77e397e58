/*
 * An interactor with no members beyond what BaseInteractor supplies.
 */
package com.tortador.megacom.streaming.domain.musicqueuedetails

import com.tortador.megacom.streaming.domain.global.BaseInteractor

class MusicQueueDetailsInteractor() : BaseInteractor()
