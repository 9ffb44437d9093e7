package com.brivador.android.rtb.modules.trackTime

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.rtb.modules.SignedInSeed
import com.brivador.android.rtb.modules.SignedInSeed.all
import com.brivador.android.rtb.modules.SignedInSeed.nodes
import com.brivador.android.rtb.modules.SignedInSeed.signIn
import com.brivador.android.rtb.modules.SignedInSeed.texts
import com.brivador.android.rtb.modules.SignedInSeed.waitUntil
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.jobcodeList.BetterJobcodeListFragment
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.timesheet.TimesheetDao
import com.brivador.android.rtb.modules.timesheet.isBreakTimesheet
import com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel.UserClockState
import com.brivador.android.rtb.modules.trackTime.timesheetSelection.TimesheetSelectionActionSheet
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Clock in / clock out and taking and ending a break through the track-time screen in the app's modal host, signed in
 * as the seed account; results are read back from the local database. The company has one regular job code (so clock-in
 * needs no pick) and one break job code; the clock-in through the job selection sheet has the seed's three job codes.
 */
@RunWith(RobolectricTestRunner::class)
class TrackTimeJobsTest {

    private fun signInWithOneJobcode() {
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
    fun end() {
        SignedInSeed.endTest()
        // What the ended screens posted runs (Compose's UI dispatcher among it): left queued, Robolectric's reset dropped it and
        // the job code list of a later test in this class never showed its job codes.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun clockInThenClockOut() {
        signInWithOneJobcode()
        val fragment = openTrackTime()
        fragment.tap(R.id.track_time_fragment_clock_in_button)
        assertTrue(waitUntil { TimesheetDao.getActiveTimesheet() != null })
        val shift = TimesheetDao.getActiveTimesheet()!!
        assertEquals("Baking", JobcodeDao.findById(shift.jobcodeId)?.name)
        assertTrue(waitUntil { fragment.model.clockState.value == UserClockState.ON_THE_CLOCK })
        // On the clock the screen offers clock out, not clock in.
        assertTrue(waitUntil { fragment.shows(R.id.tri_state_button_container) && !fragment.shows(R.id.track_time_fragment_clock_in_container) })
        assertTrue(!fragment.shows(R.id.track_time_fragment_end_break_button))

        fragment.tap(R.id.clockOutButton)
        assertTrue(waitUntil { TimesheetDao.getActiveTimesheet() == null })
        assertNotNull(TimesheetDao.findById(shift.localId)!!.end)
    }

    @Test
    fun takeABreakThenEndIt() {
        signInWithOneJobcode()
        val fragment = openTrackTime()
        fragment.tap(R.id.track_time_fragment_clock_in_button)
        assertTrue(waitUntil { fragment.model.clockState.value == UserClockState.ON_THE_CLOCK })
        val shift = TimesheetDao.getActiveTimesheet()!!

        fragment.tap(R.id.takeBreakButton)
        assertTrue(waitUntil { TimesheetDao.getActiveTimesheet()?.isBreakTimesheet() == true })
        assertEquals("Lunch", JobcodeDao.findById(TimesheetDao.getActiveTimesheet()!!.jobcodeId)?.name)
        assertNotNull(TimesheetDao.findById(shift.localId)!!.end)
        // On a break only the end-break button shows, with its label.
        assertTrue(waitUntil { fragment.shows(R.id.track_time_fragment_end_break_button) && !fragment.shows(R.id.tri_state_button_container) })
        assertEquals(fragment.getString(R.string.activity_on_break_end_break_label),
            fragment.requireView().findViewById<TextView>(R.id.track_time_fragment_end_break_button).text.toString())

        fragment.tap(R.id.track_time_fragment_end_break_button)
        assertTrue(waitUntil { TimesheetDao.getActiveTimesheet()?.isBreakTimesheet() == false })
        assertTrue(waitUntil { !fragment.shows(R.id.track_time_fragment_end_break_button) && fragment.shows(R.id.tri_state_button_container) })
        assertEquals(shift.jobcodeId, TimesheetDao.getActiveTimesheet()!!.jobcodeId)
    }

    @Test
    fun clockInWithAJobcodePickedFromTheSelectionSheet() {
        signIn()
        val fragment = openTrackTime()
        fragment.tap(R.id.track_time_fragment_clock_in_button)
        assertTrue(waitUntil { fragment.parentFragmentManager.fragments.any { it is TimesheetSelectionActionSheet } })
        val sheet = fragment.parentFragmentManager.fragments.filterIsInstance<TimesheetSelectionActionSheet>().single()
        val rows = sheet.requireView().findViewById<RecyclerView>(R.id.action_sheet_recycler_view)
        // The title and the row that opens the job code list are both laid out in the sheet.
        assertEquals(2, rows.childCount)
        val somethingElse = rows.getChildAt(1)
        assertEquals(fragment.getString(R.string.track_time_bottom_sheet_selections_something_else),
            somethingElse.findViewById<TextView>(R.id.generic_action_sheet_action_title).text)
        somethingElse.performClick()

        val host = fragment.requireActivity() as TSMModalActivity
        assertTrue(waitUntil { host.currentFragment is BetterJobcodeListFragment })
        val list = host.currentFragment!!
        assertTrue(waitUntil { "Baking" in texts(list) })
        nodes(list)
            .first { SemanticsActions.OnClick in it.config && all(it).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == "Baking" } } }
            .config[SemanticsActions.OnClick].action!!()
        assertTrue(waitUntil { TimesheetDao.getActiveTimesheet() != null })
        assertEquals("Baking", JobcodeDao.findById(TimesheetDao.getActiveTimesheet()!!.jobcodeId)?.name)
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

    private fun TrackTimeFragment.shows(id: Int) = requireView().findViewById<View>(id)!!.visibility == View.VISIBLE

    private fun TrackTimeFragment.tap(id: Int) {
        Thread.sleep(1100) // the screen's buttons take one tap a second
        requireView().findViewById<View>(id)!!.performClick()
    }
}
