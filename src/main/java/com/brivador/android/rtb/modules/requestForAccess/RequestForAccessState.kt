package com.brivador.android.rtb.modules.requestForAccess

/**
 * The step a user has reached when joining a company with an access code. Stored by name in the
 * preferences (RequestForAccessService).
 */
enum class RequestForAccessState {
    STEP_0_NOT_STARTED,
    STEP_1_SIGNED_UP,
    STEP_2_ENTER_CODE,
    STEP_3_AWAITING_GRANT;

    companion object {
        /** The stored step; a missing or unknown name means the flow was not started. */
        fun getStateFromPreference(storedName: String?): RequestForAccessState =
            values().firstOrNull { it.name == storedName } ?: STEP_0_NOT_STARTED
    }
}
