/*
 * Loads and posts Payroll Agent conversation data through a Retrofit API and turns every outcome
 * into a PayrollAgentResponse holding data and an optional failure reason. Both public suspend
 * methods run the same steps: read the realm id, user id, QBO id and EMS id, and return at the
 * first one that is missing; then make the call inside handleApi and map each NetworkResponse
 * branch to a result. A successful body is still checked by checkForResponseErrors, and exceptions
 * go through handleCommonExceptionTypes. No state is kept between calls, so the identifiers are
 * read again on every request.
 */
package com.intuit.payroll.payrollAgent.data

import android.content.Context
import com.intuit.payroll.data.repository.dataSources.local.persistence.IPayrollLocalPreferences
import com.intuit.workforcecommons.auth.Auth
import com.intuit.workforcecommons.extensions.isNoInternetException
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.network.NetworkResponse
import com.intuit.workforcecommons.network.handleApi
import java.util.concurrent.CancellationException
import javax.inject.Inject

class PayrollAgentRemoteDataSource @Inject constructor(
    private val context: Context,
    private val retrofit: PayrollAgentRetrofitApi,
    private val auth: Auth,
    private val payrollLocalPrefs: IPayrollLocalPreferences
) : IPayrollAgentDataSource {

    /**
     * Fetches the latest conversation data from the server.
     */
    override suspend fun getConversationData(source: ConversationsListSource): PayrollAgentResponse {
        val infoMap = mapOf("source" to source.name)
        // A blank realm id counts as missing, so "" or "   " becomes null and gives
        // MissingRealmId.
        val realmId = auth.realmId.takeIf { !it.isNullOrBlank() }

        if (realmId == null) {
            WLog.error(
                "Attempted to get Payroll Agent conversation data, but we did not have a valid RealmId!",
                infoMap
            )
            return PayrollAgentResponse(data = null, PayrollAgentFailureReasons.MissingRealmId)
        }

        // Only null is rejected here; unlike the realm id, a blank value is not filtered out.
        val authId = auth.getUserId(context)

        if (authId == null) {
            WLog.error(
                "Attempted to get Payroll Agent conversation data, but we did not have a valid AuthId!",
                infoMap
            )
            return PayrollAgentResponse(data = null, PayrollAgentFailureReasons.MissingUserId)
        }

        // The QBO id and EMS id come from local preferences under fixed keys, and only null counts
        // as missing.
        val qboId = payrollLocalPrefs.getString("qboId")

        if (qboId == null) {
            WLog.error(
                "Attempted to get Payroll Agent conversation data, but we did not have a valid QBO local ID!",
                infoMap
            )
            return PayrollAgentResponse(data = null, PayrollAgentFailureReasons.MissingQboId)
        }

        val emsId = payrollLocalPrefs.getString("payroll_employee_id")

        if (emsId == null) {
            WLog.error(
                "Attempted to get Payroll Agent conversation data, but we did not have a valid EMS employee ID!",
                infoMap
            )
            return PayrollAgentResponse(data = null, PayrollAgentFailureReasons.MissingEmsId)
        }

        // handleApi runs the request and returns a NetworkResponse, so the three branches below
        // cover success, a thrown exception and an error reply.
        when (val response =
            handleApi {
                // authId is passed by name, and emsId and qboId are passed by position after it,
                // so they fill the third and fourth parameters; reordering that method's
                // parameters would silently swap the ids.
                retrofit.payrollAgentApi.getLatestConversationData(
                    realmId = realmId,
                    authId = authId, emsId, qboId
                )
            }) {
            is NetworkResponse.Success -> {
                WLog.info(
                    "PayrollAgentRemoteDataSource: retrieved successful response from the 'getConversationData' API",
                    infoMap
                )

                // A successful HTTP reply can still carry a failure reason, and the data is
                // returned alongside it so callers receive both.
                val failureReasons = checkForResponseErrors(response.data)
                return PayrollAgentResponse(
                    data = response.data,
                    failureReasons
                )
            }

            is NetworkResponse.Exception -> {
                WLog.error(
                    "PayrollAgentRemoteDataSource: exception thrown when making 'getConversationData' call. Exception message: ${response.exception.message}",
                    infoMap
                )

                // Cancellation and offline cases get their own reasons; any other exception falls
                // back to ApiException.
                val failureReason = handleCommonExceptionTypes(response.exception)
                    ?: PayrollAgentFailureReasons.ApiException

                return PayrollAgentResponse(data = null, failureReason)
            }

            is NetworkResponse.Error -> {
                WLog.error(
                    "PayrollAgentRemoteDataSource: error received when making 'getConversationData' call. Error: ${response.code} - ${response.message}",
                    infoMap
                )

                // The HTTP code and message are only logged, and callers see just ApiError with no
                // data.
                return PayrollAgentResponse(data = null, PayrollAgentFailureReasons.ApiError)
            }
        }
    }

    /**
     * Posts a message to the server, and returns the updated Conversation object.
     */
    override suspend fun sendMessage(
        message: String
    ): PayrollAgentResponse {
        // The checks run in the same order as in getConversationData, but these log calls carry no
        // info map.
        val realmId = auth.realmId.takeIf { !it.isNullOrBlank() }

        if (realmId == null) {
            WLog.error("Attempted to send a message to the Payroll Agent, but we did not have a valid RealmId!")
            return PayrollAgentResponse(data = null, PayrollAgentFailureReasons.MissingRealmId)
        }

        val authId = auth.getUserId(context)

        if (authId == null) {
            WLog.error("Attempted to send a message to the Payroll Agent, but we did not have a valid AuthId!")
            return PayrollAgentResponse(data = null, PayrollAgentFailureReasons.MissingUserId)
        }

        val qboId = payrollLocalPrefs.getString("qboId")

        if (qboId == null) {
            WLog.error("Attempted to send a message to the Payroll Agent, but we did not have a valid QBO local ID!")
            return PayrollAgentResponse(data = null, PayrollAgentFailureReasons.MissingQboId)
        }

        val emsId = payrollLocalPrefs.getString("payroll_employee_id")

        if (emsId == null) {
            WLog.error("Attempted to send a message to the Payroll Agent, but we did not have a valid EMS employee ID!")
            return PayrollAgentResponse(data = null, PayrollAgentFailureReasons.MissingEmsId)
        }

        val requestBody =
            PayrollAgentApi.SendMessageBody(
                realmId = realmId,
                authId = authId,
                emsId = emsId,
                qboId = qboId,
                message = message
            )

        // The whole body is logged at debug level, including the message text and all four ids.
        WLog.debug("PayrollAgentRemoteDataSource: 'sendMessage' call request body: $requestBody")

        // The branches match getConversationData, so a change to the failure mapping usually
        // belongs in both methods.
        when (val response = handleApi { retrofit.payrollAgentApi.sendMessage(requestBody) }) {
            is NetworkResponse.Success -> {
                WLog.info("PayrollAgentRemoteDataSource: retrieved successful response from the 'sendMessage' API")

                val failureReasons = checkForResponseErrors(response.data)
                return PayrollAgentResponse(
                    data = response.data,
                    failureReasons
                )
            }

            is NetworkResponse.Exception -> {
                WLog.error(
                    "PayrollAgentRemoteDataSource: exception thrown when making 'sendMessage' call. Exception message: ${response.exception.message}"
                )

                val failureReason = handleCommonExceptionTypes(response.exception)
                    ?: PayrollAgentFailureReasons.ApiException

                return PayrollAgentResponse(data = null, failureReason)
            }

            is NetworkResponse.Error -> {
                WLog.error(
                    "PayrollAgentRemoteDataSource: error received when making 'sendMessage' call. Error: ${response.code} - ${response.message}"
                )

                return PayrollAgentResponse(data = null, PayrollAgentFailureReasons.ApiError)
            }
        }
    }

    /**
     * The checks run in a fixed order and the first failure wins: a null body gives NoResponse,
     * then missing metadata gives NoMetadata, then a missing status gives NoStatus. A null return
     * means the status is usable.
     */
    private fun checkForResponseErrors(apiResponse: PayrollAgentData?): PayrollAgentFailureReasons? {
        if (apiResponse == null) {
            return PayrollAgentFailureReasons.NoResponse
        }

        val metadata = apiResponse.metadata ?: return PayrollAgentFailureReasons.NoMetadata
        val status = metadata.status ?: return PayrollAgentFailureReasons.NoStatus

        // Status matching ignores case, so the enum constant names are lowercased, and this list
        // is rebuilt on every call.
        val statusList = ConversationStatus.values().map { it.name.lowercase() }

        // A status that matches no ConversationStatus name, ignoring case, gives InvalidStatus
        // before the disabled check runs.
        if (!statusList.contains(status.lowercase())) {
            return PayrollAgentFailureReasons.InvalidStatus
        }

        // Both "DISABLED" and "disabled" reach DisabledStatus, but only if they have already
        // passed the membership check above.
        if (status.lowercase() == "Disabled".lowercase()) {
            return PayrollAgentFailureReasons.DisabledStatus
        }

        return null
    }

    /**
     * Returns null for any exception it does not recognise, so each caller supplies its own
     * fallback reason.
     */
    private fun handleCommonExceptionTypes(e: Exception): PayrollAgentFailureReasons? {
        return when {
            // The coroutine CancellationException is a typealias of
            // java.util.concurrent.CancellationException, so a cancelled coroutine call is
            // reported as Cancellation.
            e is CancellationException -> PayrollAgentFailureReasons.Cancellation
            e.isNoInternetException() -> PayrollAgentFailureReasons.Offline
            else -> null
        }
    }
}
