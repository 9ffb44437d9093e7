/*
 * Makes the final decision on whether time features can be supported for the current user, and
 * records it in a workflow. canSupport starts the workflow and runs the account gate checks in
 * order, stopping at the first failure. If all gates pass, it hands over to
 * TimeFeatureReleaseCheck. Only a passing result is then checked against the experiment
 * assignment, which can turn it into NotInExperiment. Finally, the status and last reason are
 * added as properties before the workflow ends.
 */
package com.brivador.android.modules.timeOrchestrator

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.abTest.Time2M1Experiment
import com.brivador.android.rtb.modules.workflow.TimeReleaseDecisionWorkflow

class TimeReleaseDecision {
    companion object {
        /**
         * Each call starts the workflow, adds two properties and ends it. can_support is set to
         * "true" or "false", and last_checked is set to "finished" on success or to the error
         * string on failure.
         */
        suspend fun canSupport(featureSet: TimeFeatureSet): TimeReleaseResult {
            TimeReleaseDecisionWorkflow.start()

            var result = decide(featureSet)
            // This is logged before the experiment override, so the debug line shows the result of
            // decide alone.
            WLog.debug("TimeReleaseDecision: ${result.status} reason: ${result.errorReason.error}")

            if (result.status) {
                // The experiment is consulted only for users who passed every check; a false
                // assignment replaces the success with a failure that has no features.
                if (!Time2M1Experiment.getAssignment()) {
                    WLog.info("Time 2.0 is disabled by IXP experiment")
                    result = TimeReleaseResult(
                        false,
                        emptySet(),
                        TimeReleaseError.NotInExperiment
                    )
                }
            }

            // For example, a user stopped by location tracking gets last_checked set to
            // "location_is_enabled".
            val reason = if (result.status) "finished" else result.errorReason.error
            TimeReleaseDecisionWorkflow.addProperty("can_support", "${result.status}")
            TimeReleaseDecisionWorkflow.addProperty("last_checked", reason)
            TimeReleaseDecisionWorkflow.end()
            return result
        }

        /**
         * The gate order decides which error is reported. For example, an admin without a QBO
         * connection gets NotQBOConnected, because the connection is checked before the admin
         * role.
         */
        private suspend fun decide(featureSet: TimeFeatureSet): TimeReleaseResult {
            if (!featureSet.isQbConnected()) {
                // User is not QBO connected.
                return TimeReleaseResult(
                    false,
                    emptySet(),
                    TimeReleaseError.NotQBOConnected
                )
            }
            if (featureSet.isAdmin()) {
                // Current user is an administrator.
                return TimeReleaseResult(
                    false,
                    emptySet(),
                    TimeReleaseError.UserIsAnAdmin
                )
            }
            if (featureSet.isManager()) {
                // Current user is a manager.
                return TimeReleaseResult(
                    false,
                    emptySet(),
                    TimeReleaseError.UserIsAManager
                )
            }
            if (featureSet.hasUnsyncedData()) {
                // User has unsynced data.
                return TimeReleaseResult(
                    false,
                    emptySet(),
                    TimeReleaseError.HasUnsyncedData
                )
            }
            if (!featureSet.hasQboId()) {
                // User missing QBO ID.
                return TimeReleaseResult(
                    false,
                    emptySet(),
                    TimeReleaseError.NoQBID
                )
            }
            if (!featureSet.hasMobileTimeEntry()) {
                // User lacks the mobile time entry permission.
                return TimeReleaseResult(
                    false,
                    emptySet(),
                    TimeReleaseError.DoesNotHaveMobileTimeEntry
                )
            }

            // The feature check's result, including its feature set, is returned unchanged.
            return TimeFeatureReleaseCheck.getUserFeatureSet(featureSet)
        }
    }
}
