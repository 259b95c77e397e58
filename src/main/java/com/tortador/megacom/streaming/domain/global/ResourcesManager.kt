/*
 * Abstracts lookup of localized strings by resource id, including formatted and plural forms, plus
 * the current Language.
 */
package com.tortador.megacom.streaming.domain.global

import android.support.annotation.StringRes
import com.tortador.megacom.streaming.domain.global.models.Language

interface ResourcesManager {
    fun getString(@StringRes resourceId: Int): String

    fun getString(@StringRes resourceId: Int, vararg args: Any): String

    fun getPluralString(@StringRes resourceId: Int, count: Int): String

    fun getLanguage(): Language
}
