package com.tortador.megacom.streaming.domain.global.repositories

import com.tortador.megacom.streaming.domain.global.models.Playlist
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Every call takes the user's token; changes return Completable, reads return Single.
 */
interface PlaylistRepositories{
    /**
     * Все плейлисты пользователя
     */
    fun getPlaylists(token: String): Single<List<Playlist>>

    /**
     * Удалить плейлист пользователя
     */
    fun deletePlaylist(token: String, playlistId: Long): Completable

    /**
     * Добавить в избранное
     */
    fun addMelodyToFavorite(token: String, melodyId: Long): Completable

    /**
     * Добавить в указанный плейлист
     */
    fun addMelodies(token: String, playlistId: Long, melodyList: List<Long>): Completable

    /**
     * Bulk form of addMelodyToFavorite, taking several melody ids at once.
     */
    fun addMelodiesToFavorite(token: String, ids: List<Long>): Completable

    /**
     * Проверить, находится ли конкретный трек в списке любимых
     */
    fun checkTrackInFavorite(token: String, melodyId: Long): Single<Boolean>

    /**
     * Удалить мелодию из плейлиста
     */
    fun deleteTrackFromPlaylist(token: String, playlistId: Long, melodyId: Long): Completable

    /**
     * Новый плейлист
     */
    fun addMelodies(token: String, title: String, melodyList: List<Long>?): Completable

    /**
     * Список произведений в данном плейлисте
     */
    fun getPlaylistById(token: String, playListId: Long): Single<Playlist>

    /**
     * Редактировать данный плейлист
     */
    fun editPlaylist(token: String, playListId: Long, title: String): Completable

}
