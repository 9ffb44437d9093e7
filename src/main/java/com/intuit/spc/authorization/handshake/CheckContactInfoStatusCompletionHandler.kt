package com.intuit.spc.authorization.handshake

/**
 * Told when a contact info status check has finished: with which updates the account needs and the
 * contact details on record, or with the exception that ended it.
 */
interface CheckContactInfoStatusCompletionHandler {
    fun onCheckContactInfoStatusCompleted(
        isEmailUpdateRequired: Boolean,
        isPhoneUpdateRequired: Boolean,
        isPhoneVerificationRequired: Boolean,
        isFullNameUpdateRequired: Boolean,
        email: String?,
        username: String?,
        firstName: String?,
        lastName: String?,
        recoveryPhoneNumber: String?,
    )

    fun onCheckContactInfoStatusFailed(exception: Exception)
}
