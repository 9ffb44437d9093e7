/*
 * Extends the Application class to start app-wide services once per process and to track
 * activities, so the app can tell when it moves between foreground and background. onCreate runs
 * setup in a fixed order: log redaction, encrypted preferences, crash handling, identity and
 * analytics (skipped when unit testing), the shared multiplatform sandbox delegates,
 * notifications, deep links, and then capabilities loaded from preferences. The lifecycle
 * callbacks keep two counters in the companion object. Resumes minus pauses decide when the app
 * enters the foreground, and starts minus stops decide when it enters the background. The
 * companion also holds the singleton that getInstance and getContext return, which exists only
 * after onCreate has run.
 */
package com.brivador.android.modules.applicationStartUp

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.provider.Settings

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex

import com.google.firebase.analytics.FirebaseAnalytics
import com.intuit.identity.IdentityLogLevel
import com.intuit.identity.initializeIntuitIdentity
import com.intuit.payroll.SelfSetupManager
import com.intuit.payroll.data.repository.dataSources.local.persistence.PayrollLocalPreferences
import com.intuit.uxfabric.web.WebShell
import com.intuit.workforce.mobile.pay.kmm.core.sandbox.KMMAuthDelegate
import com.intuit.workforce.mobile.pay.kmm.core.sandbox.KMMCommonSandbox
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.LocalDevelopmentConfig
import com.intuit.workforcecommons.WorkforceApplication
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcecommons.config.RemoteConfigService
import com.intuit.workforcecommons.extensions.registerReceiverWithApiCheck
import com.intuit.workforcecommons.kmm.KmmAnalyticsService
import com.intuit.workforcecommons.kmm.KmmLoggingService
import com.intuit.workforcecommons.kmm.KmmWorkflowTrackingService
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.logging.WorkflowTracking
import com.intuit.workforcecommons.network.DevEnvironment
import com.intuit.workforcecommons.performance.PerformanceManager
import com.intuit.workforcecommons.util.NetworkObserver
import com.intuit.workforcecommons.util.QBTEncryptedSharedPreferences
import com.intuit.workforcekmm.core.UserPreferences
import com.intuit.workforcekmm.core.sandbox.AuthDelegate
import com.intuit.workforcekmm.core.sandbox.CommonSandbox
import com.intuit.workforcekmm.core.sandbox.EnvironmentDelegate
import com.intuit.workforcekmm.time.settings.ClassicTimeSandbox
import com.qualtrics.digital.QualtricsSurveyActivity
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.auth.AuthLogger
import com.brivador.android.modules.auth.SignOutService
import com.brivador.android.modules.authz.AuthZDecisionMaker
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.intuit.appShell.AppFabricManager
import com.brivador.android.modules.notifications.BrazeService
import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager
import com.brivador.android.modules.survey.QualtricsLifecycleManager
import com.brivador.android.modules.survey.TimeV2SurveyDelegate
import com.brivador.android.rtb.modules.alertBanner.BrivaDorAlertBanner
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.firebase.CrashlyticsService
import com.brivador.android.rtb.modules.location.AirplaneModeReceiver
import com.brivador.android.rtb.modules.location.LocationHelper
import com.brivador.android.rtb.modules.notification.FcmService
import com.brivador.android.rtb.modules.notification.NotificationChannelService
import com.brivador.android.rtb.modules.notification.NotificationHelper
import com.brivador.android.rtb.modules.onboarding.OnboardingCoordinator
import com.brivador.android.rtb.modules.permissions.ClassicSettingService
import com.brivador.android.rtb.modules.users.SignOutReasons
import com.brivador.android.rtb.widget.WidgetManager
import com.brivador.android.rtb.widget.WidgetType
import com.brivador.android.utils.AppBuildConfig
import com.brivador.android.utils.DevModeService
import com.brivador.android.utils.GlobalExceptionHandler
import com.brivador.android.utils.takeIfNotBlank
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.android.utils.helpers.WearableUtils
import com.brivador.android.utils.logging.AppLogPublisher
import com.brivador.android.utils.prefs.Prefs

import dagger.hilt.android.HiltAndroidApp

import io.branch.referral.Branch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

import kotlin.jvm.JvmStatic

