/*
 * Reports app build info. The build date is the last-modified time of the installed package file,
 * formatted as dd.MM.yyyy, and the version is a fixed string.
 */
package com.tortador.megacom.streaming.presentation.mvp.global

import android.annotation.SuppressLint
import android.content.Context
import com.tortador.megacom.streaming.domain.global.HardwareInfoManager
import java.io.File
import java.text.SimpleDateFormat

class AndroidHardwareInfoManager(private val context: Context) : HardwareInfoManager {

    @SuppressLint("SimpleDateFormat")
    override fun getAppBuildDateVersion(): String {
        var formattedDate = ""
        // If the package lookup fails, the exception is swallowed and an empty string is returned.
        try {
            val appInfo = context.packageManager.getApplicationInfo(context.packageName, 0)
            val filePath = appInfo.sourceDir
            val time = File(filePath).lastModified()
            val simpleDateFormat = SimpleDateFormat("dd.MM.yyyy")
            formattedDate = simpleDateFormat.format(time)
        } catch (ignored: Exception) {
        }

        return formattedDate
    }

    override fun getAppBuildVersion(): String = "2.2"
}
