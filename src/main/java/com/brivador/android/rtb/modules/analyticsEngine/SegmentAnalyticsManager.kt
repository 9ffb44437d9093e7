package com.brivador.android.rtb.modules.analyticsEngine

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.view.accessibility.AccessibilityManager
import androidx.core.app.NotificationManagerCompat
import com.braze.Braze
import com.intuit.payroll.PayrollCapability
import com.intuit.workforcecommons.MapSharedPreferenceDelegate
import com.intuit.workforcecommons.WorkforceApplication
import com.intuit.workforcecommons.analytics.AnalyticsService
import com.intuit.workforcecommons.analytics.AppInfo
import com.intuit.workforcecommons.analytics.BasePropertyHelper
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcecommons.config.RemoteConfigService
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkUtil
import com.segment.analytics.Analytics
import com.segment.analytics.ConnectionFactory
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import com.brivador.android.modules.abTest.IXPExperiment
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.realm.RealmService
import com.brivador.android.modules.timeOrchestrator.TimeDecisionOrchestrator
import com.brivador.android.rtb.modules.customFields.CustomFieldDao
import com.brivador.android.rtb.modules.customFields.CustomFieldService
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.geolocation.GeolocationService
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.jobcode.JobcodeType
import com.brivador.android.rtb.modules.location.LocationPermissionService
import com.brivador.android.rtb.modules.location.LocationSettingService
import com.brivador.android.rtb.modules.notes.NoteService
import com.brivador.android.rtb.modules.notification.FcmService
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.projects.model.BrivaDorProject
import com.brivador.android.rtb.modules.rounding.RoundingService
import com.brivador.android.rtb.modules.schedule.ScheduleService
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleEvent
import com.brivador.android.rtb.modules.settings.FileService
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.settings.payroll.PayrollService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.widget.BrivaDorSmallWidget
import com.brivador.android.rtb.widget.scheduleWidget.ScheduleWidget
import com.brivador.android.rtb.widget.whosWorkingWidget.WhosWorkingWidget
import com.brivador.android.utils.AppBuildConfig
import com.brivador.android.utils.helpers.UIHelper
import com.brivador.android.utils.prefs.Prefs
import com.brivador.android.utils.takeIfNotBlank
import java.net.HttpURLConnection
import java.util.Locale
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Handles all analytics events, identify calls and updates to user traits for segment.com.
 */
class SegmentAnalyticsManager private constructor() : AnalyticsService {

    private var initializationDeferred: CompletableDeferred<Unit>? = null

    companion object {

        var traitsCache by MapSharedPreferenceDelegate(mapOf<String, String>())

        /**
         * Diffs against the cache by string form, so 1 and "1" count as equal. Synchronized on the
         * companion so concurrent callers can't both push the same change or overwrite each
         * other's cache update.
         */
        fun traitsToPush(traits: Traits): Traits = synchronized(this) {
            val cacheCopy = traitsCache.toMutableMap()
            val returnedTraits = Traits()
            traits.forEach { key, value ->
                if (cacheCopy[key] != value.toString()) {
                    //this is a fresh value, push it
                    returnedTraits.put(key, value)
                    cacheCopy[key] = value.toString()
                }
            }

            // The cache is written only when something changed. It is updated before the identify
            // call is sent, so if that call later fails these values are not pushed again until
            // the cache is cleared.
            if (returnedTraits.isNotEmpty()) {
                traitsCache = cacheCopy
            }
            returnedTraits
        }

        fun create() = SegmentAnalyticsManager()
    }

