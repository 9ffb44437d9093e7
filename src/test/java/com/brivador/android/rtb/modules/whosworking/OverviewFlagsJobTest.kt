package com.brivador.android.rtb.modules.whosworking

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.overview.OverviewFlagsFragment
import com.brivador.android.rtb.modules.SignedInSeed
import com.brivador.android.rtb.modules.SignedInSeed.signIn
import com.brivador.android.rtb.modules.SignedInSeed.waitUntil
import com.brivador.android.rtb.modules.crew.CrewClockInFragment
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.flags.FlagsDao
import com.brivador.android.rtb.modules.flags.FlagsService
import com.brivador.android.rtb.modules.flags.FlagType
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.location.LocationBroadcastReceiver
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.belreNia.locationprovider.LocationEngines.LocationSource
import com.belreNia.locationprovider.LocationManager
import android.location.Location
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.JobcodeType
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.rtb.modules.timesheet.TimesheetDao
import com.brivador.android.rtb.widget.whosWorkingWidget.WhosWorkingWidget
import com.brivador.stub.server.StubServers
import com.google.gson.JsonParser
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 14 (timesheet flags), in a class of its own: after TeamJobsTest's other tests in the same JVM its sign-in waited past
 * two minutes (a fault not yet found). Signed in as the seed account (Ada, admin), with TeamJobsTest's seed. The seed as edited here: one job code (Baking), Ben on the clock on it for an hour,
 * and a finished timesheet of Ada's today that a left-geofence flag is mapped to.
 */
@RunWith(RobolectricTestRunner::class)
class OverviewFlagsJobTest {

    @Before
    fun signInWithBenOnTheClock() {
        val now = OffsetDateTime.now(ZoneOffset.UTC).withNano(0)
        val iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx")
        fun at(hoursAgo: Long) = now.minusHours(hoursAgo).format(iso)
        signIn { seed ->
            val entities = seed.getAsJsonObject("entities")
            val jobcodes = entities.getAsJsonArray("jobcodes")
            while (jobcodes.size() > 1) jobcodes.remove(1)
            fun timesheet(id: Int, user: Int, start: String, end: String, onTheClock: Boolean) = JsonParser.parseString(
                """{"id": $id, "user_id": $user, "jobcode_id": 3001, "start": "$start", "end": "$end", "duration": 3600,
                   "date": "${now.toLocalDate()}", "type": "regular", "on_the_clock": $onTheClock, "locked": 0, "notes": "",
                   "customfields": "", "last_modified": "${at(0)}", "created": "$start"}"""
            )
            entities.getAsJsonArray("timesheets").apply {
                add(timesheet(5001, 1002, at(1), "", true))
                add(timesheet(5002, 1001, at(3), at(2), false))
            }
            entities.add("flags", JsonParser.parseString(
                """[{"id": 7001, "user_id": 1001, "active": true, "type": "left_geofence", "last_modified": "${at(0)}", "created": "${at(0)}"}]"""
            ))
            entities.add("flags_map", JsonParser.parseString(
                """[{"id": 7101, "user_id": 1001, "flag_id": 7001, "type": "timesheets", "type_id": 5002, "active": true,
                    "last_modified": "${at(0)}", "created": "${at(0)}"}]"""
            ))
        }
    }

    @After
    fun end() {
        // The widget's fetches run on Dispatchers.IO, bound to no test: they end here as with the process,
        // before the stubs and the signed-in user go (a fetch left running meets the next test's sign-in).
        waitUntil { !widgetFetchRunning() }
        LocationManager.shutdownEngine() // the engine a clock-in on the seed's location add-on starts, as LocationJobsTest ends it
        SignedInSeed.endTest()
    }

    @Test
    fun overviewFlagsCardCountsTheFlaggedTimesheet() {
        assertEquals(1, FlagsDao.getTimesheetFlagsForThisPayPeriod().size)
        val activity = open(OverviewFlagsFragment::class.java.name)
        val message = activity.findViewById<TextView>(R.id.overview_card_flags_message).text.toString()
        assertTrue(message, message.contains("1"))

        // Ada's edit of the flagged timesheet recalculates its flag (no point of it outside the Bakery site: it goes inactive), and syncs
        val ada = TimeDatabase.userDao.getLocalIdForApiId(1001L)!!
        SettingService.set(ada, "location_aware", "installed", "1")
        SettingService.set(ada, "location_aware", "mobile_flag_calculation", "1")
        FlagsService.recalculateFlagsForTimesheet(TimesheetDao.findByTsId(5002L)!!)
        SignedInSeed.offMainThread { SyncCoordinator.blockingSync(SyncSource.TIMESHEET_MODIFIED) }
        val flag = StubServers.store().all("flags").single().asJsonObject
        assertEquals(7001L, flag["id"].asLong)
        assertFalse(flag["active"].asBoolean)
    }

    private fun open(fragmentClass: String): TSMModalActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), TSMModalActivity::class.java)
            .putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, fragmentClass)
        return SignedInSeed.openScreen(TSMModalActivity::class.java, intent).get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun widgetFetchRunning() = Thread.getAllStackTraces().values.any { trace ->
        trace.any { it.className.startsWith(WhosWorkingWidget::class.java.name) }
    }
}