/**
 * Hilt generates the Hilt_BrivaDorMobile base class. The instance registers itself as its own
 * lifecycle callback in onCreate, so every override below runs for every activity in the process.
 */
@HiltAndroidApp
open class BrivaDorMobile : Hilt_BrivaDorMobile(), Application.ActivityLifecycleCallbacks {
    /**
     * Assigned in onCreate before callbacks are registered. Its isUnitTesting flag gates service
     * setup in onCreate and in both the foreground and background handlers.
     */
    private lateinit var dataHelper: BrivaDorDataHelper //TODO: Remove

    override fun onCreate() {
        super.onCreate()
        // Runs first so that getInstance, getContext and context, which later steps use (for
        // example the notification channel setup and the sandbox delegates), never read an
        // uninitialized lateinit.
        setInstance(this)
        WorkforceApplication.appContext = this

        // The log interceptor is installed before the client secret is read and registered with
        // WLog, together with its "[Client Secret]" label, ahead of every log call below.
        AppLogPublisher.setupLogInterceptor()
        val clientSecret = this.getString(R.string.api_client_secret)
        WLog.addRedactedMessage(clientSecret, "[Client Secret]")
        // Set up early; any creation error is only logged near the end of onCreate.
        QBTEncryptedSharedPreferences.initialize()

        dataHelper = BrivaDorDataHelper(this)
        WLog.debug("BEGIN: onCreate")
        // Only activities that start after this registration are counted by the lifecycle
        // counters.
        registerActivityLifecycleCallbacks(this)

        // The VM policy is built with no detections or penalties and replaces any policy set
        // earlier.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

        // When unit testing, the crash handler, Crashlytics, identity, sandbox, Segment and
        // payroll setup are skipped, but the sandbox delegates and every later step still run.
        if (!dataHelper.isUnitTesting) {
            Thread.setDefaultUncaughtExceptionHandler(GlobalExceptionHandler())

            CrashlyticsService.setupMinimumCrashlytics()

            // App Fabric Initialization
            val logger = AuthLogger
            // The same AuthLogger object fills both logger parameters, and identity is set up
            // before the identity client and the app shell sandbox are created.
            initializeIntuitIdentity(this, logger, IdentityLogLevel.Info, logger)
            AuthClient.createIdentityClient()
            AppFabricManager.initializeSandbox(this)
            
            // Analytics
            AnalyticsEngine.shared.initializeSegment()
            // Payroll setup runs on the IO dispatcher and nothing waits for it, so it may still be
            // running when the first activity appears.
            CoroutineScope(Dispatchers.IO).launch {
                PayrollIntegrationManager.initialize()
            }
        }
        // Sets every sandbox delegate. The authZDelegate assignment just below stores the same
        // AuthZDecisionMaker again.
        initKMPSandbox()

        //TODO: Move me to a graph init location
        CommonSandbox.authZDelegate = AuthZDecisionMaker
        // Both sandboxes get their auth headers from the same synchronous call on
        // AppFabricSandbox's auth delegate.
        KMMCommonSandbox.kMMAuthDelegate = object: KMMAuthDelegate {
            override suspend fun getAuthHeaders(): Map<String, String> {
                return AppFabricSandbox.authDelegate.getAuthHeaderSync()
            }
        }

        // Setup FireBase Analytics
        FirebaseAnalytics.getInstance(this)

        // Enables vector drawables on older APIs
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            // Creates the notification groups and channels off the main thread, using the instance
            // stored by setInstance.
            NotificationChannelService(getContext()).createNotificationGroupsAndChannels()
        }

        // Initialize Branch Deep Linking Tool
        Branch.enableLogging()
        // Logging is enabled before the Branch instance is created.
        Branch.getAutoInstance(this)

        //Initialize workflow tracking
        WorkflowTracking.onColdStart()
        BrazeService.initialize()

