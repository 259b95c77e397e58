/*
 * Resolves strings, plurals and the UI language through Android resources, and hands plurals to
 * AppUtils.
 */
package com.tortador.megacom.streaming.presentation.mvp.global

import android.content.Context
import android.support.annotation.PluralsRes
import android.support.annotation.StringRes
import android.support.v4.os.ConfigurationCompat
import com.tortador.megacom.streaming.MegacomApplication
import com.tortador.megacom.streaming.domain.global.ResourcesManager
import com.tortador.megacom.streaming.domain.global.models.Language
import com.tortador.megacom.streaming.presentation.utils.AppUtils

class AndroidResourceManager(private val context: Context) : ResourcesManager {


    override fun getString(resourceId: Int): String = context.getString(resourceId)

    override fun getString(@StringRes resourceId: Int, vararg args: Any): String = context.getString(resourceId, *args)

    override fun getPluralString(@PluralsRes resourceId: Int, count: Int): String = AppUtils.getQuantityString(context, resourceId, count)

    override fun getLanguage(): Language {
        // Reads the locale from the application's own resource configuration through
        // MegacomApplication.context, not the constructor context; only the first locale is used.
        val locales = ConfigurationCompat.getLocales(MegacomApplication.context.packageManager.getResourcesForApplication(MegacomApplication.context.packageName).configuration)
        val locale = locales[0]
        // Any language other than Russian falls back to KG: a locale of "ru" gives RU, while "en"
        // or "ky" gives KG.
        var language = Language.KG

        when (locale.language) {
            "ru" -> language = Language.RU

        }

        return language
    }
}
