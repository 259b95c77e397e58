package com.tortador.megacom.streaming.presentation.ui.global.player

import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.global.models.Melody

import common.player.entity.QueueInfo
import common.player.entity.QueueSource
import common.player.entity.QueueType

class AlbumQueueType(val album: Album, val melodies: List<Melody>) : QueueType<Melody>(melodies) {

    override val info: QueueInfo get() {
        // The album title fills both title and subtitle, and the count is the number of queued
        // melodies.
        return QueueInfo(album.id, album.title, album.title, melodies.size, QueueSource.ALBUM)
    }

}
