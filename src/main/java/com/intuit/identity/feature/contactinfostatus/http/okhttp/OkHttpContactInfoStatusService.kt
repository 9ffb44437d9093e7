package com.intuit.identity.feature.contactinfostatus.http.okhttp

import com.intuit.identity.common.NoContent
import com.intuit.identity.feature.contactinfostatus.CheckContactInfoStatusResponse
import com.intuit.identity.feature.contactinfostatus.ContactInfoStatusResult
import com.intuit.identity.feature.contactinfostatus.http.ContactInfoStatusService
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.http.interceptors.authorization.AuthorizationCredentialType
import com.intuit.identity.http.okhttp.OkHttpService
import com.intuit.identity.http.okhttp.execute
import com.intuit.spc.authorization.handshake.internal.http.data.RecordContactInfoStatusAction
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Email
import com.intuit.spc.authorization.handshake.internal.http.data.ius.FullName
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Phone
import com.intuit.spc.authorization.handshake.internal.http.data.ius.User
import kotlinx.serialization.Serializable

/**
 * A specific OkHttp implementation of the [ContactInfoStatusService] interface.
 *
 * @property httpService The configured [OkHttpService] used to execute the API call.
 */
internal class OkHttpContactInfoStatusService(
    private val httpService: OkHttpService
) : ContactInfoStatusService {

    /**
     * The check request body carries only the flow, which defaults to "user-sign-in".
     */
    @Serializable
    data class CheckContactInfoStatusRequest(
        val flow: String = "user-sign-in"
    )

    /**
     * user is null unless the action is CONTINUE; flow defaults to "user-sign-in" and is never
     * overridden here.
     */
    @Serializable
    data class RecordContactInfoStatusRequest(
        val action: String,
        val user: User?,
        val userFields: List<String>,
        val flow: String = "user-sign-in"
    )

    /**
     * Checks the contact information status for the current user.
     *
     * @param intuitBaggage Optional [IntuitBaggage] sent as the Intuit baggage header.
     * @return A [ContactInfoStatusResult] containing the check contact info status response.
     */
    override suspend fun checkContactInfoStatus(
        intuitBaggage: IntuitBaggage?,
    ): ContactInfoStatusResult = try {
        /**
         * Sent with user credentials, so the call needs a signed-in user.
         */
        val response = httpService.post(
            "v1/digital-identity/check_contact_info_status",
            CheckContactInfoStatusRequest(),
            CheckContactInfoStatusRequest.serializer()
        )
            .authorization(AuthorizationCredentialType.User)
            .intuitBaggageHeader(intuitBaggage)
            .execute<CheckContactInfoStatusResponse>()
        ContactInfoStatusResult.Success(response.body)
    } catch (e: Exception) {
        ContactInfoStatusResult.Failure(e)
    }

    /**
     * Records the status of contact information actions (e.g. continue).
     *
     * @param action The [RecordContactInfoStatusAction] to record.
     * @param email Optional new email.
     * @param username Optional new username.
     * @param firstName Optional new first name.
     * @param lastName Optional new last name.
     * @param phoneNumber Optional new phone number.
     * @param emailUpdateRequired Boolean indicating if email update is required.
     * @param usernameUpdateRequired Boolean indicating if username update is required.
     * @param fullNameUpdateRequired Boolean indicating if full name update is required.
     * @param phoneUpdateRequired Boolean indicating if phone update is required.
     * @param phoneValidationRequired Boolean indicating if phone validation is required.
     * @param intuitBaggage Optional [IntuitBaggage] sent as the Intuit baggage header.
     * @return A [ContactInfoStatusResult] indicating the success or failure of the action.
     */
    override suspend fun recordContactInfoStatus(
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
        intuitBaggage: IntuitBaggage?,
    ): ContactInfoStatusResult = try {
        // User data is only sent when the user continues with the updated contact info
        val userDataMap = if (action == RecordContactInfoStatusAction.CONTINUE) {
            // Email and phone are left out when their value is null even if their flag is set,
            // while fullName is sent whenever its flag is set, with first or last possibly null.
            User(
                username = if (usernameUpdateRequired) username else null,
                password = null,
                fullName = if (fullNameUpdateRequired) listOf(FullName(first = firstName, last = lastName)) else null,
                email = if (emailUpdateRequired && email != null) Email(value = email, primary = true) else null,
                phone = if ((phoneUpdateRequired || phoneValidationRequired) && phoneNumber != null) listOf(Phone(value = phoneNumber, type = "RECOVERY", primary = true)) else null
            )
        } else null

        // userFields is built regardless of action, so it still names the required fields when
        // user is null. It lists only email, phone and fullName. For example,
        // phoneValidationRequired alone with emailUpdateRequired gives ["email", "phone"].
        val userFieldsList = buildList {
            if (emailUpdateRequired) add("email")
            if (phoneUpdateRequired || phoneValidationRequired) add("phone")
            if (fullNameUpdateRequired) add("fullName")
        }

        httpService.post(
            "v1/digital-identity/record_contact_info_status",
            RecordContactInfoStatusRequest(
                action = action.value,
                user = userDataMap,
                userFields = userFieldsList
            ),
            RecordContactInfoStatusRequest.serializer()
        )
            .authorization(AuthorizationCredentialType.User)
            .intuitBaggageHeader(intuitBaggage)
            .execute<NoContent>()
        // The endpoint is read as NoContent, so success carries no response body.
        ContactInfoStatusResult.Success(null)
    } catch (e: Exception) {
        ContactInfoStatusResult.Failure(e)
    }
}
