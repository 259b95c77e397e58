/*
 * Wraps an artist's melodies as a player queue. Its info uses the artist id, the artist title as
 * both title and subtitle, the melody count and the ARTIST source.
 */
package com.tortador.megacom.streaming.presentation.ui.global.player

import com.tortador.megacom.streaming.domain.global.models.Artist
import com.tortador.megacom.streaming.domain.global.models.Melody

import common.player.entity.QueueInfo
import common.player.entity.QueueSource
import common.player.entity.QueueType

class ArtistQueueType(val artist: Artist, val melodies: List<Melody>) : QueueType<Melody>(melodies) {

    override val info: QueueInfo get() {
        return QueueInfo(artist.id, artist.title, artist.title, melodies.size, QueueSource.ARTIST)
    }

}
