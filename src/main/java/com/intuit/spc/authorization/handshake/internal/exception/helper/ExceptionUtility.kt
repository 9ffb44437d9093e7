/*
 * Turns raw values into user-facing error text using string resources from the given context. A
 * lockout duration in seconds becomes an hours-and-minutes phrase, and a server error code and
 * description become one message. Both methods keep no state and read only their arguments and the
 * context.
 */
package com.intuit.spc.authorization.handshake.internal.exception.helper

import android.content.Context
import com.intuit.spc.authorization.R

internal object ExceptionUtility{


    /**
     * Whole hours come from integer division by 3600, and minutes from the leftover seconds
     * divided by 60; any remaining seconds are dropped. Examples: 5400 gives 1 hour and 30
     * minutes, picking hour_mins; 7260 gives 2 hours and 1 minute, picking hours_min; 59 gives 0
     * minutes and the mins resource.
     */
    fun generateAccountLockoutErrorDescription(context : Context, lockoutDurationInSeconds: Long): String {
        val durationHours = lockoutDurationInSeconds / 3600
        val durationMins = lockoutDurationInSeconds % 3600 / 60


        return if (durationHours == 0L) { // if lockout is less than an hour.. convey just the minutes
            if (durationMins == 1L) {
                context.getString(R.string.intuit_identity_account_locked_out_min)
            } else {
                String.format(context.getString(R.string.intuit_identity_account_locked_out_mins),
                    durationMins)
            }
        } else if (durationHours == 1L) { // if lockout is at least one hour but less than two

            if (durationMins == 0L) {
                context.getString(R.string.intuit_identity_account_locked_out_hour)

            } else if (durationMins == 1L) {
                context.getString(R.string.intuit_identity_account_locked_out_hour_min)

            } else {
                String.format(context.getString(R.string.intuit_identity_account_locked_out_hour_mins),
                    durationMins)

            }
        } else { // for all other cases

            if (durationMins == 0L) {
                String.format(context.getString(R.string.intuit_identity_account_locked_out_hours),
                    durationHours)
            } else if (durationMins == 1L) {
                // Only the hour count is passed here; the single minute is carried by the resource
                // text itself.
                String.format(context.getString(R.string.intuit_identity_account_locked_out_hours_min),
                    durationHours)
            } else {
                String.format(context.getString(R.string.intuit_identity_account_locked_out_hours_mins),
                    durationHours, durationMins)
            }

        }
    }


    /**
     * A present error becomes the lead text, and a non-empty description is appended as a detail.
     * With no error, the description fills the server_error resource, or no_info is used when both
     * are missing.
     */
    fun generateServerErrorMessage(error: String?, errorDescription: String?, androidContext: Context) =
        when {
            error.isNullOrEmpty() -> {
                if (errorDescription == null || errorDescription.isEmpty())
                    androidContext.getString(R.string.intuit_identity_server_error_no_info)
                else
                    androidContext.getString(R.string.intuit_identity_server_error, errorDescription)
            }
            else -> {
                // This local shadows the error parameter from here on.
                var error = androidContext.getString(R.string.intuit_identity_server_error, error)
                if (errorDescription != null && errorDescription.isNotEmpty()) {
                    error += androidContext.getString(R.string.intuit_identity_server_error_detail, errorDescription)
                }
                error
            }
        }
}
