/*
 * Builds and holds one shared Retrofit client and the service interfaces created from it, and
 * supplies the request headers and auth-error handling used around those calls. Accessing any API
 * property first forces the lazy Retrofit instance, which picks its base URL from getServerAddress
 * and builds an OkHttp client with a fixed interceptor chain. One of those interceptors records
 * the server clock into lastServerTime. getHeaders assembles device, version, auth and dev-mode
 * headers from app-wide helpers on every call. Auth failures go through
 * handleAuthErrorResponseThreadSafe, which lets only one caller at a time run
 * handleAuthErrorResponse and drops calls that arrive while a run is in progress.
 */
package com.brivador.android.modules.network.retrofit

import android.content.pm.PackageManager
import android.os.Build

import com.intuit.identity.IdentityUser
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.LocalDevelopmentConfig
import com.intuit.workforcecommons.auth.getAuthHeadersSyncSafe
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.network.DevEnvironment
import com.intuit.workforcecommons.network.interceptors.IntuitAuthNetworkInterceptor
import com.intuit.workforcecommons.network.interceptors.LoggingInterceptor
import com.intuit.workforcecommons.network.interceptors.RetryInterceptor
import com.intuit.workforcecommons.network.interceptors.TimeoutInterceptor
import com.intuit.workforcecommons.util.filterNotNull
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.auth.LegacyTimeAuthApi
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.javaLogin.RealmListFragment
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.modules.network.TSinkApi
import com.brivador.android.modules.network.retrofit.interceptor.AbortRequestInterceptor
import com.brivador.android.modules.network.retrofit.interceptor.RequestUrlInterceptor
import com.brivador.android.modules.realm.RealmApi
import com.brivador.android.modules.timeOffRequest.TimeOffRequestEntryApi
import com.brivador.android.rtb.modules.breaks.BreakRuleApi
import com.brivador.android.rtb.modules.customFields.CustomFieldApi
import com.brivador.android.rtb.modules.customFields.CustomFieldItemApi
import com.brivador.android.rtb.modules.customFields.CustomFieldItemJobcodeFilterApi
import com.brivador.android.rtb.modules.customFields.CustomFieldItemUserFilterApi
import com.brivador.android.rtb.modules.files.FileApi
import com.brivador.android.rtb.modules.flags.FlagApi
import com.brivador.android.rtb.modules.flags.FlagMappingApi
import com.brivador.android.rtb.modules.flags.FlagNoteApi
import com.brivador.android.rtb.modules.geofence.GeofenceConfigApi
import com.brivador.android.rtb.modules.geolocation.GeolocationApi
import com.brivador.android.rtb.modules.jobcode.JobcodeApi
import com.brivador.android.rtb.modules.jobcode.JobcodeAssignmentApi
import com.brivador.android.rtb.modules.landing.LandingFragment
import com.brivador.android.rtb.modules.location.LocationApi
import com.brivador.android.rtb.modules.location.LocationMappingApi
import com.brivador.android.rtb.modules.notification.FcmService
import com.brivador.android.rtb.modules.projects.api.EstimateApi
import com.brivador.android.rtb.modules.projects.api.EstimateItemApi
import com.brivador.android.rtb.modules.projects.api.MentionOptionsApi
import com.brivador.android.rtb.modules.projects.api.ProjectActivityApi
import com.brivador.android.rtb.modules.projects.api.ProjectActivityReadTimeApi
import com.brivador.android.rtb.modules.projects.api.ProjectActivityReplyApi
import com.brivador.android.rtb.modules.projects.api.ProjectApi
import com.brivador.android.rtb.modules.projects.api.ProjectEstimateReportApi
import com.brivador.android.rtb.modules.projects.api.ProjectNoteApi
import com.brivador.android.rtb.modules.reminders.ReminderApi
import com.brivador.android.rtb.modules.schedule.ScheduleCalendarApi
import com.brivador.android.rtb.modules.schedule.ScheduleEventApi
import com.brivador.android.rtb.modules.settings.SettingApi
import com.brivador.android.rtb.modules.settings.payRate.PayRatePolicyApi
import com.brivador.android.rtb.modules.settings.payRate.PayRatePolicyAssignmentApi
import com.brivador.android.rtb.modules.settings.payRate.PayRateRuleApi
import com.brivador.android.rtb.modules.settings.payroll.PayrollApi
import com.brivador.android.rtb.modules.subscription.SubscriptionApi
import com.brivador.android.rtb.modules.syncEngine.coordinator.LmtApi
import com.brivador.android.rtb.modules.terms.TermsApi
import com.brivador.android.rtb.modules.timeOffRequests.TimeOffBalanceApi
import com.brivador.android.rtb.modules.timeOffRequests.TimeOffRequestApi
import com.brivador.android.rtb.modules.timeOffRequests.userPtoSetting.UserPtoSettingApi
import com.brivador.android.rtb.modules.timesheet.TimesheetApi
import com.brivador.android.rtb.modules.timesheet.TimesheetsDeletedApi
import com.brivador.android.rtb.modules.users.GroupApi
import com.brivador.android.rtb.modules.users.UserApi
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.whosworking.ReportsApi
import com.brivador.android.utils.DevModeService
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.android.utils.prefs.Prefs

