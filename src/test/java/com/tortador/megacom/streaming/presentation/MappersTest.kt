/*
 * Feeds hand-built domain data models through the presentation mappers and checks the UI models
 * they return: how many pictures, genres and artists each keeps, which albums are dropped or
 * labelled, and which blanks fill the gaps. Each test builds its input with the melody, album and
 * tags helpers, bundles the parts with the data model's apply, then passes the result to the
 * matching mapper's apply. Tests share nothing but the tags list, which no test modifies.
 */
package com.tortador.megacom.streaming.presentation

import com.tortador.megacom.streaming.domain.albumdetails.AlbumDataModel
import com.tortador.megacom.streaming.domain.genresdetails.GenreMetaDataModel
import com.tortador.megacom.streaming.domain.global.PlaylistInfoMetaDataModel
import com.tortador.megacom.streaming.domain.global.PlaylistMetaDataModel
import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.global.models.Artist
import com.tortador.megacom.streaming.domain.global.models.Compilation
import com.tortador.megacom.streaming.domain.global.models.Melody
import com.tortador.megacom.streaming.domain.global.models.Playlist
import com.tortador.megacom.streaming.domain.global.models.Tag
import com.tortador.megacom.streaming.domain.homedetails.HomeDataModel
import com.tortador.megacom.streaming.domain.musiclibrarydetails.MusicLibraryDataModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.AlbumDataModelMapper
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.GenresDataModelMapper
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.HomeDataModelMapper
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.MusicLibraryDataModelMapper
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.PlaylistDataModelMapper
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.HotHitsModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import org.junit.Assert.assertEquals
import org.junit.Test

class MappersTest {

    /**
     * Every field except the artist is derived from n, so an expected value such as "pic3" or
     * "Song 3" traces back to melody(3). The 7000 + n argument gives 7001 and 7002 for n = 1 and
     * 2, the same numbers the playlist in the last test lists.
     */
    private fun melody(n: Int, artist: String = "Artist $n") =
        Melody(1, artist, n.toLong(), 7000L + n, "", "pic$n", "small$n", "Song $n")
    private fun album(id: Long) = Album(id, "d$id", "Album $id", "a$id", "Artist", 3, 1)
    /**
     * Six tags, one more than the five genres the home and album mappers are expected to keep, so
     * a mapper that kept every tag would fail the size checks.
     */
    private val tags = (1..6).map { Tag(it.toLong(), 2, "Genre $it") }

    @Test
    fun homeTakesFourHitPicturesFiveGenresAndUnlabelledAlbums() {
        // Five melodies go in as the first list, but only the pictures of the first four are
        // expected in HotHitsModel; melody 5's picture is dropped.
        val home = HomeDataModel().apply(
            (1..5).map { melody(it) }, listOf(melody(6), melody(7)), listOf(Compilation("Hits", 5, 2, "c", emptyList())),
            listOf(melody(8), melody(9)), listOf(album(11), album(12)), listOf(Artist(1, "Aigerim", "p", "s", 7, 2)), tags)
        val ui = HomeDataModelMapper().apply(home)
        assertEquals(HotHitsModel("pic1", "pic2", "pic3", "pic4"), ui.hotHits)
        assertEquals((1..5).map { "Genre $it" }, ui.genres)
        assertEquals(listOf(MelodyModel("Song 6", "Artist 6", "pic6"), MelodyModel("Song 7", "Artist 7", "pic7")), ui.novelties)
        assertEquals(listOf("Song 8", "Song 9"), ui.nowListening.map { it.title })
        // No album on the home screen is labelled with a genre, so each one's expected genre is
        // the empty string.
        assertEquals(listOf("Album 11" to "", "Album 12" to ""), ui.albums.map { it.title to it.genre })
        assertEquals(listOf(-1), ui.compilations.map { it.artistsAmount })
    }

    @Test
    fun albumIsLabelledWithItsFirstGenreAndLeftOutOfItsRelatedAlbums() {
        // Album 11 appears both as the album itself and in the middle of the related list. This
        // checks that it is removed from the related list while the other two keep their order.
        val data = AlbumDataModel().apply(album(11), Artist(1, "A", "p", "s", 7, 2),
            listOf(melody(1), melody(2)), listOf(album(12), album(11), album(13)), tags)
        val ui = AlbumDataModelMapper().apply(data)
        assertEquals("Album 11" to "Genre 1", ui.album.title to ui.album.genre)
        assertEquals(listOf("Album 12", "Album 13"), ui.albums.map { it.title })
        // Each related album is also labelled with the first tag's title rather than a tag of its
        // own.
        assertEquals(setOf("Genre 1"), ui.albums.map { it.genre }.toSet())
        assertEquals(5, ui.genres.size)
        assertEquals(listOf("Song 1", "Song 2"), ui.melodies.map { it.title })
    }

    @Test
    fun genresListEachArtistOnceWithTheirFirstFourPictures() {
        // Five melodies come from three artists, with A and B each appearing twice. The duplicates
        // must collapse to three names, while the pictures still come from melodies 1 to 4 in
        // order.
        val genre = GenreMetaDataModel().apply(tags[0],
            listOf(melody(1, "A"), melody(2, "B"), melody(3, "A"), melody(4, "B"), melody(5, "C")))
        // single() fails unless exactly one genre model comes out for the one genre passed in.
        val ui = GenresDataModelMapper().apply(listOf(genre)).genres.single()
        assertEquals("Genre 1", ui.title)
        assertEquals(setOf("A", "B", "C"), ui.artists.toSet())
        assertEquals(3, ui.artists.size)
        assertEquals(listOf("pic1", "pic2", "pic3", "pic4"), listOf(ui.pictureUrl1, ui.pictureUrl2, ui.pictureUrl3, ui.pictureUrl4))
    }

    @Test
    fun playlistsOfFewMelodiesGetBlankPicturesAndTheLibraryKeepsEveryArtistTitle() {
        val melodies = listOf(melody(1, "A"), melody(2, "A"))
        // The playlist names two melodies, fewer than the four picture slots, so slots three and
        // four are expected to be empty strings.
        val playlist = Playlist(5, 2, "Road", "", "", listOf(7001, 7002))
        val single = PlaylistDataModelMapper().apply(PlaylistInfoMetaDataModel().apply(playlist, melodies))
        // The single-playlist mapper lists artist A once, while the library mapper below keeps
        // both entries for the same playlist and melodies.
        assertEquals(listOf("A"), single.playlist.artists)
        assertEquals(listOf("pic1", "pic2", "", ""),
            single.playlist.run { listOf(pictureUrl1, pictureUrl2, pictureUrl3, pictureUrl4) })
        assertEquals(listOf("Song 1", "Song 2"), single.melodies.map { it.title })
        val library = MusicLibraryDataModelMapper().apply(MusicLibraryDataModel().apply(
            listOf(melody(3)), listOf(PlaylistMetaDataModel().apply(playlist, melodies)), listOf(album(11))))
        val shown = library.playlists.single()
        // The expected count of 2 matches both the two ids in the playlist and the two melodies
        // passed alongside it.
        assertEquals("Road" to 2, shown.title to shown.trackCount)
        assertEquals(listOf("A", "A"), shown.artists)
        assertEquals(listOf("", ""), listOf(shown.pictureUrl3, shown.pictureUrl4))
        assertEquals(listOf("Song 3"), library.melodies.map { it.title })
        // No tags reach the library model, so the album's genre is expected to be the empty
        // string.
        assertEquals(listOf(""), library.albums.map { it.genre })
    }
}
