/*
 * Caps the playlist count at ten, exposed to Java as AbsPresenterKt.
 */
@file:JvmName("AbsPresenterKt")

package com.tortador.megacom.streaming.presentation.mvp.global

const val MAX_PLAYLIST_COUNT = 10
