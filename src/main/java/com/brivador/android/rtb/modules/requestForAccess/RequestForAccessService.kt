/*
 * Runs the request-for-access flow: it keeps the flow's state, the user's first and last name, the
 * join code and its source in Prefs, and makes the network calls around them. User details come
 * from Prefs when both names are stored, otherwise from the identity service, and are written back
 * to Prefs. A join code, typed in or taken from a deep link, is sent to the create-access-request
 * mutation, and the reply becomes an RFAVerificationResponseData. Other calls fetch and regenerate
 * the company's own code. Failures are logged and returned as null, false or a failure response,
 * but the GraphQL calls catch only ApolloHttpException.
 */
package com.brivador.android.rtb.modules.requestForAccess

import android.content.pm.PackageManager

import com.apollographql.apollo.coroutines.await
import com.apollographql.apollo.exception.ApolloHttpException
import com.intuit.workforcecommons.identity.data.remote.IdentityApiService
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.network.graphql.BrivaDorGraphQLClient
import com.brivador.android.modules.network.graphql.UOManagementGraphQLClient
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.extensions.getTid
import com.brivador.android.utils.prefs.Prefs
import com.brivador.android.utils.prefs.PrefsUtils
import com.brivador.android.utils.isInThePast
import com.brivador.android.utils.toDate

import java.util.Date

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

import brivador.mutations.RegenerateTimeTrackingAccountAccessCodeMutation
import brivador.queries.GetAccountAccessCodeQuery
import brivador.type.TimeTrackingAccountAccessCodeRegenerateInput

import galvelio.CreateAccountAccessRequestMutation
import galvelio.GetActiveAccountAccessCodesQuery
import galvelio.type.CreateAccountAccessRequestInput

object RequestForAccessService {
    fun isRFAFeatureGateEnabled(): Boolean {
        // A missing setting reads as 0, so the gate is off unless the value is exactly 1.
        val featureGateSetting  = SettingService.getInt("request_for_access", "installed", 0)
        return featureGateSetting == 1
    }

    fun getRequestForAccessState(): RequestForAccessState {
        return RequestForAccessState.getStateFromPreference(Prefs.rfaState)
    }

    fun setRequestForAccessState(
        nextState: RequestForAccessState
    ) {
        // Stores the constant's name, the same string getRequestForAccessState later passes to
        // getStateFromPreference.
        Prefs.rfaState = nextState.name
    }

    fun resetRequestForAccessState(
        fromCancel: Boolean = false
    ) {
        // Only a reset caused by the user cancelling is tracked. The prefs reset below runs in
        // every case.
        if(fromCancel) {
            AnalyticsEngine.shared.trackButtonTap(
                AnalyticsLabel.REQUEST_FOR_ACCESS_CANCEL,
                "resetRequestForAccessState"
            )
        }
        PrefsUtils.resetRFAPrefs()
    }

    suspend fun loadUserDetails(): RequestForAccessUserDetails {
        val userDetails = getUserDetails()
        // Whatever getUserDetails returned is cached, including the empty default after a failed
        // lookup.
        storeUserDetailsInPrefs(userDetails)

        return userDetails
    }

    suspend fun updateUserDetails(
        userDetails: RequestForAccessUserDetails
    ): Boolean {
        var success = true

        // Prefs are written before the remote update, so the local names stay changed even when
        // that update fails and false is returned.
        storeUserDetailsInPrefs(userDetails)

        try {
            // If there is no current user, nothing is sent and the method still returns true.
            AuthClient.getIdentityClient().getCurrentUser()?.update(
                userDetails.firstName,
                userDetails.lastName
            )
        } catch (e : Exception) {
            TLog.error(
                "There was a problem storing this new user's first & last name. Please investigate.",
                e
            )
            success = false
        }

        return success
    }

    private suspend fun getUserDetails(): RequestForAccessUserDetails {
        // The cache is used only when both names are non-empty. One stored name alone triggers the
        // remote lookup.
        val userDetails = loadUserDetailsFromPrefs()
        if(userDetails != null) {
            return userDetails
        } else {
            try {
                val accountInfo = IdentityApiService.getAccountDetails()
                return accountInfo.toUserDetails()
            } catch (error: Exception) {
                // A failed lookup is only logged, and control falls through to the empty default
                // below.
                TLog.error("Error getting account info: ${error.message}")
            }
        }

        return RequestForAccessUserDetails()
    }

