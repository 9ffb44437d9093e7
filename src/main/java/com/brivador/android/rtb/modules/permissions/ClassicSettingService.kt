/*
 * Provides app settings to a shared settings delegate: clock-in and clock-out rounding rules from
 * RoundingService, the logged-in user's first name, and the notes flags from NoteService. Both
 * rounding methods follow the same path. A rounding setting that is off or unknown gives a
 * successful null rule. An enabled setting that lacks a direction or a duration gives a typed
 * error. Any other exception becomes an unknown error, while coroutine cancellation is thrown on.
 */
package com.brivador.android.rtb.modules.permissions

import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcekmm.core.util.ResultWrapper
import com.intuit.workforcekmm.time.settings.ClassicSettingsDelegate
import com.intuit.workforcekmm.time.settings.RoundingRule
import com.intuit.workforcekmm.time.settings.SettingsErrorType
import com.brivador.android.rtb.modules.notes.NoteService
import com.brivador.android.rtb.modules.rounding.RoundingService
import com.brivador.android.rtb.modules.users.UserService

import java.util.concurrent.CancellationException

/*
Implementation of Settings Delegate to provide necessary classic app settings
 */
object ClassicSettingService : ClassicSettingsDelegate {

    /**
     * A success holding null means rounding in is off, not that the call failed.
     */
    override suspend fun getClockInRoundingRule(): ResultWrapper<RoundingRule?> {
        return try {
            // If round in isn't enabled, return a null rule
            if(RoundingService.getShouldRoundIn() != true) {
                // Reached when getShouldRoundIn() returns false or null, since only true turns
                // rounding on.
                WLog.info("Company has round in rules disabled")
                ResultWrapper.success(null)
            } else {
                // Get rounding rounding direction
                val roundingDirection = RoundingService.getRoundInDirection()
                // This return leaves the whole method. Direction is checked before duration, so
                // when both are missing only the direction error is reported.
                if(roundingDirection == null) {
                    WLog.error("Company has round in rules enabled, rounding direction is null")
                    return ResultWrapper.error(SettingsErrorType.ROUNDING_DIRECTION_MISSING, "Company has round in rules enabled, rounding direction is null")
                }

                // Get rounding duration
                val roundingDuration = RoundingService.getRoundInDuration()
                if(roundingDuration == null) {
                    WLog.error("Company has round in rules enabled, rounding duration is null")
                    return ResultWrapper.error(SettingsErrorType.ROUNDING_DURATION_MISSING, "Company has round in rules enabled, rounding duration is null")
                }

                // Both values are non-null after the early returns; the app's direction is mapped
                // to the shared library's enum.
                val rule = RoundingRule(roundingDuration, roundingDirection.toKMPRoundingDirection())
                WLog.info("Rounding rule for clock in: $rule")
                ResultWrapper.success(rule)
            }
        } catch (ex: Exception) {
            // Thrown on so a cancelled coroutine stops instead of returning an unknown-error
            // result; on the JVM, coroutine cancellation uses this exception type.
            if (ex is CancellationException) throw ex
            WLog.error("Error getting rounding rule for clock in", ex)
            // A null message is replaced by fixed text, so the error always carries a message.
            ResultWrapper.unknownError(ex.message ?: "Unknown error occurred")
        }
    }

    /**
     * Same steps as the clock-in method, using the round-out getters, with the same order of
     * checks and the same error types.
     */
    override suspend fun getClockOutRoundingRule(): ResultWrapper<RoundingRule?> {
        return try {
            // If round out isn't enabled, return a null rule
            if(RoundingService.getShouldRoundOut() != true) {
                WLog.info("Company has round out rules disabled")
                ResultWrapper.success(null)
            } else {
                // Get rounding rounding direction
                val roundingDirection = RoundingService.getRoundOutDirection()
                if(roundingDirection == null) {
                    WLog.error("Company has round out rules enabled, rounding direction is null")
                    return ResultWrapper.error(SettingsErrorType.ROUNDING_DIRECTION_MISSING, "Company has round out rules enabled, rounding direction is null")
                }

                // Get rounding duration
                val roundingDuration = RoundingService.getRoundOutDuration()
                if(roundingDuration == null) {
                    WLog.error("Company has round out rules enabled, rounding duration is null")
                    return ResultWrapper.error(SettingsErrorType.ROUNDING_DURATION_MISSING, "Company has round out rules enabled, rounding duration is null")
                }

                val rule = RoundingRule(roundingDuration, roundingDirection.toKMPRoundingDirection())
                WLog.info("Rounding rule for clock out: $rule")
                ResultWrapper.success(rule)
            }
        } catch (ex: Exception) {
            if (ex is CancellationException) throw ex
            WLog.error("Error getting rounding rule for clock out", ex)
            ResultWrapper.unknownError(ex.message ?: "Unknown error occurred")
        }
    }

    /**
     * Retrieves the user's first name from the logged-in user.
     *
     * @return The user's first name if available, null if no user is logged in or firstName is not set
     */
    override suspend fun getUserFirstName(): String {
        // Empty when no user is logged in.
        return UserService.getLoggedInUser()?.firstName.orEmpty()
    }

    /**
     * NoteService's answer is passed straight through with no try, so any exception from it
     * reaches the caller.
     */
    override suspend fun isNotesEnabled(): Boolean {
        return NoteService.areNotesEnabledSetting()
    }

    /**
     * Like isNotesEnabled, forwarded here with no wrapping.
     */
    override suspend fun isNotesRequired(): Boolean {
        return NoteService.areNotesRequired()
    }
}
