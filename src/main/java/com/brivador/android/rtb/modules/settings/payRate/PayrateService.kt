package com.brivador.android.rtb.modules.settings.payRate

import com.intuit.workforcecommons.extensions.isNoInternetException
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.network.ApiError
import com.brivador.android.modules.network.ApiServiceParser
import com.brivador.android.modules.network.ApiServiceResult
import com.brivador.android.modules.network.ApiSuccess
import com.brivador.android.modules.network.ErrorResponse
import com.brivador.android.modules.network.HttpMethod
import com.brivador.android.modules.network.SuccessResponse
import com.brivador.android.modules.network.apiCallToResult
import com.brivador.android.modules.network.logRetrofitError
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.SupplementalDataResultsResponse
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.BrivaDorResultsResponse
import com.brivador.android.rtb.modules.users.UserService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

object PayrateService {

    private const val payratePoliciesEndpoint = "payrate_policies"
    /**
     * Both type parameters are PayratePolicies because the same type is sent and received.
     */
    internal val parser = ApiServiceParser<PayratePolicies, PayratePolicies>()

    /**
     * Creates a default [PayratePolicies] object on the server.
     *
     * Returns the first success response of the creation or null if the creation
     * attempt was unsuccessful. The callback receives the result in either case.
     */
    suspend fun createPolicy(callback: suspend (ApiServiceResult<PayratePolicies, PayratePolicies>) -> Unit): SuccessResponse<PayratePolicies>? =
        withContext(Dispatchers.IO) {

            val initialFailedPolicyUploads = arrayListOf<ErrorResponse<PayratePolicies>>()

            val newPolicy = PayratePolicies()

            val apiCallResult = try {
                apiCallToResult(this@PayrateService.payratePoliciesEndpoint, HttpMethod.POST) {
                    val mutationResponse = RetrofitApi.payratePolicy
                        .post(BrivaDorRequestList.fromSingleItem(newPolicy)) as BrivaDorResultsResponse<*>
                    val resultsResponse = mutationResponse.results as PayRatePolicyCreateResponse
                    resultsResponse.data
                }
            } catch (t: Throwable) {
                t.logRetrofitError(HttpMethod.POST, payratePoliciesEndpoint)

                // The error is parsed against the single policy that was sent, so each error
                // response maps back to newPolicy.
                val parsedError = this@PayrateService.parser.parseThrowableResponse(t, listOf(newPolicy))
                callback(parsedError)

                // After a thrown failure the callback has already received the parsed error, and
                // the caller gets null.
                return@withContext null
            }

            apiCallResult.unsuccessfulResponses.forEach { errorResponseFromApi ->
                val failedPayrateRule = ErrorResponse(
                    newPolicy,
                    errorResponseFromApi.code,
                    errorResponseFromApi.message,
                    errorResponseFromApi.index
                )
                initialFailedPolicyUploads.add(failedPayrateRule)
            }

            var apiServiceResult: ApiServiceResult<PayratePolicies, PayratePolicies>

            // Only the first error is passed to the callback. Any later unsuccessful responses are
            // not included in the ApiError.
            if (apiCallResult.isNotSuccessful) {
                val firstErrorResponse = apiCallResult.unsuccessfulResponses.first()
                val apiErrorResponse = ErrorResponse(
                    newPolicy,
                    firstErrorResponse.code,
                    firstErrorResponse.message
                )

                apiServiceResult = ApiError(listOf(apiErrorResponse))
                callback(apiServiceResult)

                return@withContext null
            }

            WLog.info("Successfully created a new pay rate policy")

            apiServiceResult =
                ApiSuccess(apiCallResult.successResponses)

            callback(apiServiceResult)

            // The callback receives every success response, but the return value is only the first
            // one.
            return@withContext apiCallResult.successResponses.first()
        }

    /**
     * Gets the company wide pay rate policies together with their active rules.
     *
     * Returns a pair of an error (null on success) and the response (null on failure).
     */
    suspend fun getPolicy(): Pair<PayRateServiceError?, PaginatedSupplementalDataResponse<PayRatePolicyResponse>?> =
        withContext(Dispatchers.IO) {
            // Make the get call for the policy
            val policyDAO = try {
                RetrofitApi.payratePolicy.get() as PaginatedSupplementalDataResponse<PayRatePolicyResponse>
            } catch (throwable: Throwable) {
                // The no-network case is checked first so it gets its own error instead of
                // General.
                if (throwable.isNoInternetException()) {
                    WLog.error("No network")
                    return@withContext PayRateServiceError.NoNetwork to null
                }

                WLog.error("unable to get pay rate policies", throwable)
                return@withContext PayRateServiceError.General to null
            }

            // Only more than one policy is rejected. An empty result passes through and is
            // returned as a success.
            if (policyDAO.results.data.size > 1) {
                // The current version of settings does not support multiple pay rate policy objects
                return@withContext PayRateServiceError.Unsupported to null
            }

            // We need to filter out the unused rules.
            policyDAO.supplementalData.payrateRules =
                policyDAO.supplementalData.payrateRules?.filter { (it as PayrateRule).active }

            // Make sure the rules are all supported
            policyDAO.supplementalData.payrateRules?.also {
                // This runs after the inactive filter, so an unsupported rule that is inactive
                // does not produce an error. If payrateRules is null, the check is skipped
                // entirely.
                val checkResponse = PayrateRule.checkUnsupportedRules(it)
                if (checkResponse != null) {
                    return@withContext checkResponse to null
                }
            }

            return@withContext null to policyDAO
        }

