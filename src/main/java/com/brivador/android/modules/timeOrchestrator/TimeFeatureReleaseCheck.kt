/*
 * Decides which time features a user can be given. Each feature the user actually uses is added
 * only if it appears in TimeFeatureSet.releasedFeatures. The first feature that is used but not
 * released ends the check with a failure result that carries that feature's error and no features.
 * The jobcode comparison runs between the location and custom field checks and stops the check in
 * the same way when it fails. With releasedFeatures holding only BasicTimeTracking, a user of any
 * checked feature fails at the first one found.
 */
package com.brivador.android.modules.timeOrchestrator

/**
 * Checks for which time features are available to the user.
 */
object TimeFeatureReleaseCheck {

    /**
     * The order of the checks sets which error is reported when several apply. For example, a user
     * with both files and location tracking gets HasAttachments, because attachments are checked
     * first. The jobcode comparison has no feature condition, so it runs for every user who gets
     * past the attachment and location checks.
     */
    suspend fun getUserFeatureSet(timeFeatureSet: TimeFeatureSet): TimeReleaseResult {
        val result = mutableSetOf<TimeFeatures>().apply {
            add(TimeFeatures.BasicTimeTracking)
        }

        if (timeFeatureSet.isUsingFileAttachments()) {
            if (TimeFeatureSet.releasedFeatures.contains(
                    TimeFeatures.Attachments
                )
            ) {
                result.add(TimeFeatures.Attachments)
            } else {
                // User has attachments.
                return timeCheckFailure(TimeReleaseError.HasAttachments)
            }
        }
        if (timeFeatureSet.isLocationTrackingEnabled()) {
            if (TimeFeatureSet.releasedFeatures.contains(
                    TimeFeatures.LocationTracking
                )
            ) {
                result.add(TimeFeatures.LocationTracking)
            } else {
                // User has location tracking on.
                return timeCheckFailure(TimeReleaseError.LocationIsEnabled)
            }
        }
        // The comparison's errorReason is passed through unchanged, so the caller can see
        // DasCallFailed, OnlyQboJobcodes, OnlyBrivaDorJobcodes or JobcodeCountDoesNotMatch here.
        val jcResult = timeFeatureSet.qboActiveJobcodesMatchBrivaDor()
        if (!jcResult.status) {
            // User has jobcode list different than qbo.
            return timeCheckFailure(jcResult.errorReason)
        }
        if (timeFeatureSet.isCustomFieldsEnabled()) {
            if (TimeFeatureSet.releasedFeatures.contains(
                    TimeFeatures.CustomFields
                )
            ) {
                result.add(TimeFeatures.CustomFields)
            } else {
                // User has custom fields.
                return timeCheckFailure(TimeReleaseError.HasCustomFields)
            }
        }
        if (timeFeatureSet.canSubmitTimesheets()) {
            if (TimeFeatureSet.releasedFeatures.contains(
                    TimeFeatures.Approvals
                )
            ) {
                result.add((TimeFeatures.Approvals))
            } else {
                // User has approvals.
                return timeCheckFailure(TimeReleaseError.HasApprovals)
            }
        }
        if (timeFeatureSet.isTimeOffInstalled()) {
            if (TimeFeatureSet.releasedFeatures.contains(
                    TimeFeatures.TimeOff
                )
            ) {
                result.add(TimeFeatures.TimeOff)
            } else {
                // User has time off.
                return timeCheckFailure(TimeReleaseError.HasTimeOff)
            }
        }
        if (timeFeatureSet.isGeofencesInstalled()) {
            if (TimeFeatureSet.releasedFeatures.contains(
                    TimeFeatures.Geofences
                )
            ) {
                result.add(TimeFeatures.Geofences)
            } else {
                // User has geofences.
                return timeCheckFailure(TimeReleaseError.HasGeofences)
            }
        }
        if (timeFeatureSet.isUsingTranslations()) {
            if (TimeFeatureSet.releasedFeatures.contains(
                    TimeFeatures.Translations
                )
            ) {
                result.add(TimeFeatures.Translations)
            } else {
                // User is not in English.
                return timeCheckFailure(TimeReleaseError.HasTranslations)
            }
        }

        // This is reached only after every check passed. With releasedFeatures as it stands, the
        // set holds only BasicTimeTracking.
        return TimeReleaseResult(true, result)
    }

    /**
     * Every failure above is built here with status false, an empty feature set and the given
     * error.
     */
    private fun timeCheckFailure(error: TimeReleaseError): TimeReleaseResult {
        return TimeReleaseResult(
            false,
            emptySet(),
            errorReason = error
        )
    }
}
