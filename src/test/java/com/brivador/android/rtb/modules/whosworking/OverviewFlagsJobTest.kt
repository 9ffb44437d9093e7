package com.brivador.android.rtb.modules.whosworking

import android.location.Location
import android.widget.TextView
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.overview.OverviewFlagsFragment
import com.brivador.android.rtb.modules.SignedInSeed
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.flags.FlagsDao
import com.brivador.android.rtb.modules.flags.FlagsService
import com.brivador.android.rtb.modules.flags.FlagType
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.location.BrivaDorLocation
import com.brivador.android.rtb.modules.location.LocationMappingDao
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.rtb.modules.timesheet.TimesheetDao
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.utils.toGeolocation
import com.brivador.stub.server.StubServers
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Timesheet flags, in a class of its own: after TeamJobsTest's other tests in the same JVM its sign-in waited past
 * two minutes (a fault not yet found). Signed in as the seed account (Ada, admin), on TeamJobsTest's seed and
 * screen opening (its companion): Ada's finished timesheet of today with a left-geofence flag mapped to it.
 */
@RunWith(RobolectricTestRunner::class)
class OverviewFlagsJobTest {

    @Before
    fun signInWithBenOnTheClock() = TeamJobsTest.seedBenOnTheClock()

    @After
    fun end() = TeamJobsTest.endWithWidgets()

    @Test
    fun overviewFlagsCardCountsTheFlaggedTimesheet() {
        assertEquals(1, FlagsDao.getTimesheetFlagsForThisPayPeriod().size)
        val activity = TeamJobsTest.open(OverviewFlagsFragment::class.java.name)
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

    @Test
    fun aPointOffTheJobSiteIsNotFlaggedWhileMobileFlagCalculationIsOff() {
        // Ada on the clock on Baking with the location add-on on but the flags left to the web; her point is a kilometre up the road
        val ada = TimeDatabase.userDao.getLocalIdForApiId(1001L)!!
        SettingService.set(ada, "location_aware", "installed", "1")
        SettingService.set(ada, "location_aware", "mobile_flag_calculation", "0")
        assertTrue(TimesheetService.clockIn(ada, JobcodeDao.findByNameAndParentId("Baking", 0)))
        val shift = TimesheetDao.getActiveTimesheet(ada)!!
        val away = Location("fused").apply { latitude = 43.6667; longitude = -70.2569; accuracy = 8f; time = System.currentTimeMillis() }
        runBlocking { FlagsService.processAndFlagLocation(away.toGeolocation(), shift) }
        assertNull(FlagsDao.findFlagFromTimesheet(shift, FlagType.LEFT_GEOFENCE))
    }

    @Test
    fun aPointAtTheJobsSecondSiteLeavesTheShiftUnflaggedOnRecalculation() {
        // Baking gets a second site a kilometre up the road from its Bakery site; Ada, on the clock on Baking, is there
        val ada = TimeDatabase.userDao.getLocalIdForApiId(1001L)!!
        SettingService.set(ada, "location_aware", "installed", "1")
        SettingService.set(ada, "location_aware", "mobile_flag_calculation", "1")
        val baking = JobcodeDao.findByNameAndParentId("Baking", 0)!!
        val bakery = JobcodeService.getLocations(baking)!!.single()
        val upTheRoad = BrivaDorLocation(bakery.context, bakery).apply { setBrivadorId(0); setLocalId(0); setLatitude(43.6667); setMTime(Date()) }
        upTheRoad.save()
        LocationMappingDao.createLocationMappingsForJobcode(upTheRoad, baking)
        assertTrue(TimesheetService.clockIn(ada, baking))
        val there = Location("fused").apply { latitude = 43.6667; longitude = -70.2569; accuracy = 8f; time = System.currentTimeMillis() }
        TimeDatabase.geolocationDao.save(there.toGeolocation())
        val shift = TimesheetDao.getActiveTimesheet(ada)!!
        FlagsService.recalculateFlagsForTimesheet(shift)
        assertNull(FlagsDao.findFlagFromTimesheet(shift, FlagType.LEFT_GEOFENCE))
    }
}
