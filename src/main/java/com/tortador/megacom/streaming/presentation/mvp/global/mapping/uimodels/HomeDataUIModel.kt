/*
 * Home feed content in one object: a single HotHitsModel followed by six lists. novelties and
 * nowListening share the MelodyModel type, so swapping them still compiles. genres here are plain
 * strings, and equality compares every list by content.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels

import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.ArtistModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.CompilationModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.HotHitsModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel

data class HomeDataUIModel(
        val hotHits: HotHitsModel,
        val novelties: List<MelodyModel>,
        val compilations: List<CompilationModel>,
        val nowListening: List<MelodyModel>,
        val albums: List<AlbumModel>,
        val artists: List<ArtistModel>,
        val genres: List<String>)
