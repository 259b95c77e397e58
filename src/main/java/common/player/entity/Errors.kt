/*
 * Error kinds the player can report.
 */
package common.player.entity

enum class Errors {
    NO_INTERNET,
    UNDEFINED,
    SOURCE_NOT_INITIALIZED
}
