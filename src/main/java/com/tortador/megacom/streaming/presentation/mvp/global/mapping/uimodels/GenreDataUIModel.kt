/*
 * One GenreModel with matching albums, melodies and artists. Unlike the models that list genres as
 * plain strings, this one carries the full GenreModel with its four pictures.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels

import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.ArtistModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.GenreModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel

data class GenreDataUIModel(
        val genre: GenreModel,
        val albums: List<AlbumModel>,
        val melodies: List<MelodyModel>,
        val artists: List<ArtistModel>)