    /**
     * Every await on the deferred is skipped while it is null, so calls made before this runs do
     * not wait for the SDK.
     */
    fun initialize() {
        initializationDeferred = CompletableDeferred()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The remote config is fetched on IO, and the client is then built on the main
                // thread.
                val config = RemoteConfigService.getConfigFile(RemoteAnalyticsDestination)
                val isLegacyEnabled = config.legacyAnalyticsDestinationEnabled
                val analytics = withContext(Dispatchers.Main) {
                    if (!isLegacyEnabled) {
                        val analyticsClient = Analytics.Builder(WorkforceApplication.appContext, segmentApiKey)
                            .connectionFactory(object : ConnectionFactory() {
                                override fun openConnection(url: String): HttpURLConnection {
                                    // Ignores the URL the SDK asks for and sends every request to
                                    // one fixed batch endpoint.
                                    return super.openConnection("https://eventbus.example/v2/segment/sbseg-qbo-clickstream/batch")
                                }
                            })
                            .trackApplicationLifecycleEvents()
                            .build()
                        analyticsClient
                    } else {
                        Analytics.Builder(WorkforceApplication.appContext, segmentApiKey)
                            .trackApplicationLifecycleEvents()
                            .build()
                    }

                }
                Analytics.setSingletonInstance(analytics)
                initializationDeferred?.complete(Unit)
            } catch (e: Exception) {
                WLog.crit("Segment Analytics SDK Initialization failed", e)
                // After a failure every later await throws, so tracking and identify calls are
                // logged and dropped rather than sent.
                initializationDeferred?.completeExceptionally(e)
            }
        }
    }

    override fun trackEvent(eventName: String, data: Map<String, String>) {
        CoroutineScope(Dispatchers.IO).launch {
            val properties = Properties()
            // Map plus lets the right-hand side win, so organization properties overwrite event
            // data that uses the same key.
            val dataToTrack = data + BasePropertyHelper.organizationProperties
            dataToTrack.entries.forEach {
                properties[it.key] = it.value
            }
            try {
                initializationDeferred?.await()
                WLog.debug("Tracking event: $eventName with data: $data")
                Analytics.with(WorkforceApplication.appContext).track(eventName, properties)
            } catch (e: Exception) {
                WLog.crit("Failed to track event: $eventName with data: $data", e)
            }
        }
    }

    /**
     * Builds the full trait set but sends only the traits whose values differ from the cache.
     * Returns without an identify call if nothing changed or no pseudonym is available.
     */
    suspend fun setTraits(includeTimeDataTraits: Boolean = false) {
        val accessibilityManager = WorkforceApplication.appContext
            .getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

        // The locale is lowercased, so "en_US" becomes "en_us". The realm id falls back to "0"
        // when absent.
        val traits = Traits()
            .putLocale(Locale.getDefault().toString().lowercase(Locale.getDefault()))
            .putPlatform("Android")
            .putOIIRealmID(RealmService.getRealmId() ?: "0")
            .putString("ixp_test_id", Prefs.abtestId)
            .putString("enabled_capabilities", CapabilityService.getEnabledCapsAnalytics())
            .putString("loaded_capabilities", CapabilityService.getLoadedCapsAnalytics())
            .putString("ever_enabled_capabilities", CapabilityService.getEverEnabledCapsAnalytics())
            .putBoolean("workforce_permission", CapabilityService.isLoadedSuccessfully(CapabilityType.PAYROLL))
            .putBoolean("thrive_enabled", true)
            .putBoolean("thrive_v2_enabled", true)
            .putString("event_sender_app_alias", AppInfo.OFFERING_ID.value)
            .putBoolean("wearable_paired", Prefs.getWearablePaired())
            .putBoolean("system_dark_mode_enabled", UIHelper.isSystemInDarkTheme())
            .putValue("accessibility", mapOf(
                "enabled" to accessibilityManager.isEnabled,
                "screen_reader_enabled" to accessibilityManager.isTouchExplorationEnabled)
            )
            .apply {
                val token = FcmService.getFcmToken().takeIfNotBlank()
                if (token != null) {
                    putString("fcm_token", token)
                }
            }

        // The background data trait is set only on API 24 and above.
        if (AppBuildConfig.isSdkIntGreaterThanOrEqualTo(Build.VERSION_CODES.N)) {
            traits.putBackgroundAppRefresh(NetworkUtil.backgroundMobileDataSetting)
        }

        if (CapabilityService.isLoadedSuccessfully(CapabilityType.TIME)) {
            // With no logged-in user this leaves the whole method, so even the payroll traits
            // below are never sent.
            val user = UserService.getLoggedInUser() ?: return
            traits
                .putRole(
                    when {
                        PermissionService.isAdmin(user.id) -> "admin"
                        PermissionService.isManager(user.id) -> "mgr"
                        else -> "emp"
                    }
                )
                .putUsername(user.username)
                .putEmail(user.email.ifEmpty { user.username })
                .putFirstName(user.firstName)
                .putLastName(user.lastName)
                .putCompanyId(PreferenceService.get("company_id", "0"))
                .putUserId(user.apiId)
                .putClientUrl(user.clientUrl)
                .putClientType(SettingService.get("general", "account_type", ""))
                .putProjectsEnabled(BrivaDorProject.isProjectsInstalled())
                .putGeofencingEnabled(GeolocationService.isGeofencingBetaEnabled())
                .putSchedulingEnabled(ScheduleService.isScheduleEnabled())
                .putqbIntegrated(PayrollService.isQuickBooksInstalled())
                .putXeroIntegrated(PayrollService.isXeroInstalled())
                .putGustoIntegrated(PayrollService.isGustoInstalled())
                .putManageTimesheets(PermissionService.canEditTimesheets(user.id))
                .putManageUsers(PermissionService.isManager(user.id))
                .putManageJobcodes(PermissionService.canManageJobcodes())
                .putManageCompanySchedules((BrivaDorScheduleEvent.getScheduleManagePreference(UserService.getLoggedInUserId()) == BrivaDorScheduleEvent.SCHEDULE_MANAGE_PREFERENCE_COMPANY))
                .putManageProjects(BrivaDorProject.canManageProjects())
                .putMobileTimeEntry(PermissionService.hasMobileTimeEntryPermission())
                .putSyncAttachmentsOverWiFi(FileService.isTransferFilesOnlyOverWifiEnabled())
                .putCustomFieldsInstalled(CustomFieldService.isCustomFieldsInstalled())
                .putNotificationsEnabled(NotificationManagerCompat.from(WorkforceApplication.appContext).areNotificationsEnabled())
                .apply {
                    val (primaryPermission, secondaryPermission) = LocationPermissionService.getLocationPermissionUserTraitValue(WorkforceApplication.appContext)
                    putUserLocationPermission(primaryPermission)
                    putUserLocationPermissionSecondary(secondaryPermission)
                }
                .putClientLocationPermission(
                    when (LocationSettingService.getClientLocationTrackingSetting()) {
                        "required" -> "required"
                        "optional" -> "optional"
                        else -> "none"
                    }
                )
                .putDarkModeEnabled(UIHelper.getDarkThemeIsOn())
                .apply {
                    // A widget counts as enabled when at least one instance of it is placed.
                    val widgetManager = AppWidgetManager.getInstance(WorkforceApplication.appContext)
                    val summaryWidgetsIds = widgetManager.getAppWidgetIds(ComponentName(WorkforceApplication.appContext, BrivaDorSmallWidget::class.java))
                    val scheduleWidgetsIds = widgetManager.getAppWidgetIds(ComponentName(WorkforceApplication.appContext, ScheduleWidget::class.java))
                    val whosWorkingWidgetsIds = widgetManager.getAppWidgetIds(ComponentName(WorkforceApplication.appContext, WhosWorkingWidget::class.java))
                    putSummaryWidgetEnabled(summaryWidgetsIds.isNotEmpty())
                    putScheduleWidgetEnabled(scheduleWidgetsIds.isNotEmpty())
                    putWhosWorkingWidgetEnabled(whosWorkingWidgetsIds.isNotEmpty())
                }
                .putIsRoundingTimesheets(RoundingService.isRoundingTimesheets())
                .putNewTimeEnabled(TimeDecisionOrchestrator.hasMembership())

            if (includeTimeDataTraits) {
                traits
                    .putJobcodeCount(JobcodeDao.getJobcodesOfTypesCount(
                        onlyCountActiveJobcodes = true,
                        jobcodesTypesToCount = setOf(JobcodeType.REGULAR)
                    ))
                    .putCustomFieldCount(CustomFieldDao.getCustomFieldCount(onlyCountActiveCustomFields = true))
                    .putNotesEnabled(NoteService.areNotesEnabledSetting())
                    .putNotesRequired(NoteService.areNotesRequired())
                    .putBreakCount(JobcodeDao.getJobcodesOfTypesCount(
                        onlyCountActiveJobcodes = true,
                        jobcodesTypesToCount = setOf(JobcodeType.PAID_BREAK, JobcodeType.UNPAID_BREAK)
                    ))
                    .putAttachmentsEnabled(FileService.isFileAttachmentsInstalled())
                    .putRoundingEnabled(RoundingService.isRoundingTimesheets())
                    .putSignaturesEnabled(FileService.isSignaturesForTimesheetsEnabled())
            }

            // If none of the branches match, no subscription status trait is set.
            TimeDatabase.subscriptionDao.getLocalSubscription()?.let { subscription ->
                if (subscription.isPaying()) {
                    traits.putSubscriptionStatus("paid")
                } else if (subscription.isExemptFromBilling) {
                    traits.putSubscriptionStatus("exempt")
                } else if (!subscription.trialEnded()) {
                    traits.putSubscriptionStatus("trial")
                }
            }
        }

        // Without the payroll capability only the region is sent, as "unknown".
        if (!CapabilityService.isLoadedSuccessfully(CapabilityType.PAYROLL)) {
            traits.putRegion("unknown")
        } else {
            traits
                .putRegion(PayrollCapability.getRegion())
                .putIsDesktop(PayrollCapability.isDesktop())

            // Only when payroll is the sole loaded capability does the user id become the
            // pseudonym. In that case the time block did not run, so nothing set earlier is
            // overwritten.
            if (CapabilityService.isOnlyCapabilityLoaded(CapabilityType.PAYROLL)) {
                traits.putUserId(AuthClient.getIdentityClient().getCurrentUser()?.userIdPseudonym)
            }
        }

        /**
         * Using a cache so as to not update traits that have not changed **/

        val newTraits = traitsToPush(traits)

        if (newTraits.isEmpty()) {
            WLog.debug("Omitted identify call with traits as cache determined there was no update")
            return
        }

        // runBlocking blocks the calling thread inside this suspend function until the pseudonym
        // lookup returns.
        val userIdPseudonym = runBlocking { AuthClient.getIdentityClient().getCurrentUser()?.userIdPseudonym }
        if (userIdPseudonym == null) {
            WLog.error("Could not find userIdPseudonym")
            return
        }
        WLog.info("Calling ixp identify with traits $newTraits")
        // Braze switches user before the Segment await, so it happens even if SDK initialization
        // failed.
        Braze.getInstance(BrivaDorMobile.getContext()).changeUser(userIdPseudonym)
        try {
            initializationDeferred?.await()
            Analytics.with(WorkforceApplication.appContext).identify(userIdPseudonym, newTraits, null)
            // The group call runs only after identify succeeds, and a failure in it is caught by
            // the same handler.
            registerGroupId()
        } catch (e: Exception) {
            WLog.error("Failed to identify user and register GroupId with traits $newTraits", e)
        }
    }

    fun setIXPTreatment(
        experiment: IXPExperiment,
        treatmentName: String
    ) {
        // The trait key joins product id and experiment name, e.g. prodId "p1" and name "exp" give
        // "p1|exp".
        val key = "${experiment.prodId}|${experiment.name}"

        /**
         * Using a cache so as to not update traits that have not changed **/
        val traits = Traits().apply {
            put(key, treatmentName)
            // ixp_test_id goes through the same cache diff, so it is pushed only when it changed.
            put("ixp_test_id", Prefs.abtestId)
        }

        val newTraits = traitsToPush(traits)

        if (newTraits.isEmpty()) {
            WLog.debug("Omitted identify call with traits as cache determined there was no update")
            return
        }

        // The cache was already updated above, so an early return here still marks these values as
        // sent.
        val user = runBlocking { AuthClient.getIdentityClient().getCurrentUser()?.userIdPseudonym }
        if (user == null) {
            WLog.error("Could not find userIdPseudonym")
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                WLog.info("Calling ixp identify with traits $newTraits")
                initializationDeferred?.await()
                Analytics.with(WorkforceApplication.appContext).identify(user, newTraits, null)
            } catch (e: Exception) {
                WLog.error("Failed to identify IXP user with traits $newTraits", e)
            }
        }
    }

    fun resetUserTraits() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                initializationDeferred?.await()
                // Flushes before reset so queued events are sent under the current identity before
                // it is cleared.
                Analytics.with(WorkforceApplication.appContext).flush()
                Analytics.with(WorkforceApplication.appContext).reset()
                // Clearing the cache makes the next setTraits push every trait again. It is
                // cleared only if flush and reset did not throw.
                traitsCache = emptyMap()
            } catch (e: Exception) {
                WLog.error("Failed to reset user traits", e)
            }
        }
    }

    private fun registerGroupId() {
        // Uses "0" as the group id when no company id is stored.
        val accountId = PreferenceService.get("company_id", "0")
        val traits = Traits().apply {
            putRealmId("")
        }
        // When signed in, the group call waits for the realm id callback and sends that id.
        // Otherwise it is sent at once with the initial realm value.
        if (AuthClient.isUserSignedIn()) {
            RealmService.getRealmId {
                traits.putRealmId(it)
                Analytics.with(WorkforceApplication.appContext).group(accountId, traits)
            }
        } else {
            Analytics.with(WorkforceApplication.appContext).group(accountId, traits)
        }
    }
}
