/*
 * Player states tied to integer codes, with an unknown-code fallback.
 */
package common.player.entity

enum class PlayerState(private val value: Int) {
    IDLE(1),
    BUFFERING(2),
    READY(3),
    ENDED(4),
    NONE(-1);

    companion object {
        /**
         * Any code not listed maps to NONE instead of throwing.
         */
        fun valueOf(value: Int): PlayerState {
            return PlayerState.values().find { it.value == value } ?: NONE
        }
    }
}
