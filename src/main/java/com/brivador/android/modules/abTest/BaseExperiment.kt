/*
 * Asks the A/B testing delegate which treatment the user is in for one experiment and turns the
 * asynchronous callback into a suspending result. Each concrete experiment is an object subclass
 * that supplies the experiment IDs, a control, treatments and optional segmentation. The
 * suspending methods check the kill switch and the shared online flag, then build assignment
 * params and an experiment filter. They bridge the delegate callback through a cancellable
 * continuation, logging and tagging analytics and Crashlytics on the way. getAssignment adds a 15
 * second timeout on top of getAssignmentType, and the callback variants launch that call in a new
 * scope.
 */
package com.brivador.android.modules.abTest

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.intuit.identity.IdentityEnvironment
import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.AssignmentIdTypeEnum
import com.intuit.identity.exptplatform.sdk.exceptions.BadUserRequestException
import com.intuit.payroll.PayrollCapability
import com.intuit.uxfabric.abtest.DefaultAssignmentID
import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.AssignmentResult
import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.IXPExperimentIdFilter
import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.RemoteOptions
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.KillSwitchService
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.SemanticVersion
import com.intuit.workforcecommons.util.mapOfNotNull
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.utils.AppBuildConfig
import com.brivador.android.utils.prefs.Prefs
import com.brivador.android.utils.takeIfNotBlank
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Base class for IXP Experiments
 */
sealed class BaseExperiment {

    /**
     * You'll need the control treatment passed in for an experiment which you extend
     */
    abstract val control: IXPTreatment

    /**
     * All of your treatment options for an experiment which you configure are passed in here
     */
    open val treatments: List<IXPTreatment> = mutableListOf()

    /**
     * Segmentation for experiments (targeting certain users for instance)
     */
    open var segmentation: MutableMap<String, Any> = mutableMapOf()

    /**
     * You will need to specify an experiment for which you extend
     */
    abstract val experiment: IXPExperiment

    /**
     * Uses the stored AB test ID as the pseudonym instead of the signed-in user's pseudo ID
     */
    @Deprecated("Do not use this for any new experiments!")
    open val useLegacyPseudonym: Boolean = false

    /**
     * Default remoteOptions that are set
     */
    private val defaultRemoteOptions: RemoteOptions = RemoteOptions(true, true, true, true, false, false)

    /**
     * State here is shared by every experiment: isOnline is one global flag, so flipping it
     * affects all subclasses at once and nothing here synchronises access to it.
     */
    companion object {

        /**
         * Special ID indicating that the user could not be assigned to the experiment.
         */
        const val IXP_ASSIGNMENT_UNAVAILABLE_ID = -9999

        /**
         * Whether IXP has been initialized. Until then, assignments default to control.
         */
        var isOnline = false

        /**
         * Gets all experiments declared as object subclasses of [BaseExperiment].
         */
        val experiments: List<BaseExperiment>
            get() = BaseExperiment::class.sealedSubclasses.mapNotNull { it.objectInstance }

        /**
         * What version string should we use when assigning the user to the experiment?
         * It is the app version name, padded by [SemanticVersion.getPaddedVersion].
         */
        fun getVersionStringForIxp(): String? = SemanticVersion.getPaddedVersion(AppBuildConfig.VERSION_NAME)

    }

