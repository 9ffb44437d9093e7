/*
 * Checks whether the current user needs step-up authentication and presents the step-up flow
 * through the identity client, reporting results through callbacks or a suspend wrapper. A
 * companion flag shared by every instance records a successful step-up. While it is set, checks
 * report that no step-up is needed and startStepUp completes with true without calling the client,
 * until resetCache clears it. startStepUp blocks re-entry with isInStepUp, can run a compliance
 * check on the IO dispatcher, then presents the flow on the Main dispatcher.
 */
package com.intuit.workforcecommons

import com.intuit.identity.IdentityClient
import com.intuit.identity.StepUpConfiguration
import com.intuit.workforcecommons.logging.WLog
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StepUpManager @JvmOverloads constructor(
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO),
    private val identityClient: IdentityClient
) {

    /**
     * Set while a startStepUp call is in progress and cleared on each completion path; a call made
     * in the meantime returns without ever invoking its callback.
     */
    var isInStepUp = false

    companion object {
        /**
         * Shared by all instances; it is written only from presentStepUp's result, cleared on that
         * call's exception, or reset by resetCache.
         */
        var steppedUpCachedValue = false

        fun resetCache() {
            steppedUpCachedValue = false
        }
    }

    suspend fun isStepUpRequired(
        aalLevel: AALLevel = AALLevel.HIGH,
        policy: StepUpPolicy? = null
    ): Boolean {
        // Bridges to the callback overload, which invokes completion once on each path, so the
        // coroutine resumes exactly once.
        return suspendCoroutine { continuation ->
            isStepUpRequired(aalLevel, policy) {
                continuation.resume(it)
            }
        }
    }

    fun isStepUpRequired(
        aalLevel: AALLevel = AALLevel.HIGH,
        policy: StepUpPolicy? = null,
        completion: (value: Boolean) -> Unit
    ) {
        // For example, COLLECT_EMAIL gives a one-element list and null gives an empty list.
        val policyList: List<String> = (policy?.let { listOf(it.policy) } ?: emptyList())
        // NONE sends a null intended category instead of its value.
        val category = if (aalLevel == AALLevel.NONE) null else aalLevel.value

        if (steppedUpCachedValue) {
            completion.invoke(false)  // if stepped up, then no further step up necessary
        } else {
            coroutineScope.launch {
                try {
                    // A null current user counts as not requiring step-up.
                    val stepupResult = identityClient.getCurrentUser()?.isStepUpRequired(
                        StepUpConfiguration(
                            intendedSecurityCategory = category,
                            policyNames = policyList
                        )
                    ) ?: false
                    completion.invoke(stepupResult)
                } catch (e: Exception) {
                    WLog.error("Exception from checkAuthCompliance: $e")
                    // A failed check reports that step-up is required, so errors lead toward
                    // authenticating.
                    completion.invoke(true)
                }
            }
        }
    }

    fun startStepUp(
        aalLevel: AALLevel = AALLevel.HIGH,
        policy: StepUpPolicy? = null,
        checkAuthCompliance: Boolean = false,  // Set to false to always start StepUp
        stepUpCompletion: (Boolean) -> Unit
    ) {
        if (isInStepUp) return
        isInStepUp = true
        // if already stepped up during onresume within this activity, return immediately
        if (steppedUpCachedValue) {
            isInStepUp = false
            stepUpCompletion.invoke(true)
            return
        }

        val policyList : List<String> = (policy?.let { listOf(it.policy) } ?: emptyList()) //When policy is specified add it to policyList
        coroutineScope.launch(Dispatchers.IO){ //code runs on IO dispatcher
            // A check error yields true here, so the flow continues to presenting step-up.
            if (checkAuthCompliance && !isStepUpRequired(aalLevel, policy)) {
                coroutineScope.launch(Dispatchers.Main){
                    isInStepUp = false
                    stepUpCompletion.invoke(true)
                }
                // This ends only the IO coroutine; the Main launches run on their own.
                return@launch
            }

            // Start system behaviors on the main thread
            coroutineScope.launch(Dispatchers.Main){ //code runs on Main dispatcher
                WLog.info("Starting AAL step up flow")
                try {
                    val category = if (aalLevel == AALLevel.NONE) null else aalLevel.value
                    val stepupResult = identityClient.getCurrentUser()?.presentStepUp(
                        StepUpConfiguration(
                            intendedSecurityCategory = category,
                            policyNames = policyList
                        )
                    ) ?: false
                    // The cache takes the result whether it is true or false, so a declined
                    // step-up clears an earlier success.
                    steppedUpCachedValue = stepupResult
                    isInStepUp = false
                    stepUpCompletion.invoke(stepupResult)
                }
                catch (e: Exception) {
                    WLog.error("Exception from startStepUp: $e")
                    steppedUpCachedValue = false
                    isInStepUp = false
                    stepUpCompletion.invoke(false)
                }
            }
        }
    }
}
