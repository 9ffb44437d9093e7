package com.brivador.android.rtb.modules.syncEngine.coordinator

enum class SyncDirection {
    /**
     * Perform a down sync
     */
    DOWN,

    /**
     * Perform an up sync
     */
    UP,
    BOTH,
    ;

    /**
     * BOTH matches every direction, while DOWN and UP match only themselves.
     */
    fun includes(syncDirection: SyncDirection): Boolean = this == BOTH || this == syncDirection
}
