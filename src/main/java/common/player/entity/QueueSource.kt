/*
 * Kinds of content a play queue can be built from.
 */
package common.player.entity

enum class QueueSource {
    COMMON,
    COMPILATION,
    PLAYLIST,
    ARTIST,
    CUSTOM_QUEUE,
    ALBUM,
    TAG
}
