package com.brivador.android.rtb.modules

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.work.Configuration
import androidx.work.WorkManager
import android.view.ViewGroup
import android.widget.TextView
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.auth.AuthLogger
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.intuit.appShell.AppShellContextDelegate
import com.brivador.android.modules.intuit.appShell.AppUpdateService
import com.brivador.android.modules.intuit.appShell.QBTAuthenticationDelegate
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.realm.RealmService
import com.brivador.android.rtb.modules.jobcodeList.ManageJobcodeListFragment
import com.brivador.android.rtb.modules.schedule.ScheduleFragment
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncOperations
import com.brivador.android.rtb.modules.timeOffRequests.TimeOffRequestsOverviewFragment
import com.brivador.android.utils.AppBuildConfig
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.intuit.identity.IdentityLogLevel
import com.intuit.identity.internal.IdentityLibrary
import com.intuit.uxfabric.appupdate.AppUpdateManager
import com.intuit.uxfabric.remoteconfig.RemoteConfigurationDelegate
import com.intuit.uxfabric.remoteconfig.configuration.RemoteConfigurationServiceConfig
import com.intuit.uxfabric.utils.EnvironmentType
import com.intuit.uxfabric.utils.config.AppConfig
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.util.MemoryAndroidKeyStore
import com.brivador.android.rtb.modules.SignedInSeed
import com.brivador.android.rtb.modules.SignedInSeed.signIn
import java.nio.file.Files
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Job codes, the schedule and time off: for the seed account (Ada, admin of Harbor Lane Bakery) signed in as the
 * landing screen signs a user in, with the first sync done against the servers' stand-ins, the job
 * code, schedule and time-off screens open in the app's modal host and show the data.
 */
@RunWith(RobolectricTestRunner::class)
class FeatureScreensTest {

    @After
    fun end() = SignedInSeed.endTest()

    @Test
    fun jobcodeListShowsTheCompanysJobcodes() {
        signIn()
        val texts = open(ManageJobcodeListFragment::class.java.name) { it.containsAll(listOf("Baking", "Deliveries", "Cleaning")) }
        assertTrue(texts.toString(), texts.containsAll(listOf("Baking", "Deliveries", "Cleaning")))
    }

    @Test
    fun scheduleShowsTheSignedInUsersShift() {
        val tomorrow = LocalDate.now(ZoneOffset.UTC).plusDays(1)
        signIn { seed ->
            seed.entities("schedule_events").add(JsonParser.parseString(
                """{"id": 4102, "schedule_calendar_id": 4001, "start": "${tomorrow}T13:00:00+00:00", "end": "${tomorrow}T21:00:00+00:00",
                   "all_day": false, "user_id": 1001, "unassigned": false, "assigned_user_ids": "1001", "jobcode_id": 3002,
                   "active": true, "draft": false, "timezone": "America/New_York", "title": "Harbor deliveries", "notes": "",
                   "location": "", "color": "#2196F3", "last_modified": "2026-01-05T09:00:00+00:00",
                   "created": "2026-01-05T09:00:00+00:00", "customfields": {}}"""
            ))
        }
        val texts = open(ScheduleFragment::class.java.name) { texts -> texts.any { "Harbor deliveries" in it } }
        assertTrue(texts.toString(), texts.any { "Harbor deliveries" in it })
    }

    @Test
    fun timeOffShowsTheUsersRequest() {
        val day = LocalDate.now(ZoneOffset.UTC).plusDays(7)
        signIn { seed ->
            seed.entities("jobcodes").add(JsonParser.parseString(
                """{"id": 3004, "parent_id": 0, "assigned_to_all": true, "billable": false, "active": true, "type": "pto",
                   "project_id": 0, "geofence_config_id": null, "has_children": false, "billable_rate": 0, "short_code": "",
                   "name": "Vacation", "last_modified": "2026-01-05T09:00:00+00:00", "created": "2026-01-05T09:00:00+00:00",
                   "required_customfields": [], "locations": [], "connect_with_quickbooks": false}"""
            ))
            seed.entities("jobcode_assignments").add(JsonParser.parseString(
                """{"id": 3104, "user_id": 0, "jobcode_id": 3004, "active": true, "last_modified": "2026-01-05T09:00:00+00:00",
                   "created": "2026-01-05T09:00:00+00:00"}"""
            ))
            seed.entities("time_off_request_entries").add(JsonParser.parseString(
                """{"id": 6201, "time_off_request_id": 6101, "status": "pending", "approver_user_id": 0, "entry_method": "manual",
                   "date": "$day", "start_time": "${day}T00:00:00+00:00", "end_time": "${day}T08:00:00+00:00", "duration": 28800,
                   "jobcode_id": 3004, "active": true, "user_id": 1001, "last_modified": "2026-01-05T09:00:00+00:00",
                   "created": "2026-01-05T09:00:00+00:00"}"""
            ))
            seed.entities("time_off_requests").add(JsonParser.parseString(
                """{"id": 6101, "user_id": 1001, "jobcode_id": 3004, "status": "pending", "start_date": "$day", "end_date": "$day",
                   "all_entries_locked": false, "total_duration": 28800, "active": true, "time_off_request_entries": [6201],
                   "time_off_request_notes": [], "last_modified": "2026-01-05T09:00:00+00:00", "created": "2026-01-05T09:00:00+00:00"}"""
            ))
        }
        val texts = open(TimeOffRequestsOverviewFragment::class.java.name) { texts -> texts.any { "Vacation" in it } }
        assertTrue(texts.toString(), texts.any { "Vacation" in it })
    }

    private fun JsonObject.entities(name: String) =
        getAsJsonObject("entities").let { if (it.has(name)) it.getAsJsonArray(name) else com.google.gson.JsonArray().also { a -> it.add(name, a) } }

    /** Opens [fragmentClass] in the app's modal host and gives the texts shown once [shows] holds (at most 20 s). */
    private fun open(fragmentClass: String, shows: (List<String>) -> Boolean): List<String> {
        val intent = Intent(RuntimeEnvironment.getApplication(), TSMModalActivity::class.java)
            .putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, fragmentClass)
        val controller = Robolectric.buildActivity(TSMModalActivity::class.java, intent).setup()
        try {
            var texts = emptyList<String>()
            val deadline = System.currentTimeMillis() + 20_000
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                texts = textsIn(controller.get().window.decorView)
                if (shows(texts)) break
                Thread.sleep(200)
            }
            return texts
        } finally {
            // closed as the user leaves it, so it takes no broadcasts of the next test's sync
            controller.pause().stop().destroy()
        }
    }

    private fun textsIn(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { textsIn(view.getChildAt(it)) }
        else -> emptyList()
    }
}
