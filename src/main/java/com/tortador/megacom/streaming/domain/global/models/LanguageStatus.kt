/*
 * Three status values for a language: success, disabled, or an unknown state error.
 */
package com.tortador.megacom.streaming.domain.global.models

enum class LanguageStatus {
    SUCCESS, DISABLED, STATE_ERROR_UNKNOWN
}