    /**
     * Offers a suspendable way to determine the assignment state for an experiment.
     */
    suspend fun getAssignmentType(): IXPAssignmentType = withContext(Dispatchers.IO) {
        // The kill switch is checked before the ID validation below, so a killed IXP returns NONE
        // even for an experiment with invalid IDs.
        if (KillSwitchService.isKilled("IXP")) {
            WLog.debug("IXP is disabled by KillSwitchService, ignoring getAssignment() call")
            return@withContext IXPAssignmentType.NONE
        }

        // A random tag is attached to every log line of this one call so that lines from
        // concurrent lookups of the same experiment can be told apart.
        val tag = UUID.randomUUID()

        // The lambda runs synchronously when the coroutine suspends. The two ID checks throw
        // outside the try below, so invalid IDs surface to the caller as IllegalArgumentException
        // instead of resolving to NONE.
        return@withContext suspendCancellableCoroutine { continuation ->
            if (experiment.prodId <= 0) throw IllegalArgumentException("IXP EXPERIMENT PROD ID IS NOT VALID, BAD THINGS WILL HAPPEN!")
            if (experiment.preProdId <= 0) throw IllegalArgumentException("IXP EXPERIMENT PRE PROD ID IS NOT VALID, BAD THINGS WILL HAPPEN!")

            WLog.info("Getting IXP Experiment ${experiment.name} w/ tag $tag")

            // When IXP is not initialized, the call resolves immediately to NONE without
            // contacting the delegate, and it is not retried once isOnline later becomes true.
            if (!isOnline) {
                WLog.warn("IXP ${experiment.name} w/ tag $tag has not been initialized. Defaulting to control.")
                continuation.resume(IXPAssignmentType.NONE)
            } else {
                try {
                    // Params and filter are built inside the try, so a failure while reading auth,
                    // prefs or capabilities is logged and resolves to NONE instead of crashing.
                    val assignmentParams = getAssignmentParams()
                    val expFilter = getExperimentFilter(segmentation)

                    AppFabricSandbox.abTestingDelegate.getAssignment(
                        DefaultAssignmentID(assignmentParams),
                        expFilter,
                        object : ICompletionCallback<AssignmentResult> {
                            // The unavailable-ID case below only logs a warning and does not
                            // return early. A treatmentId of -9999 then normally matches neither a
                            // treatment nor control and falls through to NONE.
                            override fun onSuccess(assignment: AssignmentResult) {
                                // Log that we got the assignment

                                WLog.info(
                                    "Experiment ${experiment.name} version: ${assignment.experimentVersion}, " +
                                            "experiment id: ${assignment.experimentId}, " +
                                            "treatment id: ${assignment.treatmentId}, " +
                                            "assignmentParams: $assignmentParams, " +
                                            "expFilter: ${expFilter.context}"
                                )

                                // Make sure we are actually assigned to something real - not some kind of fake data.
                                if (assignment.treatmentId == IXP_ASSIGNMENT_UNAVAILABLE_ID || assignment.experimentId == IXP_ASSIGNMENT_UNAVAILABLE_ID) {
                                    //Defaulted to control
                                    WLog.warn(
                                        "User could not be assigned to experiment ${experiment.name} & tag $tag, defaulted to control. " +
                                                "(Version string: ${getVersionStringForIxp()})",
                                        mapOf(
                                            "assignment_experiment_id" to assignment.experimentId.toString(),
                                            "assignment_experiment_key" to (assignment.experimentKey ?: "N/A"),
                                            "assignment_experiment_version" to assignment.experimentVersion.toString(),
                                            "assignment_treatment_id" to assignment.treatmentId.toString(),
                                            "assignment_treatment_key" to (assignment.treatmentKey ?: "N/A"),
                                            "experiment_name" to experiment.name
                                        )
                                    )
                                }

                                // Treatment is tested before control, so if control.id also
                                // appears in treatments, the result is TREATMENT.
                                val isTreatment = treatments.any { assignment.treatmentId == it.id }
                                val isControl = assignment.treatmentId == control.id

                                // A null treatment key is reported to analytics as an empty
                                // string. The Crashlytics key is always written, with false for
                                // control, NONE and unavailable assignments alike.
                                AnalyticsEngine.shared.setIXPTreatment(experiment, assignment.treatmentKey.orEmpty())
                                FirebaseCrashlytics.getInstance().setCustomKey("IXP-${experiment.name}", isTreatment)
                                WLog.info("experimentId:${experiment.id} treatmentId: ${assignment.treatmentId} tag: $tag")

                                // Resuming an already completed or cancelled continuation must be
                                // avoided, for example after a getAssignment timeout cancels this
                                // call before the delegate answers. The guard makes late or
                                // repeated callbacks no-ops.
                                if (!continuation.isCompleted) {
                                    continuation.resume(
                                        if (isTreatment) IXPAssignmentType.TREATMENT
                                        else if (isControl) IXPAssignmentType.CONTROL
                                        else IXPAssignmentType.NONE
                                    )
                                }
                            }

                            // On a delegate failure the Crashlytics key is forced to false and the
                            // result is NONE, the same as for an unassigned user.
                            override fun onFailure(error: AppShellError) {
                                FirebaseCrashlytics.getInstance().setCustomKey("IXP-${experiment.name}", false)
                                WLog.error("Crashlytics IXP values set to ${experiment.name} & tag $tag, false (default due to error: ${error.mMessage})")

                                if (!continuation.isCompleted) continuation.resume(IXPAssignmentType.NONE)
                            }
                        }
                    )
                } catch (e: BadUserRequestException) {
                    // The specific exception is caught before the general one because it is a
                    // subtype. Only exceptions thrown synchronously while starting the request
                    // reach these handlers, not errors reported later through onFailure.
                    WLog.info("Not able to fetch assignment w/ tag $tag. The experiment is most likely completed. ${e.message}")

                    if (!continuation.isCompleted) continuation.resume(IXPAssignmentType.NONE)
                } catch (e: Exception) {
                    WLog.error("Exception while fetching assignment w/ tag $tag. ${e.message}")

                    if (!continuation.isCompleted) continuation.resume(IXPAssignmentType.NONE)
                }
            }
        }
    }

