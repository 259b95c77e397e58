/*
 * Wraps one list of MelodyModel; equality compares its elements in order.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels

import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel

data class MelodyListDataUIModel(
        val melodies: List<MelodyModel>)
