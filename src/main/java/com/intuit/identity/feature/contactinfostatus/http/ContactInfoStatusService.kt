/*
 * Declares suspend operations that record or check contact info status, each returning a
 * ContactInfoStatusResult. Recording takes the current contact values plus one flag per required
 * update or validation; both calls take optional baggage that defaults to null.
 */
package com.intuit.identity.feature.contactinfostatus.http

import com.intuit.identity.feature.contactinfostatus.ContactInfoStatusResult
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.spc.authorization.handshake.internal.http.data.RecordContactInfoStatusAction

internal interface ContactInfoStatusService {
    suspend fun recordContactInfoStatus(
        action: RecordContactInfoStatusAction,
        email: String?,
        username: String?,
        firstName: String?,
        lastName: String?,
        phoneNumber: String?,
        emailUpdateRequired: Boolean,
        usernameUpdateRequired: Boolean,
        fullNameUpdateRequired: Boolean,
        phoneUpdateRequired: Boolean,
        phoneValidationRequired: Boolean,
        intuitBaggage: IntuitBaggage? = null
    ): ContactInfoStatusResult

    /**
     * Takes no contact values or flags, only optional baggage.
     */
    suspend fun checkContactInfoStatus(intuitBaggage: IntuitBaggage? = null): ContactInfoStatusResult

}
