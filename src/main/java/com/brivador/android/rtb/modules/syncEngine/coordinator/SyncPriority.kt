package com.brivador.android.rtb.modules.syncEngine.coordinator

/** Priority levels for the sync job */
enum class SyncPriority(val value: Int) {
    /**
     * The value rises with the level, from LOW 0 to ELEVATED 2.
     */
    LOW(0),
    STANDARD(1),
    ELEVATED(2),
}
