/*
 * Tears down a signed-in session by running, in a fixed order, logging, database shutdown, local
 * data cleanup, sign-out preference flags, remote-config and capability resets, tab order deletion
 * and finally the identity client's sign-out. A synchronized flag lets only one sign-out run at a
 * time. keepVitals gives a partial sign-out that skips the analytics event, token and credential
 * removal, and the identity sign-out. signOutAsync runs the same sequence on an IO coroutine and
 * returns its Job.
 */
package com.brivador.android.modules.auth

import android.content.Context

import androidx.preference.PreferenceManager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.intuit.identity.SignOutReason
import com.intuit.workforcecommons.BooleanSharedPreferenceDelegate
import com.intuit.workforcecommons.config.RemoteConfigService
import com.intuit.workforcecommons.util.QBTEncryptedSharedPreferences
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.cacheEngine.CacheEngine
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler
import com.brivador.android.rtb.modules.notification.FcmService
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.rtb.modules.users.SignOutReasons
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.android.utils.prefs.Prefs

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SignOutService {
    /**
     * Cleared in finally outside the lock; Volatile makes that reset visible to the next caller's
     * check.
     */
    @Volatile
    private var signingOut: Boolean = false

    /** Set once a sign-out has run; kept in the default preferences. */
    var signOutAttempted: Boolean by BooleanSharedPreferenceDelegate(defaultValue = false)

    /**
     * Every reason except USER_INITIATED counts here, so doLogging reports all app-initiated
     * sign-outs to Crashlytics.
     */
    private val problematicSignOutTypes by lazy {
        SignOutReasons.values().toSet() - setOf(SignOutReasons.USER_INITIATED)
    }

    private val context: Context
        get() = BrivaDorMobile.context

    /**
     * JvmOverloads gives Java callers the default arguments. keepVitals is not passed, so async
     * sign-outs are always full. Each call makes a fresh scope that is not tied to any lifecycle;
     * only the returned Job can cancel it.
     */
    @JvmOverloads
    fun signOutAsync(
        signOutReason: SignOutReasons = SignOutReasons.USER_INITIATED, resetDb: Boolean = false
    ): Job = CoroutineScope(Dispatchers.IO).launch {
        signOut(signOutReason, resetDb)
    }

    suspend fun signOut(
        signOutReason: SignOutReasons = SignOutReasons.USER_INITIATED,
        resetDb: Boolean = false, keepVitals: Boolean = false
    ) {
        synchronized(this) {
            // A second call made while one is running returns at once; its reason, resetDb and
            // keepVitals are dropped, not queued.
            if (signingOut) return
            signingOut = true
        }
        try {
            this.doLogging(signOutReason, resetDb, keepVitals)
            this.stopDatabase(resetDb)
            this.cleanUpSystemData(keepVitals)
            this.setSignoutPrefs(signOutReason)
            RemoteConfigService.clearTemporaryCache()
            CapabilityService.unloadCapabilities(keepVitals)
            TabConfiguration.deleteOrder()

            if (!keepVitals) {
                // Runs after all local state is cleared; with no current user the identity
                // sign-out is skipped. A reason with a null description becomes AppInitiated("").
                AuthClient.identityClient.getCurrentUser()?.apply {
                    this.signOut(
                        if (signOutReason == SignOutReasons.USER_INITIATED) SignOutReason.UserInitiated
                        else SignOutReason.AppInitiated(signOutReason.description.orEmpty())
                    )
                }
            }
        } finally {
            // Runs even when a step throws, so a later sign-out is not blocked; the exception
            // still reaches the caller.
            signingOut = false
        }
    }

    private suspend fun doLogging(signOutReason: SignOutReasons, resetDb: Boolean, keepVitals: Boolean) {
        withContext(Dispatchers.IO) {
            TLog.info("Performing ${if(keepVitals) "partial" else "full"} sign out with reason: $signOutReason, reset db: $resetDb")
            if (!keepVitals) {
                AnalyticsEngine.shared.trackDataEvent(
                    "users",
                    null,
                    AnalyticsLabel.USER_SIGNOUT,
                    null,
                    null,
                    mapOf("reason" to signOutReason.description)
                )
            }
            // Recorded as a non-fatal exception even for partial sign-outs, because this check
            // ignores keepVitals.
            if (problematicSignOutTypes.contains(signOutReason)) {
                FirebaseCrashlytics.getInstance().recordException(Exception("User signed out with potentially problematic reason: $signOutReason!"))
            }
        }
    }

    private suspend fun cleanUpSystemData(keepVitals: Boolean) {
        withContext(Dispatchers.IO) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.context)
            val editor = preferences.edit()

            if (!keepVitals) {
                FcmService.removeFcmToken()

                // Removes the stored realm and auth identifiers; apply() writes to disk
                // asynchronously.
                QBTEncryptedSharedPreferences.edit().apply {
                    remove("REALM_ID")
                    remove("REALM_MODEL")
                    remove("AUTH_ID")
                    apply()
                }

                AuthClient.pseudoId = ""

                // only reset user if not unit testing
                if (!BrivaDorDataHelper(context).isUnitTesting()) {
                    AnalyticsEngine.shared.resetUserTraits()
                }
            }
            editor.apply()
        }
    }

    private suspend fun stopDatabase(reset: Boolean = false) {
        withContext(Dispatchers.IO) {
            // A sync whose callers were told it finished may still be ending on the database.
            SyncCoordinator.cancelAndJoinActiveJob()
            // With reset, auth rows are deleted and the database is reset, and the method waits
            // for the cache deletion to finish before the handle is closed.
            if (reset) {
                BrivaDorDbHandler.getInstance().delete("auth", null, null)
                BrivaDorDbHandler.resetDatabase()
                deleteCache()
            }
            // Closes the handle whether or not the database was reset.
            BrivaDorDbHandler.getInstance().close()
        }
    }

    suspend fun deleteCache() {
        // Suspends until the listener fires. If it never calls back, sign-out hangs here. A second
        // resume would throw IllegalStateException.
        suspendCoroutine<Unit> { continuation ->
            CacheEngine.shared.deleteCache(object : CacheEngine.DeleteCacheListener {
                override fun onDeleteCompletionHandler(count: Int) {
                    TLog.info("Cache-engine deleteCache complete:  $count files were removed.")
                    continuation.resume(Unit)
                }
            })
        }
    }

    private suspend fun setSignoutPrefs(signOutReason: SignOutReasons) {
        withContext(Dispatchers.IO) {
            // systemSignOut is set only when the reason carries a message or a signOutType. If
            // both are null the flag keeps its earlier value.
            if (signOutReason.message != null) {
                Prefs.systemSignOut = true
                Prefs.systemSignOutReason = signOutReason.message ?: ""
            }
            if (signOutReason.signOutType != null) {
                Prefs.systemSignOut = true
                Prefs.systemSignOutType = signOutReason.signOutType!!.name
            }
            // Records whether the app was in the background when the sign-out ran.
            Prefs.systemSignOutBackground = !BrivaDorMobile.isVisible
            signOutAttempted = true
        }
    }
}
