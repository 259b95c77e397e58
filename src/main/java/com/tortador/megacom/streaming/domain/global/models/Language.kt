/*
 * Fixed set of two language choices, RU and KG, carrying no extra data.
 */
package com.tortador.megacom.streaming.domain.global.models

enum class Language {
    RU, KG
}
