package com.intuit.identity

import android.content.SharedPreferences
import androidx.core.content.edit
import com.intuit.identity.telemetry.logging.TaggedIdentityLogger
import kotlin.random.Random

class PasskeysRollout(sharedPreferences: SharedPreferences) {
    private val logger = TaggedIdentityLogger("Identity/Passkeys/Rollout")

    /**
     * The cohort seed controlling the rollout. Each installation will be assigned a random seed that stays stable if the app is closed and reopened.
     * To rollout to a percentage of users, each installation will calculate whether its seed is less than or equal to the target test rollout percent.
     * The random seed is stored on the device so that in the future the same device will be given the same seed between app launches.
     */
    private val seed: Float = if (sharedPreferences.contains(PreferenceKey)) {
        // The 0f default is never returned here, because the key was just checked.
        sharedPreferences.getFloat(PreferenceKey, 0f)
    } else {
        // nextFloat gives a value in [0, 1), the same range as the percentage fraction.
        val result = Random.nextFloat()

        // Stored so later launches reuse this seed and keep the install in one cohort.
        sharedPreferences.edit {
            putFloat(PreferenceKey, result)
        }

        result
    }

    /**
     * Calculates registration suggestion should be offered based on preference and cohort rollout percentage.
     */
    fun canSuggestRegistration(rolloutPercentage: Float): Boolean {
        // The ends are checked before the seed, so 0 disables everyone and 1 enables everyone.
        // With 0.25, seeds up to 0.25 pass.
        return if (rolloutPercentage <= 0f) {
            logger.d("Rollout percentage <= 0, disabling passkey registration suggestion")
            false
        } else if (rolloutPercentage >= 1f) {
            logger.d("Rollout percentage >= 1, enabling passkey registration suggestion")
            true
        } else if (seed <= rolloutPercentage) {
            logger.d("Rollout seed ($seed) <= rollout percentage ($rolloutPercentage), enabling passkey registration suggestion")
            true
        } else {
            logger.d("Rollout seed ($seed) > rollout percentage ($rolloutPercentage), disabling passkey registration suggestion")
            false
        }
    }

    companion object {
        private const val PreferenceKey = "passkeys.cohortSeed"
    }
}
