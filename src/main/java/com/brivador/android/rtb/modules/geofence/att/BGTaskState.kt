/*
 * Enumerates three task states: scheduled, completed successfully, or cancelled after the user
 * re-entered.
 */
package com.brivador.android.rtb.modules.geofence.att

enum class BGTaskState {
    SCHEDULED, COMPLETED_SUCCESS, CANCELLED_USER_REENTERED
}
