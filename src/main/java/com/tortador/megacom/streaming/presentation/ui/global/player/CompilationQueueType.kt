/*
 * Wraps a compilation's melodies as a player queue. Its info is rebuilt on every read from the
 * compilation id, the title repeated as title and subtitle, the melody count and the COMPILATION
 * source.
 */
package com.tortador.megacom.streaming.presentation.ui.global.player

import com.tortador.megacom.streaming.domain.global.models.Compilation
import com.tortador.megacom.streaming.domain.global.models.Melody

import common.player.entity.QueueInfo
import common.player.entity.QueueSource
import common.player.entity.QueueType

class CompilationQueueType(val compilation: Compilation, val melodies: List<Melody>)
    : QueueType<Melody>(melodies) {

    override val info: QueueInfo get() {
        return QueueInfo(compilation.id, compilation.title,
                compilation.title, melodies.size, QueueSource.COMPILATION)

    }

}
