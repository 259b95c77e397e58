package com.tortador.megacom.streaming.presentation.ui.global.player

/**
 * id для плейлистов и очереди которыми мы управляем из приложения
 */
enum class CustomQueueIds(val id: Long) {

    /**
     * NOVELTY is the only positive id. All others are negative, running from -9 to -1.
     */
    NOVELTY(366),
    RECOMMENDATION(-9),
    COMMON(-8),
    MUSIC_LIBRARY(-7),
    HOT_HITS(-6),
    MOST_DOWNLOADED(-5),
    SEARCH(-4),
    TOP_100(-3),
    RADIO_HITS(-2),
    NOW_LISTENING(-1),

}
