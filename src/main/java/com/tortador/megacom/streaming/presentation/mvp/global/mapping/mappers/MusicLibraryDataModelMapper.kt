/*
 * Converts the music library data for the UI. Melodies and albums go through the shared helpers,
 * with "" as the album title. Playlist models are built inline rather than through
 * convertPlaylist. The artist-title list therefore keeps every entry, duplicates included, in
 * melody order. Covers follow the same rule: the first four melodies supply the URLs, and "" fills
 * any that are missing.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers

import com.tortador.megacom.streaming.domain.musiclibrarydetails.MusicLibraryDataModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.PlaylistModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.MusicLibraryDataUIModel

import io.reactivex.functions.Function

class MusicLibraryDataModelMapper : Function<MusicLibraryDataModel, MusicLibraryDataUIModel> {
    override fun apply(model: MusicLibraryDataModel): MusicLibraryDataUIModel {
        val melodies: List<MelodyModel> = convertMelodies(model.melodies)
        val albums: List<AlbumModel> = convertAlbums(model.albums, "")
        val playLists: MutableList<PlaylistModel> = mutableListOf()
        for (playlistData in model.playLists) {
            // One entry per melody, with no deduplication. Three tracks by the same artist put
            // that name in the list three times.
            val artistTitles = mutableListOf<String>()
            for (melody in playlistData.melodies) {
                artistTitles.add(melody.artistTitle)
            }
            // An index past the end of the melody list is caught here. A one-track playlist yields
            // one URL followed by three empty strings.
            val pictureUrl0 = try {
                playlistData.melodies[0].pictureUrl
            } catch (e: Exception) {
                ""
            }
            val pictureUrl1 = try {
                playlistData.melodies[1].pictureUrl
            } catch (e: Exception) {
                ""
            }
            val pictureUrl2 = try {
                playlistData.melodies[2].pictureUrl
            } catch (e: Exception) {
                ""
            }
            val pictureUrl3 = try {
                playlistData.melodies[3].pictureUrl
            } catch (e: Exception) {
                ""
            }

            playLists.add(
                PlaylistModel(
                    playlistData.playlist.title,
                    playlistData.playlist.melodiesCount,
                    artistTitles,
                    pictureUrl0,
                    pictureUrl1,
                    pictureUrl2,
                    pictureUrl3
                )
            )
        }
        // The argument order is melodies, playlists, albums. This differs from the order in which
        // they were computed above.
        return MusicLibraryDataUIModel(melodies, playLists, albums)
    }
}
