/*
 * Central navigation constants: integer request and result codes for activity results, and string
 * keys naming screens and lists of search results.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.routing

object RouterConstants {

    /**
     * Base request code 44; each other request code adds a distinct offset from 1 to 19, giving 45
     * to 63 with no repeats, e.g. ALBUM_TO_PLAYLIST is 44 + 1 = 45 and FOR_PLAYER is 44 + 19 = 63.
     * Offsets are not in source order, so a new code should take offset 20 or above to stay
     * unique.
     */
    const val REQUEST_AUTH_CODE = 44
    const val REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST = REQUEST_AUTH_CODE + 2
    const val REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST = REQUEST_AUTH_CODE + 1
    const val REQUEST_AUTH_CODE_FOR_ADDING_ARTIST_TRACKS_TO_PLAYLIST = REQUEST_AUTH_CODE + 3
    const val REQUEST_AUTH_CODE_FOR_ADDING_COMPILATION_TRACKS_TO_PLAYLIST = REQUEST_AUTH_CODE + 4
    const val REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE = REQUEST_AUTH_CODE + 6
    /**
     * CHOOSE_PLAYLIST is 44 + 5 = 49; it is not an auth code, yet it shares the same 44-based
     * range and must stay distinct from the others.
     */
    const val REQUEST_CHOOSE_PLAYLIST_CODE = REQUEST_AUTH_CODE + 5
    const val REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE = REQUEST_AUTH_CODE + 7
    const val REQUEST_AUTH_CODE_FOR_ADDING_ARTIST_TRACKS_TO_FAVORITE = REQUEST_AUTH_CODE + 9
    const val REQUEST_AUTH_CODE_FOR_ADDING_COMPILATION_TRACKS_TO_FAVORITE = REQUEST_AUTH_CODE + 8
    const val REQUEST_AUTH_CODE_FOR_ADDING_QUEUE_TRACKS_TO_FAVORITE = REQUEST_AUTH_CODE + 11
    const val REQUEST_AUTH_CODE_FOR_ADDING_QUEUE_TRACKS_TO_PLAYLIST = REQUEST_AUTH_CODE + 12
    const val REQUEST_AUTH_CODE_FOR_NAVIGATION_DRAWER = REQUEST_AUTH_CODE + 10
    const val REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE = REQUEST_AUTH_CODE + 13
    const val REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST = REQUEST_AUTH_CODE + 14
    const val REQUEST_OPEN_MUSIC_QUEUE_CODE = REQUEST_AUTH_CODE + 15
    const val REQUEST_OPEN_PLAYER_CODE = REQUEST_AUTH_CODE + 16
    const val REQUEST_OPEN_PLAYLIST_CODE = REQUEST_AUTH_CODE + 17
    const val REQUEST_AUTH_CODE_FOR_DOWNLOAD_MELODY = REQUEST_AUTH_CODE + 18
    const val REQUEST_AUTH_CODE_FOR_PLAYER = REQUEST_AUTH_CODE + 19

    /**
     * Result codes 10 and 11 differ from Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so a
     * caller can tell success for one item from success for many.
     */
    const val RESULT_SUCCESS_FOR_ONCE = 10
    const val RESULT_SUCCESS_FOR_MANY = 11

    /**
     * Every string key equals its own constant name, so no two keys share a value and a key
     * matches only by that exact text.
     */
    const val ALL_SEARCHED_TRACKS = "ALL_SEARCHED_TRACKS"
    const val ALL_SEARCHED_ARTISTS = "ALL_SEARCHED_ARTISTS"
    const val ALL_SEARCHED_ALBUMS = "ALL_SEARCHED_ALBUMS"

    const val MELODY_LIST = "MELODY_LIST"
    const val ALBUM = "ALBUM"
    const val ARTIST = "ARTIST"

    const val SEARCH = "SEARCH"

    const val ARTIST_TRACKS = "ARTIST_TRACKS"
    const val GENRE_TRACKS = "GENRE_TRACKS"

    // top 100 selection screens
    const val TOP_100 = "TOP_100"
    const val HOT_HITS = "HOT_HITS"
    const val NOVELTY = "NOVELTY"
    const val MOST_DOWNLOADED = "MOST_DOWNLOADED"
    const val RADIO_HITS = "RADIO_HITS"

    // main screens
    const val MAIN = "MAIN"
    const val HOME = "HOME"
    const val PLAYER = "PLAYER"
    const val ARTISTS = "ARTISTS"
    const val GENRES = "GENRES"
    const val COLLECTIONS = "COLLECTIONS"
    const val COLLECTION = "COLLECTION"
    const val MUSIC_QUEUE = "MUSIC_QUEUE"
    const val INFO = "INFO"
    const val MUSIC_LIBRARY = "MUSIC_LIBRARY"

    // auth
    const val AUTH = "AUTH"

    // choose playlist
    const val CHOOSE_PLAYLIST = "CHOOSE_PLAYLIST"

    // info
    const val INFO_ABOUT_SERVICE = "INFO_ABOUT_SERVICE"

    // now listening
    const val NOW_LISTENING = "NOW_LISTENING"

    // tutorial
    const val TUTORIAL = "TUTORIAL"

    // select genre
    const val GENRE = "GENRE"

    // playlist
    const val PLAYLIST = "PLAYLIST"

    // info about funtone
    const val INFO_ABOUT_FUNTONE = "INFO_ABOUT_FUNTONE"

    // privacy policy
    const val PRIVACY_POLICY = "PRIVACY_POLICY"

    // rights holders
    const val RIGHT_HOLDERS = "RIGHT_HOLDERS"
}
