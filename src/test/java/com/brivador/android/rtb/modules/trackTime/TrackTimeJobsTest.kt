package com.brivador.android.rtb.modules.trackTime

import android.content.Intent
import android.os.Looper
import android.view.View
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.rtb.modules.SignedInSeed
import com.brivador.android.rtb.modules.SignedInSeed.signIn
import com.brivador.android.rtb.modules.SignedInSeed.waitUntil
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.timesheet.TimesheetDao
import com.brivador.android.rtb.modules.timesheet.isBreakTimesheet
import com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel.UserClockState
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Jobs 8 (clock in / clock out) and 10 (take and end a break) through the track-time screen in the app's modal host, signed in
 * as the seed account; results are read back from the local database. The company has one regular job code (so clock-in
 * needs no pick) and one break job code.
 */
@RunWith(RobolectricTestRunner::class)
class TrackTimeJobsTest {

    @Before
    fun signInWithOneJobcode() {
        signIn { seed ->
            val jobcodes = seed.getAsJsonObject("entities").getAsJsonArray("jobcodes")
            val baking = jobcodes[0].asJsonObject
            val lunch = JsonParser.parseString(baking.toString()).asJsonObject.apply {
                addProperty("id", 3004); addProperty("name", "Lunch"); addProperty("short_code", "LN"); addProperty("type", "unpaid_break")
            }
            while (jobcodes.size() > 0) jobcodes.remove(0)
            jobcodes.add(baking)
            jobcodes.add(lunch)
        }
    }

    @After
    fun end() = SignedInSeed.endTest()

    @Test
    fun clockInThenClockOut() {
        val fragment = openTrackTime()
        fragment.tap(R.id.track_time_fragment_clock_in_button)
        assertTrue(waitUntil { TimesheetDao.getActiveTimesheet() != null })
        val shift = TimesheetDao.getActiveTimesheet()!!
        assertEquals("Baking", JobcodeDao.findById(shift.jobcodeId)?.name)
        assertTrue(waitUntil { fragment.model.clockState.value == UserClockState.ON_THE_CLOCK })

        fragment.tap(R.id.clockOutButton)
        assertTrue(waitUntil { TimesheetDao.getActiveTimesheet() == null })
        assertNotNull(TimesheetDao.findById(shift.localId)!!.end)
    }

    @Test
    fun takeABreakThenEndIt() {
        val fragment = openTrackTime()
        fragment.tap(R.id.track_time_fragment_clock_in_button)
        assertTrue(waitUntil { fragment.model.clockState.value == UserClockState.ON_THE_CLOCK })
        val shift = TimesheetDao.getActiveTimesheet()!!

        fragment.tap(R.id.takeBreakButton)
        assertTrue(waitUntil { TimesheetDao.getActiveTimesheet()?.isBreakTimesheet() == true })
        assertEquals("Lunch", JobcodeDao.findById(TimesheetDao.getActiveTimesheet()!!.jobcodeId)?.name)
        assertNotNull(TimesheetDao.findById(shift.localId)!!.end)

        fragment.tap(R.id.track_time_fragment_end_break_button)
        assertTrue(waitUntil { TimesheetDao.getActiveTimesheet()?.isBreakTimesheet() == false })
        assertEquals(shift.jobcodeId, TimesheetDao.getActiveTimesheet()!!.jobcodeId)
    }

    private fun openTrackTime(): TrackTimeFragment {
        val intent = Intent(RuntimeEnvironment.getApplication(), TSMModalActivity::class.java)
            .putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, TrackTimeFragment::class.java.name)
        val fragment = SignedInSeed.openScreen(TSMModalActivity::class.java, intent).get().currentFragment as TrackTimeFragment
        assertTrue(waitUntil { fragment.model.clockState.value == UserClockState.OFF_THE_CLOCK })
        // The user has been offered location tracking (the company leaves it optional) before, so clock-in asks no more.
        PreferenceService.set("location_dialog_primed", true)
        return fragment
    }

    private fun TrackTimeFragment.tap(id: Int) {
        Thread.sleep(1100) // the screen's buttons take one tap a second
        requireView().findViewById<View>(id)!!.performClick()
    }
}
