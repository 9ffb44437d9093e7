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
 * Who's working, the home-screen widgets, timesheet flags and the crew clock-in, signed in as the
 * seed account (Ada, admin). The seed as edited here: one job code (Baking), Ben on the clock on it for an hour,
 * and a finished timesheet of Ada's today that a left-geofence flag is mapped to.
 */
@RunWith(RobolectricTestRunner::class)
class TeamJobsTest {

    @Before
    fun signInWithBenOnTheClock() = seedBenOnTheClock()

    @After
    fun end() = endWithWidgets()

    @Test
    fun whosWorkingListsWhoIsOnTheClockAndOnWhat() {
        val activity = open(WhosWorkingTabViewFragment::class.java.name)
        assertTrue(waitUntil { texts(activity.window.decorView).any { "Ben Rye" in it } })
        val texts = texts(activity.window.decorView)
        assertTrue(texts.toString(), texts.contains("Baking"))
    }

    @Test
    fun whosWorkingWidgetListsWhoIsOnTheClock() {
        val app = RuntimeEnvironment.getApplication()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(WhosWorkingWidget::class.java, R.layout.whos_working_widget)
        val list = { widgets.getViewFor(id).findViewById<ListView>(R.id.whosWorkingWidgetList) }
        // other providers' updates may redraw the widget meanwhile; it ends on the loaded list
        assertTrue(waitUntil { list()?.visibility == View.VISIBLE && (list()!!.adapter?.count ?: 0) > 0 })
        val row = list()!!.adapter.getView(0, null, list())
        assertEquals("Ben Rye", row.findViewById<TextView>(R.id.whosWorkingWidgetUsername).text.toString())
        assertEquals("Baking", row.findViewById<TextView>(R.id.whosWorkingWidgetJobCode).text.toString())
        // the row's tap target, which the factory hands the fill-in intent for the list's tap template
        assertNotNull(row.findViewById<View>(R.id.whosWorkingWidgetLayout))
    }

    @Test
    fun aPointOffTheJobSiteOnTheClockFlagsTheShift() {
        // Ada on the clock on Baking, whose Bakery site has the seed's geofence; her device reports a point a kilometre up the road.
        val ada = TimeDatabase.userDao.getLocalIdForApiId(1001L)!!
        assertTrue(TimesheetService.clockIn(ada, JobcodeDao.findByNameAndParentId("Baking", 0)))
        val away = Location("fused").apply { latitude = 43.6667; longitude = -70.2569; accuracy = 8f; time = System.currentTimeMillis() }
        LocationBroadcastReceiver().onLocationPoint(RuntimeEnvironment.getApplication(), away, LocationSource.Background, null)
        val shift = TimesheetDao.getActiveTimesheet(ada)!!
        assertNotNull(FlagsDao.findFlagFromTimesheet(shift, FlagType.LEFT_GEOFENCE))
        assertEquals(2, FlagsDao.getTimesheetFlagsForThisPayPeriod().size)
    }

    @Test
    fun crewClockInPutsEveryoneSelectedOnTheClock() {
        val ada = TimeDatabase.userDao.getLocalIdForApiId(1001L)!!
        val ben = TimeDatabase.userDao.getLocalIdForApiId(1002L)!!
        val intent = Intent(RuntimeEnvironment.getApplication(), TSMModalActivity::class.java)
            .putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, CrewClockInFragment::class.java.name)
            .putExtra("userIds", intArrayOf(ada, ben))
        val activity = SignedInSeed.openScreen(TSMModalActivity::class.java, intent).get()
        shadowOf(Looper.getMainLooper()).idle()
        val bensShift = TimesheetDao.getActiveTimesheet(ben)!!

        // the job code as the job code picker hands it back
        val baking = BrivaDorJobcode(activity, JobcodeService.getIdsByType(JobcodeType.REGULAR).single())
        (activity.currentFragment as CrewClockInFragment).onFragmentResult(Bundle().apply { putParcelable("selectedJobcode", baking) })
        // the clock-in button, by its label
        val clockIn = activity.findViewById<TextView>(R.id.crewClockInButton)
        assertEquals(activity.getString(R.string.activity_crew_clock_in_clock_in_button_label), clockIn.text.toString())
        clockIn.performClick()
        assertTrue(waitUntil { TimesheetDao.getActiveTimesheet(ada) != null && TimesheetDao.getActiveTimesheet(ben)?.localId != bensShift.localId })
        assertNotNull(TimesheetDao.findById(bensShift.localId)!!.end)
        assertNotNull(TimeDatabase.crewMemberDao.getPreviouslyUsedCrewId(listOf(ada, ben)))
        assertTrue(activity.isFinishing)
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        /** Signs in the seed account with the seed as edited here (see the class); OverviewFlagsJobTest runs on it too. */
        fun seedBenOnTheClock() {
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

        fun endWithWidgets() {
            // The widget's fetches run on Dispatchers.IO, bound to no test: they end here as with the process,
            // before the stubs and the signed-in user go (a fetch left running meets the next test's sign-in).
            waitUntil { !widgetFetchRunning() }
            LocationManager.shutdownEngine() // the engine a clock-in on the seed's location add-on starts, as LocationJobsTest ends it
            SignedInSeed.endTest()
        }

        fun open(fragmentClass: String): TSMModalActivity {
            val intent = Intent(RuntimeEnvironment.getApplication(), TSMModalActivity::class.java)
                .putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, fragmentClass)
            return SignedInSeed.openScreen(TSMModalActivity::class.java, intent).get().also { shadowOf(Looper.getMainLooper()).idle() }
        }

        private fun widgetFetchRunning() = Thread.getAllStackTraces().values.any { trace ->
            trace.any { it.className.startsWith(WhosWorkingWidget::class.java.name) }
        }
    }
}