import java.time.Duration

import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Instant

import okhttp3.OkHttpClient

import retrofit2.Retrofit

object RetrofitApi {
    /**
     * Server clock taken from the Date header of the most recent response that carried one. It
     * stays null until such a response arrives, and each later one overwrites it.
     */
    var lastServerTime: Instant? = null

    /**
     * Built once on first access under Kotlin's default synchronized lazy, so the base URL
     * reflects the sign-in and dev-environment state at that moment. Later changes to either do
     * not alter this instance's base URL.
     */
    val retrofit: Retrofit by lazy { createRetrofit() }

    /**
     * Each service below is created from the shared retrofit on its first access and then reused,
     * so touching any one of them is enough to build the Retrofit and OkHttp clients.
     */
    val users: UserApi by lazy { retrofit.create(UserApi::class.java) }
    val groups: GroupApi by lazy { retrofit.create(GroupApi::class.java) }
    val scheduleEvents: ScheduleEventApi by lazy { retrofit.create(ScheduleEventApi::class.java) }
    val scheduleCalendars: ScheduleCalendarApi by lazy { retrofit.create(ScheduleCalendarApi::class.java) }
    val estimates: EstimateApi by lazy { retrofit.create(EstimateApi::class.java) }
    val estimateItems: EstimateItemApi by lazy { retrofit.create(EstimateItemApi::class.java) }
    val projects: ProjectApi by lazy { retrofit.create(ProjectApi::class.java) }
    val projectActivities: ProjectActivityApi by lazy { retrofit.create(ProjectActivityApi::class.java) }
    val projectActivityReplies: ProjectActivityReplyApi by lazy { retrofit.create(ProjectActivityReplyApi::class.java) }
    val projectNotes: ProjectNoteApi by lazy { retrofit.create(ProjectNoteApi::class.java) }
    val projectActivityReadTimes: ProjectActivityReadTimeApi by lazy { retrofit.create(ProjectActivityReadTimeApi::class.java) }
    val mentions: MentionOptionsApi by lazy { retrofit.create(MentionOptionsApi::class.java) }
    val deletedTimesheets: TimesheetsDeletedApi by lazy { retrofit.create(TimesheetsDeletedApi::class.java) }
    internal val lmt: LmtApi by lazy { retrofit.create(LmtApi::class.java) }
    val locations: LocationApi by lazy { retrofit.create(LocationApi::class.java) }
    val locationMappings: LocationMappingApi by lazy { retrofit.create(LocationMappingApi::class.java) }
    val geofenceConfigs: GeofenceConfigApi by lazy { retrofit.create(GeofenceConfigApi::class.java) }
    val jobcodeAssignments: JobcodeAssignmentApi by lazy { retrofit.create(JobcodeAssignmentApi::class.java) }
    val jobcodes: JobcodeApi by lazy { retrofit.create(JobcodeApi::class.java) }
    val geolocations: GeolocationApi by lazy { retrofit.create(GeolocationApi::class.java) }
    val flags: FlagApi by lazy { retrofit.create(FlagApi::class.java) }
    val flagNotes: FlagNoteApi by lazy { retrofit.create(FlagNoteApi::class.java) }
    val flagMappings: FlagMappingApi by lazy { retrofit.create(FlagMappingApi::class.java) }
    val reminders: ReminderApi by lazy { retrofit.create(ReminderApi::class.java) }
    val subscriptions: SubscriptionApi by lazy { retrofit.create(SubscriptionApi::class.java) }
    val breakRuleApi: BreakRuleApi by lazy { retrofit.create(BreakRuleApi::class.java) }
    val userPtoSettings: UserPtoSettingApi by lazy { retrofit.create(UserPtoSettingApi::class.java) }
    val customFields: CustomFieldApi by lazy { retrofit.create(CustomFieldApi::class.java) }
    val customFieldItems: CustomFieldItemApi by lazy { retrofit.create(CustomFieldItemApi::class.java) }
    val customFieldItemJobcodeFilters: CustomFieldItemJobcodeFilterApi by lazy {
        retrofit.create(
            CustomFieldItemJobcodeFilterApi::class.java
        )
    }
    val customFieldItemUserFilters: CustomFieldItemUserFilterApi by lazy {
        retrofit.create(
            CustomFieldItemUserFilterApi::class.java
        )
    }
    val terms: TermsApi by lazy { retrofit.create(TermsApi::class.java) }
    val files: FileApi by lazy { retrofit.create(FileApi::class.java) }
    val timesheets: TimesheetApi by lazy { retrofit.create(TimesheetApi::class.java) }
    val timeOffRequests: TimeOffRequestApi by lazy { retrofit.create(TimeOffRequestApi::class.java) }
    val timeOffRequestEntries: TimeOffRequestEntryApi by lazy { retrofit.create(TimeOffRequestEntryApi::class.java) }
    val timeOffBalances: TimeOffBalanceApi by lazy { retrofit.create(TimeOffBalanceApi::class.java) }
    val settings: SettingApi by lazy { retrofit.create(SettingApi::class.java) }
    val tsink: TSinkApi by lazy { retrofit.create(TSinkApi::class.java) }
    val realmApi: RealmApi by lazy { retrofit.create(RealmApi::class.java) }
    val reports: ReportsApi by lazy { retrofit.create(ReportsApi::class.java) }
    val legacyTimeAuthApi: LegacyTimeAuthApi by lazy { retrofit.create(LegacyTimeAuthApi::class.java) }
    val payratePolicy: PayRatePolicyApi by lazy { retrofit.create(PayRatePolicyApi::class.java) }
    val payrateRule: PayRateRuleApi by lazy { retrofit.create(PayRateRuleApi::class.java) }
    val payratePolicyAssignment: PayRatePolicyAssignmentApi by lazy { retrofit.create(PayRatePolicyAssignmentApi::class.java) }
    val payroll: PayrollApi by lazy { retrofit.create(PayrollApi::class.java) }
    val estimateReport: ProjectEstimateReportApi by lazy { retrofit.create(ProjectEstimateReportApi::class.java) }

