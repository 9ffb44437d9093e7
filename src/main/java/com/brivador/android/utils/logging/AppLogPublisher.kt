/*
 * Hooks the shared LogPublisher so that each published log is sent to Crashlytics as a breadcrumb
 * and, after several filters, to the sandbox logging delegate with a map of user, build, device
 * and capability properties. Crit throwables are recorded as Crashlytics exceptions.
 * setupLogInterceptor must run before these callbacks take effect. A device id is kept in a shared
 * preference and created lazily by the first log that passes the filters.
 */
package com.brivador.android.utils.logging

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.intuit.payroll.PayrollCapability
import com.intuit.uxfabric.logging.interfaces.LogLevelType
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.KillSwitchService
import com.intuit.workforcecommons.StringSharedPreferenceDelegate
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcecommons.logging.LogMessage
import com.intuit.workforcecommons.logging.LogPublisher
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.auth.AuthLogger
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.intuit.appShell.AppShellAuthClientDelegate
import com.brivador.android.rtb.modules.firebase.CrashlyticsService
import com.brivador.android.utils.AppBuildConfig
import com.brivador.android.utils.prefs.Prefs
import java.util.UUID
import kotlinx.coroutines.runBlocking

@Deprecated("This file is being migrated to workforce-commons's LogPublisher and new things should not be added to it")
object AppLogPublisher  {
    /**
     * An empty value means no id has been made yet; logToSplunk fills it with a random UUID once,
     * and the stored value is reused after that.
     */
    private var deviceId by StringSharedPreferenceDelegate("")

    fun setupLogInterceptor() {
        // Comparing with true turns logcat output on only when the flag is exactly true.
        LogPublisher.logcatLogging = AppBuildConfig.LOGCAT_LOGGING == true
        // Each sink applies its own filters, so one log may reach Crashlytics and not the remote
        // logger, or the other way round.
        LogPublisher.onLogPublished = { log ->
            logToCrashlytics(log)
            logToSplunk(log)
        }

        LogPublisher.onCritRecorded = { throwable ->
            FirebaseCrashlytics.getInstance().recordException(throwable)
        }
    }

    private fun logToCrashlytics(log: LogMessage) {
        //Crashlytics is disabled for DEBUG builds
        if (CrashlyticsService.isCrashlyticsInitialized() && !AppBuildConfig.DEBUG) {
            // Only the message text is kept; the level and tag are dropped here.
            FirebaseCrashlytics.getInstance().log(log.message)
        }
    }

    /**
     * The filters run in order: debug level, auth tag classes, uninitialized sandbox, then the
     * kill switch. A log stopped by any of them never touches deviceId or the property map.
     */
    private fun logToSplunk(log: LogMessage) {
        if (log.level.splunkLogLevelType == LogLevelType.debug) {
            return
        }

        //Exclude auth-related logs from splunk
        when (log.tag.className) {
            AppShellAuthClientDelegate::class.qualifiedName,
            AuthLogger::class.qualifiedName -> {
                return
            }
        }

        if (!AppFabricSandbox.isInitialized){
            return
        }

        // runBlocking blocks the thread that published the log until the kill switch lookup
        // returns, for every log that reaches this check.
        if (runBlocking { KillSwitchService.isKilled("OIL") }){
            return
        }

        if (deviceId.isEmpty()){
            deviceId = UUID.randomUUID().toString()
        }

        // clientUrl and clienturl carry the same value under two keys.
        val logProps = mutableMapOf<String, Any>(
            "tag" to log.tag.toString(),
            "fullMsg" to log.message,
            "username" to Prefs.username,
            "clientUrl" to Prefs.clientURL,
            "clienturl" to Prefs.clientURL,
            "isDebugBuild" to AppBuildConfig.DEBUG,
            "version" to AppBuildConfig.VERSION_NAME,
            "file" to log.tag.fileName,
            "function" to log.tag.methodName,
            "line" to log.tag.lineNumber,
            "userIdPseudonym" to AuthClient.getPseudoId(),
            "deviceId" to deviceId,
            "capabilitiesEnabled" to CapabilityService.getEnabledCapsAnalytics(),
            "capabilitiesLoaded" to CapabilityService.getLoadedCapsAnalytics(),
            "isAppInForegroundOrBackground" to run{
                if (BrivaDorMobile.isVisible) "Foreground" else  "Background"
            }
        )

        //Log some payroll capability values only if the payroll capability loaded successfully
        if (CapabilityService.isLoadedSuccessfully(CapabilityType.PAYROLL)){
            logProps.putAll(
                mutableMapOf<String, Any>(
                    "isDesktop" to PayrollCapability.isDesktop,
                    "region" to PayrollCapability.region
                )
            )
        }

        //Additionally log `isSignedIn` if we are logging an error
        if (log.level.splunkLogLevelType == LogLevelType.error) {
            // isSignedIn is added only for error-level logs.
            logProps["isSignedIn"] = AuthClient.isUserSignedIn()
        }

        // Caller-supplied props are merged last, so they override any built-in key with the same
        // name.
        log.additionalProps?.let {
            logProps.putAll(it)
        }

        // If no delegate is set, nothing is sent, even though deviceId may already have been
        // created above.
        AppFabricSandbox.loggingDelegate?.log(
            log.level.splunkLogLevelType,
            log.message,
            logProps)
    }
}