    /**
     * Gets the name of the treatment the user is assigned to, or null if none could be determined.
     */
    suspend fun getTreatmentName(): String? = withContext(Dispatchers.IO) {
        // The flow mirrors getAssignmentType, but the result is the matched treatment's name. Null
        // means killed, offline, failed, unassigned, or assigned to control, so callers cannot
        // tell control apart from the failure cases.
        if (KillSwitchService.isKilled("IXP")) {
            WLog.debug("IXP is disabled by KillSwitchService, ignoring getAssignment() call")
            return@withContext null
        }
        val tag = UUID.randomUUID()

        // As in getAssignmentType, invalid prod or pre-prod IDs throw to the caller instead of
        // returning null.
        return@withContext suspendCancellableCoroutine { continuation ->
            if (experiment.prodId <= 0) throw IllegalArgumentException("IXP EXPERIMENT PROD ID IS NOT VALID, BAD THINGS WILL HAPPEN!")
            if (experiment.preProdId <= 0) throw IllegalArgumentException("IXP EXPERIMENT PRE PROD ID IS NOT VALID, BAD THINGS WILL HAPPEN!")

            WLog.info("Getting IXP Experiment ${experiment.name} w/ tag $tag")

            // Despite the log text, null is returned here, not the control name.
            if (!isOnline) {
                WLog.warn("IXP ${experiment.name} w/ tag $tag has not been initialized. Defaulting to control.")
                continuation.resume(null)
            } else {
                try {
                    val assignmentParams = getAssignmentParams()
                    val expFilter = getExperimentFilter(segmentation)

                    AppFabricSandbox.abTestingDelegate.getAssignment(
                        DefaultAssignmentID(assignmentParams),
                        expFilter,
                        object : ICompletionCallback<AssignmentResult> {
                            override fun onSuccess(assignment: AssignmentResult) {
                                // Log that we got the assignment

                                WLog.info(
                                    "Experiment ${experiment.name} version: ${assignment.experimentVersion}, " +
                                            "experiment id: ${assignment.experimentId}, " +
                                            "treatment id: ${assignment.treatmentId}, " +
                                            "assignmentParams: $assignmentParams, " +
                                            "expFilter: ${expFilter.context}"
                                )

                                // Make sure we are actually assigned to something real - not some kind of fake data.
                                if (assignment.treatmentId == IXP_ASSIGNMENT_UNAVAILABLE_ID || assignment.experimentId == IXP_ASSIGNMENT_UNAVAILABLE_ID) {
                                    //Defaulted to control
                                    WLog.warn(
                                        "User could not be assigned to experiment ${experiment.name} & tag $tag, defaulted to control. " +
                                                "(Version string: ${getVersionStringForIxp()})",
                                        mapOf(
                                            "assignment_experiment_id" to assignment.experimentId.toString(),
                                            "assignment_experiment_key" to (assignment.experimentKey ?: "N/A"),
                                            "assignment_experiment_version" to assignment.experimentVersion.toString(),
                                            "assignment_treatment_id" to assignment.treatmentId.toString(),
                                            "assignment_treatment_key" to (assignment.treatmentKey ?: "N/A"),
                                            "experiment_name" to experiment.name
                                        )
                                    )
                                }

                                // Both values are filled from the same loop. Only a treatments
                                // match sets them, so a control assignment leaves treatmentName
                                // null and isTreatment false.
                                var isTreatment = false
                                var treatmentName: String? = null

                                // The loop has no break. If two treatments share an ID, the later
                                // one's name wins, for example treatments with IDs 5 "A" and 5 "B"
                                // yield "B".
                                treatments.forEach {
                                    if (assignment.treatmentId == it.id) {
                                        treatmentName = it.name
                                        isTreatment = true
                                    }
                                }

                                AnalyticsEngine.shared.setIXPTreatment(experiment, assignment.treatmentKey.orEmpty())
                                FirebaseCrashlytics.getInstance().setCustomKey("IXP-${experiment.name}", isTreatment)
                                WLog.info("experimentId:${experiment.id} treatmentId: ${assignment.treatmentId} tag: $tag")

                                // The continuation is resumed at most once, as in
                                // getAssignmentType. A null treatmentName is a valid resumed value
                                // here.
                                if (!continuation.isCompleted) continuation.resume(treatmentName)
                            }

                            // A delegate error yields null and resets the Crashlytics key to
                            // false, so failures look the same as not being in a treatment.
                            override fun onFailure(error: AppShellError) {
                                FirebaseCrashlytics.getInstance().setCustomKey("IXP-${experiment.name}", false)
                                WLog.error("Crashlytics IXP values set to ${experiment.name} & tag $tag, false (default due to error: ${error.mMessage})")

                                if (!continuation.isCompleted) continuation.resume(null)
                            }
                        }
                    )
                } catch (e: BadUserRequestException) {
                    WLog.info("Not able to fetch assignment w/ tag $tag. The experiment is most likely completed. ${e.message}")

                    if (!continuation.isCompleted) continuation.resume(null)
                } catch (e: Exception) {
                    WLog.error("Exception while fetching assignment w/ tag $tag. ${e.message}")

                    if (!continuation.isCompleted) continuation.resume(null)
                }
            }
        }
    }

