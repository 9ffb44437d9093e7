/*
 * Fills the shared Crashlytics instance with a user id and custom keys. setupMinimumCrashlytics
 * runs on the caller's thread. setupCrashlytics runs it on an IO coroutine, then adds one "IXP-"
 * key per experiment assignment and returns the Job. The flag is set at the end of the minimal
 * setup; it is volatile, so callers on other threads see the write.
 */
package com.brivador.android.rtb.modules.firebase

import androidx.compose.ui.text.intl.Locale

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.abTest.BaseExperiment
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.rtb.modules.notification.FcmService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.takeIfNotBlank

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object CrashlyticsService {

    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    @Volatile
    private var isCrashlyticsInitialized = false

    fun setupMinimumCrashlytics() {
        with(FirebaseCrashlytics.getInstance()) {
            setCrashlyticsCollectionEnabled(true)
            this.setUserId(AuthClient.pseudoId)

            // User keys are set only when a logged-in user exists.
            UserService.getLoggedInUser()?.let {
                WLog.debug("Setting Time Crashlytics user details")
                setCustomKey("time_user_id", it.apiId.toString())
                setCustomKey("time_client_url", it.clientUrl)
                setCustomKey("time_username", it.username)
            }
            FcmService.getFcmToken().takeIfNotBlank()?.let {
                setCustomKey("fcm_token", it)
            }
            // Example: language "en" and region "US" give "en-rUS".
            setCustomKey("deviceLocale", "${Locale.current.language}-r${Locale.current.region}")

            // This is reached only after every key above is set; an exception earlier leaves the
            // flag false.
            isCrashlyticsInitialized = true
        }
    }

    fun setupCrashlytics(): Job {
        return coroutineScope.launch {
            setupMinimumCrashlytics()

            // include info about active experiments
            val assignments = BaseExperiment.experiments
                .associate { it.experiment.name to it.getAssignment() }
            val crashlytics = FirebaseCrashlytics.getInstance()
            assignments.forEach { (name, variation) ->
                crashlytics.setCustomKey("IXP-${name}", variation)
            }
        }
    }

    fun isCrashlyticsInitialized(): Boolean = isCrashlyticsInitialized
}
