/*
 * Wraps any melody list as a player queue under a caller-chosen id, title and subtitle. Each read
 * of info reports the list size and CUSTOM_QUEUE as the source.
 */
package com.tortador.megacom.streaming.presentation.ui.global.player

import com.tortador.megacom.streaming.domain.global.models.Melody

import common.player.entity.QueueInfo
import common.player.entity.QueueSource
import common.player.entity.QueueType

class CustomQueueType(val melodies: List<Melody>,
                      val id: Long, val title: String,
                      val subtitle: String) : QueueType<Melody>(melodies) {

    override val info: QueueInfo get() {
        return QueueInfo(id, title, subtitle, melodies.size, QueueSource.CUSTOM_QUEUE)
    }

}