    /**
     * Returns a fresh map on each call. Keys are written in order, so a later put with the same
     * key replaces an earlier value; for example, an auth delegate header named Content-Type would
     * override the JSON default.
     */
    fun getHeaders(addAuthorization: Boolean = true): Map<String, String> = mutableMapOf<String, String>().apply {
        putAll(
            mapOf(
                "Content-Type" to "application/json",
                "vnd.brivador.appName" to "BrivaDor-Android",
                "vnd.brivador.deviceAndroidId" to BrivaDorDataHelper.getDeviceIdentifierBetter(),
                "vnd.brivador.deviceMfgModel" to "${Build.MANUFACTURER}.${Build.MODEL}",
                "vnd.brivador.deviceOsVersion" to Build.VERSION.RELEASE,
                "vnd.brivador.deviceTimezone" to BrivaDorDataHelper.getDeviceTimezone(),
                "vnd.brivador.pushProvider" to "GCM",
            )
        )

        // Passing false skips both auth paths below, so the map gets no Authorization header from
        // this method.
        if (addAuthorization) {
            // Signed-in users get headers from the auth delegate, fetched synchronously and passed
            // through filterNotNull. The legacy bearer token is only read when the user is not
            // signed in.
            if (AuthClient.isUserSignedIn()) {
                putAll(AppFabricSandbox.authDelegate.getAuthHeadersSyncSafe().filterNotNull())
            } else {
                val authToken = BrivaDorDataHelper.getAccessToken()
                // A missing token is logged but not thrown, so the map is still returned and the
                // request goes out without Authorization.
                if (authToken == null) {
                    WLog.error("No auth token exists! Any authenticated requests made are going to fail!")
                } else {
                    put("Authorization", "Bearer $authToken")
                }
            }
        }

        val context = BrivaDorMobile.context

        try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // versionName can be null on the package info; in that case the header is sent as an
            // empty string rather than left out.
            val versionName = pInfo.versionName ?: ""
            put("vnd.brivador.appVersion", versionName)
        } catch (nameNotFound: PackageManager.NameNotFoundException) {
            WLog.crit(nameNotFound)
        }

