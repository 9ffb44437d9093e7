/*
 * Ties the app's foreground and background transitions to the authorization client's lock and
 * session state. startAppSession must run first, because it sets authClient, identityClient and
 * metricsContext, keeps isInAppProtectionInProgress in step with FIDO challenge events, and
 * registers the lifecycle observer. Going to the background stamps a timestamp and locks the app
 * when FIDO is enabled. Coming to the foreground then launches the FIDO unlock activity, signs
 * out, unlocks, or checks the inactivity limit, and finally clears the timestamp. Both transitions
 * run on coroutineScope and report their duration through metricsContext.
 */
package com.intuit.identity.internal.session

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.intuit.FeatureManager
import com.intuit.identity.AuthorizationClient
import com.intuit.identity.AuthorizationState
import com.intuit.identity.IdentityClient
import com.intuit.identity.InternalEvent
import com.intuit.identity.InternalSignOutReason
import com.intuit.identity.Logger
import com.intuit.identity.SessionPolicy
import com.intuit.identity.components.lifecycle.AppLifecycleController
import com.intuit.identity.components.lifecycle.AppLifecycleObserver
import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.identity.fido.IntuitFidoDeregInput
import com.intuit.identity.fido.ProtocolType
import com.intuit.identity.fido.nnl.createIntuitNNLFidoClient
import com.intuit.identity.internal.IdentityLibrary
import com.intuit.iip.common.util.NetworkUtil
import com.intuit.iip.common.util.TimedMeasurement
import com.intuit.iip.fido.android.unlock.FidoApplicationUnlockActivity
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.biometric.isBiometricAuthSupported
import com.intuit.spc.authorization.handshake.internal.flightrecorder.FlightRecorder
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AppSessionController(
    private val appLifecycleController: AppLifecycleController,
    private val applicationContext: Context,
    private val sessionPolicy: SessionPolicy?,
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    /**
     * Reassigned on every startAppSession call; any method that reads it before the first call
     * throws, since it is lateinit.
     */
    lateinit var authClient: AuthorizationClient
    private lateinit var identityClient: IdentityClient
    /**
     * Set once so a repeated startAppSession does not register a second collector, callback set or
     * observer.
     */
    private var isAppUnlockEnabled = false
    /**
     * Written by the event collector coroutine and by callers of
     * startFidoApplicationUnlockActivity on other threads, so reads must see the latest value.
     */
    @Volatile
    internal var isInAppProtectionInProgress = false
    /**
     * Created only on the first startAppSession; every metrics broadcast in this class depends on
     * it.
     */
    lateinit var metricsContext: MetricsContext
    private val coroutineScope = CoroutineScope(coroutineDispatcher)

    fun startAppSession(identityClient: IdentityClient) {
        // The client references are replaced before the guard, so a second call swaps clients
        // without re-registering anything.
        this.identityClient = identityClient
        this.authClient = identityClient.authorizationClient

        if (isAppUnlockEnabled) {
            Logger.getInstance().logDebug("startAppSession has already been called!")
            return
        }

        metricsContext =
            MetricsContext(
                MetricsScreenId.APPLICATION_UNLOCK.value,
                authClient.offeringId
            )

        isAppUnlockEnabled = true

        // Runs for the scope's lifetime: Started raises the flag and Completed clears it, which
        // makes triggerInAppProtection skip while a challenge is on screen.
        coroutineScope.launch {
            identityClient.internalEvents.collect {
                if (it is InternalEvent.Fido.Challenge.Started) {
                    isInAppProtectionInProgress = true
                } else if (it is InternalEvent.Fido.Challenge.Completed) {
                    isInAppProtectionInProgress = false
                }
            }
        }

        (applicationContext as Application).registerActivityLifecycleCallbacks(IdentityLibrary.activityTrackerHack)

        appLifecycleController.addLifecycleObserver(object : AppLifecycleObserver {
            override fun onAppEnterForeground() {
                appEnteredForeground()
            }

            override fun onAppEnterBackground() {
                appEnteredBackground()
            }

            override fun onAppResume() {
                // Resume is checked separately from foreground so a pending remote sign-in
                // notification is acted on whenever an activity resumes.
                remoteSignInRedirectIfNotificationExists()
            }
        })
    }

    internal fun appEnteredForeground() {
        coroutineScope.launch {
            val timeMeasurement = TimedMeasurement()
            // Locked and in APPLICATION_LOCKED state needs verification; locked in any other state
            // is simply unlocked, which the log attributes to an unexpired lock timer.
            if (authClient.isApplicationLockedInternal()) {
                if (authClient.authorizationState == AuthorizationState.APPLICATION_LOCKED) {
                    // FIDO unlock wins; otherwise legacy fingerprint locking forces a biometric
                    // registration; with neither available the user is signed out.
                    if (authClient._checkFidoEnabledInternal()) {
                        triggerInAppProtection(authClient)
                    } else if (authClient.isPreFidoFingerprintLockingEnabledInternal()) {
                        startFidoApplicationUnlockActivity(FidoAuthenticatorType.BIOMETRIC, true)
                    } else {
                        signOut(authClient, "Application Locked Fido not enabled")
                        metricsContext.broadcastApiEvent(
                            MetricsEventName.SIGN_OUT,
                            mapOf(MetricsAttributeName.REASON to "Application Locked Fido not enabled")
                        )
                    }
                } else {
                    authClient.unlockApplication()
                    Logger.getInstance().logInfo("unlocking application due to lock-timer not being expired")
                }
            } else {
                // Only an unlocked session is checked against the inactivity limit, using the
                // timestamp recorded in appEnteredBackground.
                if (didSessionPolicyExpire()) {
                    signOut(authClient, "Session Policy Expired")
                    metricsContext.broadcastApiEvent(
                        MetricsEventName.SIGN_OUT,
                        mapOf(MetricsAttributeName.REASON to "Session Policy Expired")
                    )
                }
            }

            try {
                // Cleared after every foreground pass, so didSessionPolicyExpire returns false
                // until the next background stamp.
                authClient.sessionBackgroundedTimestampInternal = null
            } catch (exception: Exception) {
                Logger.getInstance().log(exception)
            }

            measureExecutionTime(timeMeasurement, MetricsEventName.APP_ENTERED_FOREGROUND_COMPLETED)
        }
    }

    fun remoteSignInRedirectIfNotificationExists() {
        if (!FeatureManager.FactorsPush.isEnabled) {
            return
        }
        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return

        val appNotifications = notificationManager.activeNotifications.filter { barNotification ->
            barNotification.packageName == applicationContext.packageName
        }

        // Formatting the title with an empty argument leaves only its fixed part, which is then
        // matched as a prefix against each notification title of this package.
        val remoteNotification =
            applicationContext.getString(
                R.string.intuit_identity_remote_sign_in_notification_title,
                ""
            ).let { remoteNotificationTittle ->
                appNotifications.firstOrNull { barNotification ->
                    barNotification.notification.extras.getString(Notification.EXTRA_TITLE)
                        ?.startsWith(remoteNotificationTittle) ?: false
                }
            }
        // Only the first match is opened and cancelled; if none matches, nothing happens.
        remoteNotification?.let {
            it.notification.contentIntent.send()
            notificationManager.cancel(it.tag, it.id)
        }
    }

    fun triggerInAppProtection(authClient: AuthorizationClient) {
        // Avoids stacking a second unlock activity while one challenge is already running.
        if (isInAppProtectionInProgress) {
            return
        }

        try {
            FlightRecorder.recordLogMessage("INFO", "triggerInAppProtection", FlightRecorder.Topic.FIDO)
            /* Biometric locking is enabled but no longer supported by the device:
            *  deregister the biometric authenticator and sign out */
            if (authClient.isBiometricLockingEnabledInternal()) {
                if (!applicationContext.isBiometricAuthSupported()) {
                    // Deregistration runs in its own scope and is not awaited, so the sign-out
                    // below proceeds at once.
                    CoroutineScope(Dispatchers.IO).launch {
                        val activity = IdentityLibrary.activityTrackerHack.activityReference.get()!!
                        val client = createIntuitNNLFidoClient(
                            activity,
                            identityClient,
                            ProtocolType.UAF
                        )
                        // The stored biometric registration handle is read inside a secure-data
                        // transaction before it is passed to deregister.
                        val registrationHandle = identityClient.authorizationClient
                            .secureDataInternal
                            .transactionAsync { fidoBiometricRegistrationHandle }
                            .await()
                        client.deregister(IntuitFidoDeregInput(registrationHandle, FidoAuthenticatorType.BIOMETRIC))
                    }
                    signOut(authClient, "Biometric Auth enabled but not supported")

                    metricsContext.broadcastApiEvent(
                        MetricsEventName.SIGN_OUT,
                        mapOf(MetricsAttributeName.REASON to "Biometric Auth enabled but not supported")
                    )
                    return
                }
            }

            // Precedence is biometric, then screen lock, then passkey; with none enabled it
            // returns without starting any activity.
            val authenticatorType = when {
                authClient.isBiometricLockingEnabledInternal() -> FidoAuthenticatorType.BIOMETRIC
                authClient.isScreenLockingEnabledInternal() -> FidoAuthenticatorType.SCREEN_LOCK
                authClient.isPasskeyLockingEnabledInternal() -> FidoAuthenticatorType.PASSKEY
                else -> return
            }

            startFidoApplicationUnlockActivity(authenticatorType, false)
        } catch (e: Exception) {
            Logger.getInstance().logError(e.message)
            FlightRecorder.recordLogMessage("INFO", e.message ?: "No error message", FlightRecorder.Topic.FIDO)
        }
    }

    fun startFidoApplicationUnlockActivity(authenticatorType: FidoAuthenticatorType, forceRegistration: Boolean) {
        // Raised before the launch so a concurrent trigger is ignored; it is cleared by the
        // Completed event from the collector.
        isInAppProtectionInProgress = true
        val intent = Intent(applicationContext, FidoApplicationUnlockActivity::class.java).apply {
            // Required because the activity is started from the application context rather than
            // from an activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("FidoAuthenticatorType", authenticatorType)
            putExtra("ForceRegistration", forceRegistration)
        }
        applicationContext.startActivity(intent)
    }

    /**
     * Swallows every Throwable so callers can still broadcast their sign-out metric afterwards.
     */
    fun signOut(authClient: AuthorizationClient, reason: String) {
        try {
            authClient._signOutInternal(InternalSignOutReason.LibraryInitiated(reason))
        } catch (throwable: Throwable) {
            Logger.getInstance().log(throwable)
        }
    }

    internal fun appEnteredBackground() {
        coroutineScope.launch {
            val start = TimedMeasurement()

            // Any failure while locking ends the session instead of leaving the app unlocked, and
            // it is reported as an error metric.
            fun handleError(throwable: Throwable) {
                Logger.getInstance().log(throwable)
                signOut(authClient, "Fido Lock Error")
                metricsContext.broadcastError(
                    MetricsEventName.SIGN_OUT,
                    this::class.java.`package`?.name,
                    throwable,
                    mapOf(MetricsAttributeName.REASON to "Fido Lock Error")
                )
            }

            Logger.getInstance().logInfo("applicationEnteredBackground")
            FlightRecorder.recordLogMessage("INFO", "applicationEnteredBackground", FlightRecorder.Topic.FIDO)
            try {
                // Stamped first so that, even if a later step fails, the next foreground pass can
                // measure inactivity from this moment.
                authClient.sessionBackgroundedTimestampInternal = Date()
                FlightRecorder.recordLogMessage("INFO", "isOauthSignedOut=" + authClient.isOauthSignedOutInternal(), FlightRecorder.Topic.FIDO)
                FlightRecorder.recordLogMessage("INFO", "wasSignOutUserInitiated=" + authClient.wasSignOutUserInitiatedInternal(), FlightRecorder.Topic.FIDO)
                // After a user-initiated sign-out there is nothing to lock; the early return also
                // skips the timing metric.
                if (authClient.isOauthSignedOutInternal() && authClient.wasSignOutUserInitiatedInternal()) {
                    return@launch
                }
                FlightRecorder.recordLogMessage("INFO", "isFidoEnabled=" + authClient._checkFidoEnabledInternal(), FlightRecorder.Topic.FIDO)
                if (authClient._checkFidoEnabledInternal()) {
                    // The lock is set before ApplicationLocked is emitted, so listeners see the
                    // locked state.
                    authClient.lockApplication()
                    authClient.internalIdentityEvents.emit(InternalEvent.ApplicationLocked)
                    try {
                        FlightRecorder.recordLogMessage("INFO", "Application Locked", FlightRecorder.Topic.FIDO)
                    } catch (throwable: Throwable) {
                        handleError(throwable)
                    }
                }
            } catch (throwable: Throwable) {
                handleError(throwable)
            }
            measureExecutionTime(start, MetricsEventName.APP_ENTERED_BACKGROUND_COMPLETED)
        }
    }

    /**
     * stop() ends the measurement begun at the start of the transition; its result is sent
     * together with the current network type.
     */
    fun measureExecutionTime(timedMeasurement: TimedMeasurement, eventName: MetricsEventName) {
        val timeMeasurementInfo = mapOf(
            MetricsAttributeName.NETWORK_TYPE to NetworkUtil.getNetworkConnectionType(applicationContext),
            MetricsAttributeName.TIME_MEASUREMENT to timedMeasurement.stop().toString()
        )

        metricsContext.broadcastApiEvent(
            eventName,
            timeMeasurementInfo
        )
    }

    fun didSessionPolicyExpire(): Boolean {
        // Uses the policy held by authClient; without a maxInactivityDuration the session never
        // expires here.
        val maxInactivityMs = this.authClient.sessionPolicy?.maxInactivityDuration ?: return false
        val currentDate = Date()
        val backgroundedTimeStamp: Date
        try {
            // A missing timestamp, for example right after the foreground pass cleared it, or a
            // read error, counts as not expired.
            backgroundedTimeStamp = this.authClient.sessionBackgroundedTimestampInternal ?: return false
        } catch (exception: Exception) {
            Logger.getInstance().log(exception)
            return false
        }

        // The limit is truncated to whole minutes: 90 seconds becomes 60,000 ms. With 15 minutes
        // (900,000 ms), 16 minutes away (960,000 ms) expires, but exactly 900,000 ms does not,
        // because the comparison is strictly greater.
        return currentDate.time - backgroundedTimeStamp.time > (maxInactivityMs.inWholeMinutes * 60 * 1000)
    }
}