        // The airplane mode receiver is registered for the whole process through a helper that
        // picks the registration call by API level.
        this.registerReceiverWithApiCheck(AirplaneModeReceiver(), IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED))
        // The comparison with false means an unset (null) setting logs nothing; only an explicit
        // false logs the error.
        if (LocalDevelopmentConfig.readBoolean("crash_on_crit") == false) {
            WLog.error("'crash_on_crit' has been disabled! Please enable this setting again unless you are testing something that crits!")
        }



        QBTEncryptedSharedPreferences.logCreationError()

        // Load existing capabilities from prefs on startup
        if (!AuthClient.isUserSignedIn() && !DevModeService.isSupportUser()) {
            // When nobody is signed in and the user is not a support user, only the capabilities
            // that were ever enabled are loaded.
            CapabilityService.loadEverEnabledCapabilitiesFromPrefs()
        } else {
            // Otherwise runBlocking holds onCreate until the full capability set is read from
            // preferences, so it is in memory before the first activity is created.
            runBlocking {
                CapabilityService.loadCapabilitiesFromPrefs()
            }
        }

        // The network observer needs the system connectivity service.
        NetworkObserver.initialize(getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

        WLog.debug("Push token on startup is ${FcmService.getFcmToken().takeIfNotBlank()}")
        WLog.debug("END: onCreate")
    }

    /**
     * Fills in the multiplatform CommonSandbox delegates and the classic time settings delegate.
     * onCreate calls it whether or not unit testing is on.
     */
    private fun initKMPSandbox() {
        //Setup KMP COmpat
        CommonSandbox.apply {
            authDelegate = object : AuthDelegate {
                override suspend fun getAuthHeaders(): Map<String, String> {
                    return AppFabricSandbox.authDelegate.getAuthHeaderSync()
                }

                // Each read builds a new PayrollLocalPreferences and returns an empty string when
                // no "qboId" is stored.
                override val QBOID: String get() {
                    val payrollLocalPreferences = PayrollLocalPreferences(getContext())
                    return payrollLocalPreferences.getString("qboId") ?: ""
                }
            }
            authZDelegate = AuthZDecisionMaker
            logDelegate = KmmLoggingService
            analyticsDelegate = KmmAnalyticsService
            workflowTrackingServiceDelegate = KmmWorkflowTrackingService
            userPreferences = UserPreferences(getContext())
            surveyDelegate = TimeV2SurveyDelegate
            environmentDelegate = object : EnvironmentDelegate {
                // Checked again on every read, so switching the dev environment takes effect
                // without setting the delegate up again.
                override val isE2E: Boolean get() {
                    return DevModeService.getCurrentDevEnvironment() == DevEnvironment.E2E
                }
            }
        }
        ClassicTimeSandbox.classicSettingsDelegate = ClassicSettingService
    }

    /**
     * Set when the instance is constructed, which happens before onCreate runs.
     */
    var appCreateTime: Instant? = Clock.System.now()

    // Anything in this block ONLY needs to be called when an Activity is instantiated by the OS.
    // Otherwise it will be happening several times as the user navigates around.
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // Survey activities are passed to the lifecycle manager so it can track when they are
        // created and destroyed.
        if (activity is QualtricsSurveyActivity) {
            QualtricsLifecycleManager.handleQualtricsStarted(activity)
        }
        WLog.info("onActivityCreated : ${activity.javaClass.simpleName}")
        // The activity setter is private, so only these callbacks change the current activity.
        Companion.activity = activity
    }

    override fun onActivityStarted(activity: Activity) {
        WLog.info("onActivityStarted : ${activity.javaClass.simpleName}")
        // numActivities is starts minus stops. Going from activity A to B gives: B starts (2),
        // then A stops (1). The count never reaches 0, so no background event fires.
        numActivities++
        Companion.activity = activity
        instance = this
        // The attachment flag is reset on every start, so setting it affects only the next stop.
        isDisplayingAttachmentOption = false
    }

    override fun onActivityResumed(activity: Activity) {
        // In debug builds, a version name that contains "RELEASE" logs an error. This check runs
        // on every resume.
        if (AppBuildConfig.DEBUG) {
            val applicationVersion = getContext().packageManager.getPackageInfo(
                getContext().packageName,
                0,
            ).versionName
            applicationVersion.takeIf { it != null && it.contains("RELEASE") }
                ?.run {
                    WLog.error("App version is release but build is DEBUG!")
                }
        }

        // activeActivities is resumes minus pauses. On a cold launch the first resume makes it 1
        // while isVisible is false, so the foreground handler runs once. isVisible is cleared only
        // when numActivities falls back to 0.
        activeActivities++
        Companion.activity = activity

        if (activeActivities > 0 && !isVisible) {
            WLog.info("Application is now in the foreground")
            isVisible = true
            applicationWillEnterForeground()

            // Start monitoring for App Interactive Performance upon entering a Foreground (active) state
            if (!isInteractiveStarted) {
                // isInteractiveStarted is never reset, so interactive timing starts only once per
                // process.
                PerformanceManager.monitorAppStartInteractive(Clock.System.now())
                isInteractiveStarted = true
            }
        }

        // The alert banner is attached to each resumed activity, and every widget is refreshed on
        // every resume.
        BrivaDorAlertBanner.setCurrentBanner(activity)
        WidgetManager.updateWidget(WidgetType.All)
    }

    override fun onActivityPaused(activity: Activity) {
        // The current activity stays null from a pause until the next start or resume sets it
        // again.
        activeActivities--
        Companion.activity = null
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityStopped(activity: Activity) {
        // The background event fires when the last started activity stops, and only if the app had
        // been marked visible.
        WLog.info("onActivityStopped : ${activity.localClassName}")
        numActivities--
        if (numActivities == 0 && isVisible) {
            WLog.info("Application is now in the background")
            isVisible = false

            QualtricsLifecycleManager.handleBackgrounding()
            // When an attachment option is showing, a true value here skips all background
            // cleanup.
            applicationWillEnterBackground(isDisplayingAttachmentOption)
        }
    }

    /**
     * Survey teardown is reported when a survey activity is destroyed.
     */
    override fun onActivityDestroyed(activity: Activity) {
        WLog.info("onActivityDestroyed : ${activity.javaClass.simpleName}")
        if (activity is QualtricsSurveyActivity) {
            QualtricsLifecycleManager.handleQualtricsDestroyed()
        }
    }

    /**
     * MultiDex is installed after the base context is attached and before onCreate runs.
     */
    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        // Enable multidex support
        MultiDex.install(this)
    }

    /**
     * Sets refreshCapabilities, then checks for a sign-out that happened in the background. If the
     * token expired while capabilities were still loaded, it starts an async sign-out and returns
     * early, skipping the checks below.
     */
    private fun applicationWillEnterForeground() {
        refreshCapabilities = true
        handleSystemSignOut()

        val isSignedIn = AuthClient.isUserSignedIn()

        // Signed out while capabilities are still loaded: the token expired while the user was in the app.
        if (!isSignedIn && CapabilityService.loadedCapabilities.isNotEmpty() && !DevModeService.isSupportUser()) {
            WLog.info("User is still signed in, but their token expired!")
            SignOutService.signOutAsync(SignOutReasons.SIGNED_OUT_STILL_IN_APP)
            return
        }

        // These per-foreground checks run only outside unit testing and only when the early
        // sign-out return above did not happen.
        if (!dataHelper.isUnitTesting) {
            NotificationHelper.checkForNotificationPermissionChange(this)
            WearableUtils.checkWearableChanged(this)
            DevModeService.setNetworkInfo()
            AppFabricManager.fetchLatestUpdateConfigs()
            LocationHelper.hasGooglePlayServices()
            NotificationHelper.checkForNotificationPermissionChange(this)
            CapabilityService.onAppForeground(applicationContext)
        }
    }

    /**
     * The flag passed in is true when an attachment option was showing. In that case nothing runs,
     * and refreshCapabilities stays true.
     */
    private fun applicationWillEnterBackground(bool: Boolean) {
        if (!dataHelper.isUnitTesting && !bool) {
            refreshCapabilities = false

            RemoteConfigService.clearTemporaryCache()
            CapabilityService.onAppBackground(applicationContext)
            WebShell.getInstance().clearWebSessions()
            WorkflowTracking.onBackground()

            // The self-setup "seen" flag is reset only when payroll is the only capability loaded.
            CapabilityService.takeIf { it.isOnlyCapabilityLoaded(CapabilityType.PAYROLL) }
                ?.run {
                    SelfSetupManager.resetFlowWasSeenFlag()
                }
        }
    }

    private fun handleSystemSignOut() {
        // Reads the systemSignOutBackground preference. The flag is not cleared here, so every
        // foreground entry repeats the redirect while it stays set.
        Prefs.takeIf { it.systemSignOutBackground }
            ?.run {
                WLog.info("We were signed out in the background, so we are redirecting the user on enterForeground to login screen.")
                // A new main-thread scope is created for each redirect.
                CoroutineScope(Dispatchers.Main).launch { continueToLanding() }
            }
    }

    /**
     * Switching to the main dispatcher lets this run from any dispatcher. The clear-task flags
     * make the landing screen the only activity, and NEW_TASK is needed because the call starts
     * from the application context.
     */
    suspend fun continueToLanding() {
        withContext(Dispatchers.Main) {
            val myIntent = OnboardingCoordinator.getLandingIntent(this@BrivaDorMobile)
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(myIntent)
        }
    }

    /**
     * Process-wide state shared by the lifecycle callbacks and callers outside this class.
     */
    companion object {
        @Deprecated("")
        @JvmStatic
        var isUiTesting: Boolean = false
        @JvmStatic
        var activity: Activity? = null
            private set
        /**
         * The two counters and the visibility flags are changed only by the lifecycle callbacks
         * above.
         */
        private var numActivities = 0
        @JvmStatic
        var isVisible: Boolean = false
        private var activeActivities = 0
        private var isInteractiveStarted: Boolean = false
        /**
         * Stays unset until onCreate calls setInstance. Reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: BrivaDorMobile

        @JvmStatic
        protected fun setInstance(instance: BrivaDorMobile) {
            BrivaDorMobile.instance = instance
        }

        @JvmStatic
        fun getInstance(): BrivaDorMobile {
            return instance
        }

        @JvmStatic
        fun getContext(): Context {
            return instance
        }

        /** The application context, as Kotlin callers read it. */
        val context: Context
            /**
             * A plain getter for this property would be named getContext on the JVM and clash with
             * the getContext function, so it is renamed appContext.
             */
            @JvmName("appContext") get() = instance
        /**
         * Looks up the default SharedPreferences on every read.
         */
        val sharedPreferences: android.content.SharedPreferences get() = androidx.preference.PreferenceManager.getDefaultSharedPreferences(instance)

        /**
         * True from a foreground entry until a background event with no attachment option showing.
         */
        var refreshCapabilities: Boolean = false

        /**
         * Opens the system details screen for this package. NEW_TASK is needed because the call
         * starts from the application context.
         */
        fun openSettings() {
            WLog.info("Going to open OS level settings/permissions for our app")

            val context = getContext()
            val myAppSettings = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:${context.packageName}"),
            )
            myAppSettings.addCategory(Intent.CATEGORY_DEFAULT)
            myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(myAppSettings)
        }

        /**
         * Set before opening an attachment picker so the stop it causes skips background cleanup.
         * The next onActivityStarted resets it.
         */
        @JvmStatic
        var isDisplayingAttachmentOption: Boolean = false

        // RTB Setting Constants
        const val SETTING_THEME: String = "dark_theme_setting"
        /**
         * These strings are preference keys, so renaming a value leaves data stored under the old
         * key unread.
         */
        const val SETTING_TRACK_LOCATION: String = "track_location"
        const val SETTING_TRANSFER_FILES: String = "remember_transfer_files"
        const val SETTING_REMEMBER_TIMESHEET_SELECTIONS: String = "remember_timesheet_selections"

        // Onboarding
        const val PREFERENCE_FIRST_GEOLOCATION_CREATED: String = "first_geolocation_created"
        /**
         * Onboarding keys, which are stored alongside the settings keys.
         */
        const val PREFERENCE_FIRST_TIMESHEET_CREATED: String = "first_timesheet_created"
        const val PREFERENCE_FIRST_SCHEDULEEVENT_CREATED: String = "first_scheduleevent_created"
        const val PREFERENCE_FIRST_JOBCODE_CREATED: String = "first_jobcode_created"

        // In app settings
        const val PREFERENCE_REMEMBER_TIMESHEET_SELECTIONS_JOBCODE: String =
            "remember_timesheet_selections_jobcode"
        /**
         * The in-app settings keys follow the same rule: renaming a value leaves data stored under
         * the old key unread.
         */
        const val PREFERENCE_REMEMBER_TIMESHEET_SELECTIONS_CUSTOMFIELDS: String =
            "remember_timesheet_selections_customfields"
        const val PREFERENCE_REMEMBER_MY_TOTALS_INDEX: String = "remember_my_totals_index"
    }
}
