/*
 * Exposes contact-info status checking and recording as suspend calls, handing both to an
 * OkHttp-backed service built over the injected OkHttpService. Each call returns that service's
 * ContactInfoStatusResult unchanged.
 */
package com.intuit.identity.feature.contactinfostatus

import com.intuit.identity.feature.contactinfostatus.http.ContactInfoStatusService
import com.intuit.identity.feature.contactinfostatus.http.okhttp.OkHttpContactInfoStatusService
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.http.okhttp.OkHttpService
import com.intuit.spc.authorization.handshake.internal.http.data.RecordContactInfoStatusAction

class ContactInfoStatusFeature(private val httpService: OkHttpService) {

    /**
     * Built on first use and then shared by both methods, so later calls reuse the same service
     * instance.
     */
    private val contactInfoStatusService: ContactInfoStatusService by lazy { OkHttpContactInfoStatusService(httpService) }

    suspend fun checkContactInfoStatus(intuitBaggage: IntuitBaggage?):
        ContactInfoStatusResult = contactInfoStatusService.checkContactInfoStatus(intuitBaggage)

    /**
     * Passes every argument through in the same order. Here intuitBaggage defaults to null, while
     * checkContactInfoStatus makes callers pass it explicitly, even when it is null.
     */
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
    ): ContactInfoStatusResult = contactInfoStatusService.recordContactInfoStatus(
        action,
        email,
        username,
        firstName,
        lastName,
        phoneNumber,
        emailUpdateRequired,
        usernameUpdateRequired,
        fullNameUpdateRequired,
        phoneUpdateRequired,
        phoneValidationRequired,
        intuitBaggage
    )
}
