/*
 * Wraps a tag's melodies as a queue whose info is built on each read from the tag's id and title,
 * the list size and the TAG source.
 */
package com.tortador.megacom.streaming.presentation.ui.global.player

import com.tortador.megacom.streaming.domain.global.models.Melody
import com.tortador.megacom.streaming.domain.global.models.Tag

import common.player.entity.QueueInfo
import common.player.entity.QueueSource
import common.player.entity.QueueType

class TagQueueType(val tag: Tag, val melodies: List<Melody>) : QueueType<Melody>(melodies) {
    override val info: QueueInfo
        get() = QueueInfo(tag.id, tag.title, tag.title, melodies.size, QueueSource.TAG)
}
