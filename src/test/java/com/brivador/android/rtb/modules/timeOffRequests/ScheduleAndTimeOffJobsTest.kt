package com.brivador.android.rtb.modules.timeOffRequests

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.SplashActivity
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.TSMTabBarController
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.rtb.modules.SignedInSeed
import com.brivador.android.rtb.modules.SignedInSeed.signIn
import com.brivador.android.rtb.modules.SignedInSeed.waitUntil
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncOperations
import com.brivador.android.rtb.modules.timeOffRequests.model.TimeOffTotalsViewModel
import com.brivador.android.modules.capabilities.CapabilityService
import kotlinx.coroutines.runBlocking
import com.brivador.android.rtb.modules.jobcode.JobcodeLocationCoordinator
import com.brivador.android.rtb.modules.jobcodeList.ManageJobcodeListFragment
import com.brivador.android.rtb.modules.schedule.ScheduleEventDetailsMainFragment
import com.brivador.android.rtb.modules.schedule.ScheduleFragment
import com.brivador.stub.server.StubServers
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDate
import java.time.ZoneOffset
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Requesting time off, creating a job code as admin, opening a shift's details and the QR-code clock-in's VIEW links,
 * for the seed account (Ada, admin) signed in through [signIn]; what the screens send is read back from the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ScheduleAndTimeOffJobsTest {


    @After
    fun end() = SignedInSeed.endTest()

    @Test
    fun requestADayOffIsSentToTheServer() {
        signIn { seed ->
            seed.entities("jobcodes").add(json(
                """{"id": 3004, "parent_id": 0, "assigned_to_all": true, "billable": false, "active": true, "type": "pto", "project_id": 0,
                   "has_children": false, "billable_rate": 0, "short_code": "", "name": "Vacation", "last_modified": "2026-01-05T09:00:00+00:00",
                   "created": "2026-01-05T09:00:00+00:00", "required_customfields": [], "locations": [], "connect_with_quickbooks": false}"""))
            seed.entities("jobcode_assignments").add(json(
                """{"id": 3104, "user_id": 0, "jobcode_id": 3004, "active": true, "last_modified": "2026-01-05T09:00:00+00:00", "created": "2026-01-05T09:00:00+00:00"}"""))
        }
        val modal = open(TimeOffRequestsSelectTimeOffTypeListFragment::class.java.name)
        tapText(modal, "Vacation")
        assertTrue(waitUntil { modal.currentFragment is TimeOffRequestsCreateRequestFragment && modal.currentFragment!!.view != null })
        val days = modal.currentFragment!!.requireView().findViewById<RecyclerView>(R.id.timeOffRequestsCreateRequestRequestDetails)
        assertTrue(waitUntil { days.childCount > 0 })
        days.getChildAt(days.childCount - 1).performClick() // the "add a day" row: today, a regular day's hours
        modal.currentFragment!!.requireView().findViewById<View>(R.id.timeOffRequestsCreateRequestSubmitButton).performClick()
        assertTrue(waitUntil { StubServers.store().all("time_off_requests").size() > 0 })
        val request = StubServers.store().all("time_off_requests").single().asJsonObject
        assertEquals(1001, request["user_id"].asInt)
        assertEquals(3004, request["jobcode_id"].asInt)
        assertEquals(1, request.getAsJsonArray("time_off_request_entries").size())
    }

    @Test
    fun aRequestScreenOpenedWithoutATimeOffTypeStaysUp() {
        signIn()
        val modal = open(TimeOffRequestsCreateRequestFragment::class.java.name)
        assertTrue(modal.currentFragment is TimeOffRequestsCreateRequestFragment)
    }

    @Test
    fun createAJobcodeIsSentToTheServer() {
        signIn()
        val list = open(ManageJobcodeListFragment::class.java.name)
        list.findViewById<View>(R.id.toolbar_addIcon).performClick()
        val create = shadowOf(list).nextStartedActivity
        assertEquals(JobcodeLocationCoordinator::class.java.name, create.component!!.className)
        val editor = build(JobcodeLocationCoordinator::class.java, create)
        shadowOf(Looper.getMainLooper()).idle()
        editor.findViewById<EditText>(R.id.manageJobNameInput).setText("Catering")
        editor.findViewById<View>(R.id.manangeJobSave).performClick()
        assertTrue(waitUntil { StubServers.store().all("jobcodes").any { it.asJsonObject["name"].asString == "Catering" } })
        assertTrue(waitUntil { editor.isFinishing })
    }

    @Test
    fun openAShiftsDetails() {
        val tomorrow = LocalDate.now(ZoneOffset.UTC).plusDays(1)
        signIn { seed ->
            seed.entities("schedule_events").add(json(
                """{"id": 4102, "schedule_calendar_id": 4001, "start": "${tomorrow}T13:00:00+00:00", "end": "${tomorrow}T21:00:00+00:00",
                   "all_day": false, "user_id": 1001, "unassigned": false, "assigned_user_ids": "1001", "jobcode_id": 3002, "active": true,
                   "draft": false, "timezone": "America/New_York", "title": "Harbor deliveries", "notes": "",
                   "location": "", "color": "#2196F3", "last_modified": "2026-01-05T09:00:00+00:00", "created": "2026-01-05T09:00:00+00:00",
                   "customfields": {}}"""))
        }
        val modal = open(ScheduleFragment::class.java.name)
        assertTrue(waitUntil { texts(modal.window.decorView).any { "Harbor deliveries" in it } })
        tapText(modal, "Harbor deliveries")
        assertTrue(waitUntil { modal.currentFragment is ScheduleEventDetailsMainFragment })
        // the shift's details (title, times) shown in the screen's child fragment
        val shown = { texts(modal.currentFragment!!.childFragmentManager.findFragmentById(R.id.scheduleEventDetailFragment)!!.requireView()) }
        assertTrue(shown().toString(), waitUntil { shown().any { "Harbor deliveries" in it } && shown().any { modal.getString(R.string.en_dash_string) in it } })
    }

    @Test
    fun timeOffShowsTheSeedsTypesAndBalances() {
        signIn()
        val modal = open(TimeOffRequestsOverviewFragment::class.java.name)
        val shown = { texts(modal.window.decorView) }
        assertTrue(shown().toString(), waitUntil { shown().containsAll(listOf("Vacation", "Time leading zero 16 0", "Sick leave", "Time leading zero 8 0")) })
        assertEquals(null, ShadowDialog.getLatestDialog()) // no "Something went wrong"
    }

    @Test
    fun ptoSettingsAfterOneForAnUnknownJobcodeAreStillRead() {
        signIn()
        val payload = """{"user_id": 1001, "jobcodes": {"9999": ${ptoSetting(9999)}, "3004": ${ptoSetting(3004)}}}"""
        assertEquals(1, BrivaDorUserPTOSetting.upsert(RuntimeEnvironment.getApplication(), payload, true)?.size)
    }

    @Test
    fun theTimeOffCardHidesWhenItsBalancesFailToLoad() {
        signIn()
        BrivaDorUserPTOSetting(RuntimeEnvironment.getApplication(), 1001, ptoSetting(3004)).save() // Vacation accrues: the card shows
        BrivaDorUserTimeoffBalance.resetAll()
        StubServers.stop() // the balance request fails
        val card = TimeOffTotalsViewModel()
        SignedInSeed.offMainThread { runBlocking { card.initialize() } }
        assertEquals(false, card.hasTimeoff.value)
    }

    @Test
    fun linksOpenTheSplashScreenAndAQrClockInLinkRoutesToTheTimeCard() {
        val app = RuntimeEnvironment.getApplication()
        for (link in listOf("intubrivador-android-asset://oauth2.identity.example/x", "https://secure.service.example/mobile/qrCodeClockIn?jobcode_id=3001")) {
            val view = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
            assertEquals(link, SplashActivity::class.java.name, app.packageManager.resolveActivity(view, 0)?.activityInfo?.name)
        }
        signIn()
        // the company's products as the capability refresh finds them on the signed-in realm, loaded (time's load starts a first sync)
        SignedInSeed.offMainThread {
            runBlocking { CapabilityService.refreshCapabilities(); CapabilityService.loadCapabilities(false) }
            SyncOperations.syncDownFirstSyncBlocking()
        }
        val qr = Intent(Intent.ACTION_VIEW, Uri.parse("https://secure.service.example/mobile/qrCodeClockIn?jobcode_id=3001"))
        val splash = build(SplashActivity::class.java, qr)
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(TSMTabBarController::class.java.name, next.component!!.className)
        assertEquals(TabConfiguration.Tabs.TrackTime.name, next.getStringExtra("navigateToTabClass"))
    }

    private fun json(text: String) = JsonParser.parseString(text)

    /** An accruing PTO setting for the job code with API id [jobcode], as the API sends it. */
    private fun ptoSetting(jobcode: Int) =
        """{"jobcode_id": $jobcode, "accrual_type": "hourly", "negative_balance": false, "active": true, "last_modified": "2026-01-05T09:00:00+00:00"}"""

    private fun JsonObject.entities(name: String): JsonArray =
        getAsJsonObject("entities").let { if (it.has(name)) it.getAsJsonArray(name) else JsonArray().also { a -> it.add(name, a) } }

    /** Opens [fragmentClass] in the app's modal host, as the screens that start it do. */
    private fun open(fragmentClass: String): TSMModalActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), TSMModalActivity::class.java)
            .putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, fragmentClass)
        return build(TSMModalActivity::class.java, intent)
    }

    private fun <T : Activity> build(type: Class<T>, intent: Intent): T =
        SignedInSeed.openScreen(type, intent).get()

    /** Taps the row (the nearest clickable parent, or a list row) showing [text] once it shows. */
    private fun tapText(activity: Activity, text: String) {
        var found: View? = null
        assertTrue(text, waitUntil { found = find(activity.window.decorView, text); found != null })
        var view: View = found!!
        while (true) {
            val parent = view.parent as? View ?: break
            if (view.isClickable) { view.performClick(); return }
            if (parent is ListView) { parent.performItemClick(view, parent.getPositionForView(view), 0); return }
            view = parent
        }
        error("nothing to tap for $text")
    }

    private fun find(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView -> view.takeIf { text in it.text.toString() }
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
