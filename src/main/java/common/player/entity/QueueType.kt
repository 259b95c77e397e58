/*
 * Base for a queue that holds a fixed list and describes itself.
 */
package common.player.entity

abstract class QueueType<T>(private val list: List<T>) {

    abstract val info: QueueInfo

    fun getList(): List<T> = list
}
