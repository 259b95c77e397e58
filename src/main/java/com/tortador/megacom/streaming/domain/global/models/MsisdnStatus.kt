package com.tortador.megacom.streaming.domain.global.models

/**
 * Declaration order fixes each ordinal, so reordering changes any ordinal-based comparison or
 * storage.
 */
enum class MsisdnStatus {
    NOT_DEF, // Статус подписки не определен по каким-либо причинам
    DISABLED, // Не подключен
    ACTIVE, // Подключен и активен
    PAUSED // Подключен но поставлен на паузу
}