    /**
     * Creates a [PayratePolicyAssignment] between the logged in user and a singular payrate policy.
     * This method takes a companion lambda that will return the results of creating the assignment.
     *
     * [policyId] - The unique ID for a pay rate policy object
     * returns - nothing, the callback will specify the success or failure of the assignment creation
     * action.
     */
    suspend fun createAssignment(policyId: Int?, completion: (Boolean) -> Unit) =
        withContext(Dispatchers.IO) {
            // A null id is reported through completion(false) before any network work is done.
            if (policyId == null) {
                WLog.error("Error creating assignment policy's brivadorId is null")
                completion(false)
                return@withContext
            }

            try {
                // When there is no logged-in user or it has no apiId, this reports completion(false)
                // and returns.
                val user = UserService.getLoggedInUser() ?: return@withContext completion(false)
                val userBrivadorId = user.apiId ?: return@withContext completion(false)

                val assignment = PayratePolicyAssignment(
                    payratePolicyId = policyId,
                    userId = userBrivadorId,
                    groupId = 0
                )

                val mutationResponse = RetrofitApi.payratePolicyAssignment
                    .post(BrivaDorRequestList.fromSingleItem(assignment)) as BrivaDorResultsResponse<*>
                val resultsResponse = mutationResponse.results as PayRatePolicyAssignmentCreateResponse

                // If the response data is empty, first() throws. The catch below reports that as
                // completion(false).
                val assignmentResponse = resultsResponse.data.first()

                if (assignmentResponse.isSuccessful) {
                    WLog.info("Successfully created assignment: $assignment")
                    completion(true)
                } else {
                    WLog.info("Assignment creation failed: ${assignmentResponse.errorData}")
                    completion(false)
                }

            } catch (ex: Exception) {
                WLog.error("Failed to create pay rate assignment: ${ex.message}")
                completion(false)
            }
        }

    suspend fun updateRules(
        newRules: MutableList<PayrateRule> = mutableListOf(),
        oldRules: MutableList<PayrateRule> = mutableListOf()
    ): Boolean = withContext(Dispatchers.IO) {
        // Create the new rules options
        val newRulesDeferred = async {
            // An empty list counts as success without a network call, so updateRules() with both
            // defaults returns true.
            if (newRules.isEmpty()) {
                return@async true
            }

            try {
                val mutationResponse = RetrofitApi.payrateRule.post(
                    BrivaDorRequestList(newRules)
                ) as BrivaDorResultsResponse<*>
                val responseData = mutationResponse.results as PayrateRuleMutateResponse

                val successfulCreations = responseData.data.filter { it.isSuccessful }.map {
                    it.successData
                }

                // Clear new rules and replace them with the successful network calls
                newRules.clear()
                newRules.addAll(successfulCreations)

                return@async true
            } catch (t: Throwable) {
                return@async false
            }
        }

        // Update the old payrate rules and keep only the active ones.
        val oldRulesDeferred = async {
            if (oldRules.isEmpty()) {
                return@async true
            }

            try {
                val mutationResponse = RetrofitApi.payrateRule.put(
                    BrivaDorRequestList(oldRules)
                ) as SupplementalDataResultsResponse<*>
                val responseData = mutationResponse.results as PayrateRuleMutateResponse

                val successfulCreations = responseData.data
                    .filter { it.isSuccessful && (it.successData as PayrateRule).active }
                    .map {
                        it.successData
                    }

                // Clear old rules and replace them with the successfully updated active rules
                oldRules.clear()
                oldRules.addAll(successfulCreations)

                return@async true
            } catch (t: Throwable) {
                return@async false
            }
        }

        val newRulesResult = newRulesDeferred.await()

        // Both requests were started before this point, so returning early does not cancel the
        // old-rule PUT. The caller gets false whenever the POST failed, whatever the PUT result
        // is.
        if (!newRulesResult) return@withContext false

        val oldRulesResult = oldRulesDeferred.await()

        // Because withContext waits for all of its child coroutines, this returns only after the
        // old-rule update has also finished. That holds even when the new-rule result is false, so
        // the old rules may still have been rewritten.
        return@withContext oldRulesResult
    }
}