        // get logged in user info for logging
        val loggedInUser = UserService.getLoggedInUser()
        // Only added when a user is logged in. For username u1, clientUrl c1 and SDK level 34, the
        // value is "u1@c1@api-34".
        if (loggedInUser != null) {
            put(
                "vnd.brivador.deviceInfo",
                "${loggedInUser.username}@${loggedInUser.clientUrl}@api-${Build.VERSION.SDK_INT}",
            )
        }

        put("vnd.brivador.deviceToken", FcmService.getFcmToken())

        // Both conditions must hold, dev mode on and a non-empty stored override, so an empty
        // preference never sends the brivador_url header.
        if (DevModeService.isDevModeEnabled() && Prefs.devBrivadorUrlHeader.isNotEmpty()) {
            put("brivador_url", Prefs.devBrivadorUrlHeader)
        }
    }

    /**
     * Branches are checked in order, so the E2E dev environment wins even when the user is signed
     * in. Otherwise, sign-in state chooses between the two remaining hosts.
     */
    fun getServerAddress(): String = when {
        DevModeService.getCurrentDevEnvironment() == DevEnvironment.E2E -> "e2e.service.example"
        AuthClient.isUserSignedIn() -> "secure.service.example"
        else -> "legacy.service.example"
    }

    /**
     * Read and written only under the object's monitor. It is true while one auth-error handling
     * run is in progress.
     */
    private var processingAuthError = false

    /**
     * Blocks the calling thread until handling finishes. If another thread is already handling an
     * auth error, this call returns at once without handling its own status code, so concurrent
     * failures collapse into one run.
     */
    fun handleAuthErrorResponseThreadSafe(requestUrl: String, responseStatusCode: Int) {
        // Check and set happen in one synchronized block, so two threads cannot both see false and
        // both proceed. The lock is released before the slow work, so other callers are not held
        // waiting.
        synchronized(this) {
            if (processingAuthError) {
                return
            }

            processingAuthError = true
        }

        // finally resets the flag even when handling throws; without it, every later auth error
        // would be ignored.
        try {
            runBlocking {
                handleAuthErrorResponse(requestUrl, responseStatusCode)
            }
        } finally {
            synchronized(this) {
                processingAuthError = false
            }
        }
    }

    /**
     * Only 401, 403 and 402 lead to any action, and other codes return immediately. 401 and 403
     * are logged and, for a signed-in user, trigger a capability refresh. 402 may show a dialog
     * and stops there.
     */
    internal suspend fun handleAuthErrorResponse(requestUrl: String, responseStatusCode: Int) {
        var isSignedIn: Boolean
        var currentUser: IdentityUser?

        when (responseStatusCode) {
            401, 403 -> {
                // In the invalid E2E state, only this error is logged; no user state is recorded
                // and no refresh is tried.
                if (DevModeService.isInInvalidE2EState()) {
                    WLog.error("You are using an E2E account but are not on the VPN! Your requests will all fail!")
                    return
                }

                isSignedIn = AuthClient.isUserSignedIn()
                currentUser = AuthClient.identityClient.getCurrentUser()
            }

            // 402 is handled entirely in this branch and never reaches the logging and refresh
            // steps below.
            402 -> {
                val activity = BrivaDorMobile.activity
                val fragment = (BrivaDorMobile.activity as? TSMNavigationController)?.getCurrentFragment()

                // The dialog is skipped when no current fragment is known or when the landing or
                // realm list screen is showing. A null activity, or one that is not a
                // TSMNavigationController, gives a null fragment.
                if (fragment != null && fragment !is LandingFragment && fragment !is RealmListFragment) {
                    // Dialog creation is posted to the activity's UI thread. Because of the safe
                    // call, nothing is posted when activity is null.
                    activity?.runOnUiThread {
                        val alertDialogHelper = AlertDialogHelper()

                        if (!alertDialogHelper.isDialogShowing) {
                            WLog.info("Showing 402 sync failure dialog from url: $requestUrl")
                            alertDialogHelper.createSyncFailureAlertDialog(activity, 402)
                        }
                    }
                }

                return
            }

            else -> return
        }

        // Records only the simple class name of the authorization state, so a state of class
        // SignedOut becomes "SignedOut". A null user or a null state becomes the string "null".
        val authState = currentUser?.authorizationState?.let { it::class.simpleName } ?: "null"

        val logParams = mapOf(
            "responseStatusCode" to responseStatusCode.toString(),
            "requestUrl" to requestUrl,
            "authState" to authState,
        )

        WLog.info("During 401 handling we recorded that the user is: $authState", logParams)

        // Users who are not signed in stop after the log line; only signed-in users cause a
        // capability refresh.
        if (!isSignedIn){
            return
        }

        WLog.info("AuthError: $responseStatusCode received and triggering a call to refresh capabilities", logParams)
        // runBlocking waits for the refresh to finish before its result is checked, so this method
        // does not return until the refresh completes.
        val refreshResult = runBlocking { CapabilityService.refreshCapabilities() }

        // A non-empty removed set is logged with the same parameters. When nothing was removed,
        // the method ends without logging.
        if (refreshResult.removed.isNotEmpty()) {
            WLog.info("Received a $responseStatusCode and capabilities were removed", logParams)
            return
        }
    }

    /**
     * The base URL is https, then the host from getServerAddress, then /api/v1/. Retrofit rejects
     * a base URL without the trailing slash, and the slash lets relative endpoint paths resolve
     * under it.
     */
    private fun createRetrofit(): Retrofit = Retrofit.Builder()
        .baseUrl("https://${getServerAddress()}/api/v1/")
        .client(createOkHttpClient())
        .addConverterFactory(MoshiMoshiConverterFactory)
        .build()

    /**
     * Connect and read timeouts are 60,000 ms, or 60 seconds each. Application interceptors run in
     * the order added, so the URL and auth interceptors see the request first, and the server-time
     * lambda sees the response only after the timeout, abort and retry interceptors below it have
     * run. The logging interceptor is a network interceptor, so it sees each actual network
     * exchange. Pretty printing is on only when the local config value is exactly true; null or
     * false turn it off.
     */
    private fun createOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(Duration.ofMillis(60_000))
        .readTimeout(Duration.ofMillis(60_000))
        .addInterceptor(RequestUrlInterceptor())
        .addInterceptor(IntuitAuthNetworkInterceptor())
        .addInterceptor { chain ->
            // Remember the server's clock from each response
            val response = chain.proceed(chain.request())
            // getDate returns null when the header is absent or cannot be parsed, and
            // lastServerTime then keeps its previous value. Otherwise the Date is converted
            // through its epoch milliseconds.
            response.headers.getDate("Date")?.let { lastServerTime = Instant.fromEpochMilliseconds(it.time) }
            response
        }
        .addInterceptor(TimeoutInterceptor())
        .addInterceptor(AbortRequestInterceptor())
        .addInterceptor(RetryInterceptor())
        .addNetworkInterceptor(
            LoggingInterceptor(
                LocalDevelopmentConfig.readBoolean("network_pretty_print") == true,
            )
        )
        .build()
}
