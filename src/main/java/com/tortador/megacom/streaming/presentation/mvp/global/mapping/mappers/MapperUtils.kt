/*
 * Top-level conversion helpers shared by every mapper in this package. Each list helper makes a
 * new mutable list and fills it with the single-item converter, in source order, so an empty
 * source gives an empty list. The two convertPlaylist overloads apply the same rule to different
 * domain types. Artist titles are deduplicated, and covers come from the first four melodies, with
 * "" for any missing one. The album, artist, compilation and melody converters copy fields
 * straight into the presentation models.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers

import com.tortador.megacom.streaming.domain.chooseplaylistdetails.PlaylistMetaDataModel
import com.tortador.megacom.streaming.domain.global.PlaylistInfoMetaDataModel
import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.global.models.Artist
import com.tortador.megacom.streaming.domain.global.models.Compilation
import com.tortador.megacom.streaming.domain.global.models.Melody
import com.tortador.megacom.streaming.domain.global.models.Tag
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.ArtistModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.CompilationModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.PlaylistModel

fun convertMelodies(src: List<Melody>): List<MelodyModel> {
    val list = mutableListOf<MelodyModel>()
    src.forEach { model -> list.add(convertMelody(model)) }
    return list
}

fun convertArtists(src: List<Artist>): List<ArtistModel> {
    val list = mutableListOf<ArtistModel>()
    src.forEach { model -> list.add(convertArtist(model)) }
    return list
}

fun convertCompilations(src: List<Compilation>): List<CompilationModel> {
    val list = mutableListOf<CompilationModel>()
    src.forEach { model -> list.add(convertCompilation(model)) }
    return list
}

/**
 * Every album is converted, but a model is kept only when its id differs from without.id. For
 * example, ids 1, 2, 3 with without.id 2 give two models, for albums 1 and 3. Duplicated ids equal
 * to without.id are all dropped.
 */
fun convertAlbums(src: List<Album>, title: String, without: Album): List<AlbumModel> {
    val list = mutableListOf<AlbumModel>()
    src.forEach { model ->
        val converted = convertAlbum(model, title)
        if (model.id != without.id) list.add(converted)
    }
    return list
}

/**
 * Same as the overload above but with no exclusion: each album becomes one AlbumModel carrying the
 * given title.
 */
fun convertAlbums(src: List<Album>, title: String): List<AlbumModel> {
    val list = mutableListOf<AlbumModel>()
    src.forEach { model -> list.add(convertAlbum(model, title)) }
    return list
}

/**
 * Keeps the titles of the first five tags only. A list shorter than five makes subList throw.
 */
fun convertGenres(src: List<Tag>): List<String> {
    val list = mutableListOf<String>()
    src.subList(0,5).forEach{ model -> list.add(model.title) }
    return list
}

fun convertPlaylists(src: List<PlaylistMetaDataModel>): List<PlaylistModel> {
    val list = mutableListOf<PlaylistModel>()
    src.forEach { model -> list.add(convertPlaylist(model)) }
    return list
}

/**
 * Builds one playlist card. Artist titles go through a HashSet, so duplicates collapse and the
 * order is not kept. Melodies by A, B, A give two titles in no fixed order.
 */
fun convertPlaylist(src: PlaylistMetaDataModel): PlaylistModel {
    val artistTitles = mutableListOf<String>()
    src.melodies.forEach { model -> artistTitles.add(model.artistTitle) }
    val uniqueArtistTitles = hashSetOf<String>()
    uniqueArtistTitles.addAll(artistTitles)
    // Each try turns an index past the end into "". A playlist with two melodies gets two real
    // cover URLs and "" for the third and fourth.
    val pictureUrl0 = try {
        src.melodies[0].pictureUrl
    } catch (e: Exception) {
        ""
    }
    val pictureUrl1 = try {
        src.melodies[1].pictureUrl
    } catch (e: Exception) {
        ""
    }
    val pictureUrl2 = try {
        src.melodies[2].pictureUrl
    } catch (e: Exception) {
        ""
    }
    val pictureUrl3 = try {
        src.melodies[3].pictureUrl
    } catch (e: Exception) {
        ""
    }
    return PlaylistModel(
        src.playlist.title,
        src.playlist.melodiesCount,
        uniqueArtistTitles.toList(),
        pictureUrl0,
        pictureUrl1,
        pictureUrl2,
        pictureUrl3
    )
}

/**
 * Same logic as the overload above, for PlaylistInfoMetaDataModel. PlaylistDataModelMapper uses
 * this one for the playlist header.
 */
fun convertPlaylist(src: PlaylistInfoMetaDataModel): PlaylistModel {
    val artistTitles = mutableListOf<String>()
    src.melodies.forEach { model -> artistTitles.add(model.artistTitle) }
    val uniqueArtistTitles = hashSetOf<String>()
    uniqueArtistTitles.addAll(artistTitles)
    val pictureUrl0 = try {
        src.melodies[0].pictureUrl
    } catch (e: Exception) {
        ""
    }
    val pictureUrl1 = try {
        src.melodies[1].pictureUrl
    } catch (e: Exception) {
        ""
    }
    val pictureUrl2 = try {
        src.melodies[2].pictureUrl
    } catch (e: Exception) {
        ""
    }
    val pictureUrl3 = try {
        src.melodies[3].pictureUrl
    } catch (e: Exception) {
        ""
    }
    return PlaylistModel(
        src.playlist.title,
        src.playlist.melodiesCount,
        uniqueArtistTitles.toList(),
        pictureUrl0,
        pictureUrl1,
        pictureUrl2,
        pictureUrl3
    )
}

/**
 * The title parameter is passed separately from src.title, so the caller chooses that value for
 * every album in a list.
 */
fun convertAlbum(src: Album, title: String): AlbumModel {
    return AlbumModel(src.title, src.artistTitle, src.description, title, src.melodiesAmount, src.pictureUrl)
}

fun convertArtist(src: Artist): ArtistModel {
    return ArtistModel(src.title, src.melodiesAmount, src.pictureUrl)
}

fun convertCompilation(compilation: Compilation): CompilationModel {
    return CompilationModel(compilation.title, compilation.melodiesAmount, -1, compilation.pictureUrl)
}

fun convertMelody(melody: Melody): MelodyModel {
    return MelodyModel(melody.title, melody.artistTitle, melody.pictureUrl)
}
