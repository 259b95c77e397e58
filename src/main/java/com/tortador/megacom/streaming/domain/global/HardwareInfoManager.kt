/*
 * Abstracts reading the app's build version and build date as strings.
 */
package com.tortador.megacom.streaming.domain.global

interface HardwareInfoManager {
    fun getAppBuildVersion(): String
    fun getAppBuildDateVersion(): String
}
