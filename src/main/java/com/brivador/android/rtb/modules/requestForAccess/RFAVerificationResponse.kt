package com.brivador.android.rtb.modules.requestForAccess

/**
 * Code requests can have several different types of responses
 */
enum class RFAVerificationResponse {
    /**
     * Success values come first, then errors; only AutoApprove advances the RFA state.
     */
    RFAVerificationSuccessPending,
    RFAVerificationSuccessAutoApprove,
    RFAVerificationSuccessAlreadyAttached,
    RFAVerificationErrorCodeIncorrect,
    RFAVerificationErrorCodeExpired,
    RFAVerificationErrorGeneralFailure
}
