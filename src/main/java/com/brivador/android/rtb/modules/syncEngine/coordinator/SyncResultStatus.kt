/*
 * Enumerates the states that a sync's result can be in.
 */
package com.brivador.android.rtb.modules.syncEngine.coordinator

enum class SyncResultStatus {
    SUCCESS,
    PENDING,
    FAILURE,
    NOT_STARTED,
}
