/*
 * Describes a play queue: its id, titles, track count and source.
 */
package common.player.entity

data class QueueInfo(
        val id: Long,
        val title: String,
        val subtitle: String,
        val trackCount: Int,
        val source: QueueSource
) {
    companion object {
        /**
         * A placeholder with id -1, empty titles, no tracks and a COMMON source.
         */
        fun create(): QueueInfo = QueueInfo(-1, "", "", 0, QueueSource.COMMON)
        val DEFAULT_QUEUE_INFO: QueueInfo = create()
    }
}