    private fun loadUserDetailsFromPrefs(): RequestForAccessUserDetails? {
        val userFirstName = Prefs.rfaUserFirstName
        val userLastName = Prefs.rfaUserLastName
        // An empty first or last name counts as no cached details.
        if(userFirstName.isNotEmpty() && userLastName.isNotEmpty()) {
            return RequestForAccessUserDetails(
                firstName = userFirstName,
                lastName = userLastName
            )
        } else {
           return null
        }
    }

    private fun storeUserDetailsInPrefs(userDetails: RequestForAccessUserDetails) {
        Prefs.rfaUserFirstName = userDetails.firstName
        Prefs.rfaUserLastName = userDetails.lastName
    }

    // Access Code Functions
    fun setStoredAccessCode(
        code: String
    ) {
        Prefs.rfaCode = code
    }

    fun getStoredAccessCode() : String {
        return Prefs.rfaCode
    }

    fun setCodeSource(
        source: CodeSource
    ) {
        Prefs.rfaCodeSource = source.value
    }

    fun getCodeSource() : String {
        val codeSource = Prefs.rfaCodeSource
        // A source that was never stored, read as an empty string, is reported as text input.
        return if(codeSource.isEmpty()) {
            CodeSource.TextInput.value
        } else {
            codeSource
        }
    }

    suspend fun requestCompanyAccess(
        code: String,
        firstName: String,
        lastName: String
    ): RFAVerificationResponseData {
        try {
            val createAccountAccessRequestInput = CreateAccountAccessRequestInput(
                code = code,
                firstName = firstName,
                lastName = lastName
            )

            val response = UOManagementGraphQLClient
                .client()
                .mutate(CreateAccountAccessRequestMutation(createAccountAccessRequestInput))
                .await()

            // Only the first error's extensions code is checked. Any code other than
            // CODE_NOT_FOUND falls through to the generic failure below.
            if(response.hasErrors()){
                val customAttributes = response.errors?.first()?.customAttributes
                val extension = customAttributes?.get("extensions") as? LinkedHashMap<String, Any?>

                val errorCode = extension?.get("code")
                if(errorCode == "CODE_NOT_FOUND") {
                    TLog.info("RFA Join company failed, request failed $errorCode")
                    return RFAVerificationResponseData(RFAVerificationResponse.RFAVerificationErrorCodeIncorrect)
                }
            } else {
                val statusCode = response.data?.createAccountAccessRequest?.status?.statusCode

                // Only these three status codes are accepted. Any other code, such as 9201 or a
                // null status, falls through to the generic failure.
                val codeResponse = when(statusCode) {
                    9200 -> RFAVerificationResponse.RFAVerificationSuccessPending
                    9202 -> RFAVerificationResponse.RFAVerificationSuccessAutoApprove
                    9204 -> RFAVerificationResponse.RFAVerificationSuccessAlreadyAttached
                    else -> null
                }

                val targetAccountId = response.data?.createAccountAccessRequest?.status?.targetAccountId

                if(codeResponse != null) {
                    // targetRealmId is filled only on these success paths and may still be null if
                    // the reply omits it.
                    return RFAVerificationResponseData(verificationResponse = codeResponse, targetRealmId = targetAccountId)
                }
            }

            TLog.error("Generic error joining RFA")
            return RFAVerificationResponseData(RFAVerificationResponse.RFAVerificationErrorGeneralFailure)

        } catch (error: ApolloHttpException) {
            // The tid is empty when the exception carries no raw response or headers.
            val tid = error.rawResponse()?.headers?.getTid() ?: ""
            TLog.crit("Http exception hitting RFA CreateAccountAccessRequest Mutation: ${error}, TID: $tid")
            AnalyticsEngine.shared.trackDataEvent("RFA_REQUEST_ACCESS_MUTATION", "RFA_REQUEST_ACCESS_MUTATION", AnalyticsLabel.RFA_JOIN_CODE_CRIT, properties = mapOf(
                "error" to error.code().toString(),
                "tid" to tid
            ))
            return RFAVerificationResponseData(RFAVerificationResponse.RFAVerificationErrorGeneralFailure)
        }
    }