    /**
     * Offers a suspendable way to determine whether the user is in a treatment for an experiment. There is a
     * 15 second internal timeout that is handled, after which control is returned.
     */
    suspend fun getAssignment(): Boolean = withContext(Dispatchers.IO) {
        // 15000 ms bounds the whole lookup. On expiry the inner suspension is cancelled and the
        // block yields null, and the elvis branch below turns that into false. The block's own
        // result is a non-null Boolean, so null can only mean a timeout.
        withTimeoutOrNull(15000) {
            IxpGetAssignmentWorkflow.start(mapOf("name" to experiment.name))
            val assignmentType = getAssignmentType()
            WLog.info("Experiment name: ${experiment.name} assignment type: $assignmentType")

            // end is recorded only when the lookup finishes in time, and fail only on timeout.
            // CONTROL and NONE both map to false here.
            IxpGetAssignmentWorkflow.end(mapOf("assignment" to (assignmentType == IXPAssignmentType.TREATMENT).toString()))
            assignmentType == IXPAssignmentType.TREATMENT
        } ?: run {
            WLog.info("getAssignment, Experiment name: ${experiment.name} timed out! Returning control")
            IxpGetAssignmentWorkflow.fail("15 second timeout")
            false
        }
    }

    /**
     * Gets experiment assignment w/ a callback for handling
     */
    fun getAssignmentWithCallback(dispatcher: CoroutineDispatcher = Dispatchers.IO, callback: (Boolean) -> Unit): Job {
        // Each call creates a fresh scope that is not tied to any lifecycle, so the caller must
        // cancel the returned Job to stop it. The callback runs on the given dispatcher, IO by
        // default, not on the main thread.
        return CoroutineScope(dispatcher).launch {
            callback(getAssignment())
        }
    }

    /**
     * Gets experiment assignment w/ a callback for handling (Java transparent)
     */
    fun getAssignmentWithCallback(callback: (Boolean) -> Unit): Job = getAssignmentWithCallback(Dispatchers.IO, callback)

    /**
     * Get the experiment filter to use for this experiment
     *
     * @param remoteOptions The remote options for this experiment. Defaults to [defaultRemoteOptions]
     * @param segmentation Segmentation for this experiment
     */
    private fun getExperimentFilter(
        segmentation: Map<String, Any> = emptyMap(),
        remoteOptions: RemoteOptions = defaultRemoteOptions
    ): IXPExperimentIdFilter<AssignmentResult> {
        // The EndToEnd identity environment selects the pre-prod experiment ID, and every other
        // environment uses the prod ID.
        val experimentId = if (AuthClient.getEnvironment() == IdentityEnvironment.EndToEnd) experiment.preProdId else experiment.prodId

        // A null padded version is sent as an empty string rather than omitted. The capability
        // flags reflect whether each capability has loaded successfully at the moment of the call.
        val expFilter = mutableMapOf<String, Any>(
            "version" to (getVersionStringForIxp() ?: ""),
            "platform" to "android",
            "trial_start_version" to PreferenceService.get("trialStartVersion", ""),
            "payrollCapability" to CapabilityService.isLoadedSuccessfully(CapabilityType.PAYROLL),
            "timeCapability" to CapabilityService.isLoadedSuccessfully(CapabilityType.TIME),
            "payrollRegion" to PayrollCapability.region
        )
        // Segmentation is merged last, so its keys override the built-in ones, for example a
        // segmentation "platform" of "tablet" replaces "android".
        expFilter.putAll(segmentation)

        return IXPExperimentIdFilter(experimentId, expFilter, remoteOptions)
    }

    /**
     * Attempts to get any assignment params that we can use for this experiment
     */
    private fun getAssignmentParams(): Map<String, String> {
        // With the legacy flag set, the stored AB test ID serves as the pseudonym as well as the
        // device ID below. Otherwise a blank pseudo ID becomes null.
        val pseudonym = if (useLegacyPseudonym) Prefs.abtestId else AuthClient.getPseudoId().takeIfNotBlank()
        // The realm ID is null when there is no realm info, for example before a company context
        // exists.
        val realmId = AppFabricSandbox.contextDelegate.realmInfo?.realmId

        // Keys are the enum constant names, and possibly null values are handed to mapOfNotNull
        // rather than being checked here.
        return mapOfNotNull(
            AssignmentIdTypeEnum.PSEUDONYM_ID.name to pseudonym,
            AssignmentIdTypeEnum.REALM_OR_COMPANY_ID.name to realmId,
            AssignmentIdTypeEnum.MOBILE_DEVICE_ID.name to Prefs.abtestId
        )
    }
}