    /**
     * Asks the link service to resolve the URI, reads the code from its data object and, as a side
     * effect, stores whether that code has expired. Because execute() blocks, it must be called
     * off the main thread.
     */
    fun getRFACodeFromBranch(uri: String): String? {
        val applicationInfo = BrivaDorMobile.getContext().packageManager.getApplicationInfo(BrivaDorMobile.getContext().packageName, PackageManager.GET_META_DATA)
        // The key is read from the app manifest's meta-data and sent with the lookup request.
        val branchKey = applicationInfo.metaData.getString("io.branch.sdk.BranchKey")
        val request = Request.Builder()
            .get()
            .url("https://api2.branch.io/v1/url?url=$uri&branch_key=$branchKey")
            .build()
        return try {
            val responseString =
                OkHttpClient().newCall(request).execute().body?.string().orEmpty()
            // A missing data object or rfa_code throws and is caught below, which returns null and
            // leaves the stored expiry flag unchanged.
            val code = JSONObject(responseString).getJSONObject("data")
            val rfaCode = code.getString("rfa_code")

            // An expiry date is read only for a non-blank code that has an expires_at field.
            val expiresAt = if (rfaCode.isNotBlank() && code.has("expires_at")) {
                code.getString("expires_at").toDate()
            } else {
                null
            }

            // Without a usable date the code is treated as expired. This covers a blank code, a
            // missing field and a date that toDate could not parse.
            val isExpired = if (expiresAt != null) {
                expiresAt.isInThePast()
            } else {
                true
            }

            TLog.info("RFA code: $rfaCode, expiresAt: $expiresAt, isExpired: $isExpired")

            Prefs.rfaCodeExpired = isExpired
            // The code is returned even when it is expired. Callers have to check
            // Prefs.rfaCodeExpired themselves.
            rfaCode
            
        } catch (error: Exception) {
            TLog.crit("Error requesting RFA code from branch with url: $uri and error: $error")
            null
        }
    }

    suspend fun getCompanyAccessCode(): AccessCodeData? {
        return try {
            val response = BrivaDorGraphQLClient.client().query(GetAccountAccessCodeQuery()).await()
            val data = response.data

            // Any error in the reply yields null, so callers cannot tell a GraphQL error from
            // missing data.
            if (response.hasErrors()) {
                val errorMessage = response.errors?.first()?.customAttributes?.get("message")
                TLog.error("GetAccountAccessCodeQuery error: $errorMessage")
                null
            } else if(data?.timeTrackingAccountAccessCode != null) {
                val timeTrackingAccountAccessCode = data.timeTrackingAccountAccessCode

                TLog.info("Successfully retrieved company account access code")

                AccessCodeData(
                    timeTrackingAccountAccessCode.code,
                    timeTrackingAccountAccessCode.appInstallationUrl,
                    timeTrackingAccountAccessCode.multiPlatformUrl,
                    timeTrackingAccountAccessCode.expiresAt.toString().toDate() ?: Date()
                )
            } else {
                TLog.error("Successful GetAccountAccessCodeQuery call but data is missing!")
                null
            }
        } catch (error: ApolloHttpException) {
            TLog.error("Http exception hitting RFA GetAccountAccessCodeQuery: $error")
            null
        }
    }

    suspend fun getCompanyAccessCodeUOTesting(): String? {
        return try {
            val response = UOManagementGraphQLClient.client().query(GetActiveAccountAccessCodesQuery()).await()
            val data = response.data

            if (response.hasErrors()) {
                val errorMessage = response.errors?.first()?.customAttributes?.get("message")
                TLog.error("GetAccountAccessCodeQuery error: $errorMessage")
                null
            } else {
                // Only the first edge's code is returned. With no edges the result is null, the
                // same as an error.
                data?.activeAccountAccessCodes?.edges?.firstOrNull()?.node?.code
            }
        } catch (error: ApolloHttpException) {
            TLog.error("Http exception hitting RFA GetAccountAccessCodeQuery: $error")
            null
        }
    }

    suspend fun regenerateCompanyAccessCode(code: String): Boolean {
        try {
            val client = BrivaDorGraphQLClient.client()
            val timeTrackingAccountAccessCode = TimeTrackingAccountAccessCodeRegenerateInput(code = code)
            val response = client.mutate(
                RegenerateTimeTrackingAccountAccessCodeMutation(
                    timeTrackingAccountAccessCode
                )).await()

            // The full error list goes to analytics, while the log gets only the first error's
            // message.
            return if(response.hasErrors()) {
                val errorMessage = response.errors?.first()?.customAttributes?.get("message").toString()
                AnalyticsEngine.shared.trackDataEvent("regenerateCompanyAccessCode", "regenerateCompanyAccessCode", AnalyticsLabel.My_Team_Company_Code_Refresh_Failed, properties = mapOf(
                    "error" to response.errors?.toString().orEmpty()
                ))
                TLog.error("RegenerateAccountAccessCodeMutation error: $errorMessage")
                false
            } else {
                TLog.info("Successfully regenerated company account access code")
                true
            }
        } catch (error: ApolloHttpException) {
            // Only HTTP failures are caught here. Other exceptions from the client propagate to
            // the caller.
            TLog.error("Http exception hitting RFA AccountAccessCode query: $error")
            return false
        }
    }
}
