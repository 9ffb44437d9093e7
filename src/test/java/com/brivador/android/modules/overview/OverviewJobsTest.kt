package com.brivador.android.modules.overview

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.fragment.app.FragmentFactory
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.components.OverviewCardViewModel
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.rtb.components.ipd.IPDFragment
import com.brivador.android.rtb.modules.SignedInSeed
import com.brivador.android.rtb.modules.SignedInSeed.signIn
import com.brivador.android.rtb.modules.approveTime.ApproveTimeListFragment
import com.brivador.android.rtb.modules.approveTime.HoursByTeamMemberOverviewCardContentViewModel
import com.brivador.android.rtb.modules.approveTime.HoursByTeamMemberTabType
import com.brivador.android.rtb.modules.mentions.MentionLayout
import com.brivador.android.rtb.modules.projects.ProjectsListFragment
import com.brivador.android.rtb.modules.projects.ProjectsTabsFragment
import com.brivador.android.rtb.modules.timesheetList.SubmitTimeListFragment
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.stub.server.StubServers
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The overview cards and submitting and approving time, signed in as the
 * seed account (Ada, admin) with a timesheet of 2 h 30 min today; each screen opens in the app's modal host.
 * Projects and their activity feed: the seed's project is listed, opens on its posts tab, shows its estimate report and
 * takes a post.
 */
@RunWith(RobolectricTestRunner::class)
class OverviewJobsTest {

    private val today = LocalDate.now(ZoneOffset.UTC)

    private fun signInWithShiftToday(edit: (JsonObject) -> Unit = {}) = signIn { seed ->
        seed.getAsJsonObject("entities").getAsJsonArray("timesheets").add(JsonParser.parseString(
            """{"id": 5101, "user_id": 1001, "jobcode_id": 3001, "type": "regular", "date": "$today", "start": "${today}T00:10:00+00:00",
               "end": "${today}T02:40:00+00:00", "duration": 9000, "on_the_clock": false, "locked": 0, "notes": "", "customfields": {},
               "attached_files": [], "start_tool": "", "end_tool": "", "created_by_user_id": 1001,
               "last_modified": "${today}T02:40:00+00:00", "created": "${today}T02:40:00+00:00"}"""
        ))
        edit(seed)
    }

    @After
    fun end() {
        SignedInSeed.endTest()
        idle() // what the ended screens posted runs: left queued, Robolectric's reset dropped it and Compose's UI dispatcher ran nothing more
    }

    @Test
    fun overviewShowsMyTotals() {
        signInWithShiftToday { seed ->
            // The seed's shift made Ada's and tomorrow's: the schedule card lists it (not sample events).
            seed.getAsJsonObject("entities").getAsJsonArray("schedule_events")[0].asJsonObject.apply {
                addProperty("user_id", 1001); addProperty("assigned_user_ids", "1001")
                addProperty("start", "${today.plusDays(1)}T14:00:00+00:00"); addProperty("end", "${today.plusDays(1)}T22:00:00+00:00")
            }
        }
        val overview = open(OverviewFragment::class.java.name)
        assertTrue(waitUntil { texts(overview).any { it.endsWith(" 2 30") } })
        assertTrue(waitUntil { "Morning bake" in composeTexts(overview) })
    }

    @Test
    fun payPeriodStartsOnItsFirstDayInSummerTime() {
        // A weekly pay period ending Saturday 4 July 2026, read in a zone then on daylight saving time.
        signIn { seed -> seed.getAsJsonObject("effective_settings").getAsJsonObject("general").addProperty("payroll_end_date", "2026-07-04") }
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            DateTimeHelper.reinstantiateInstance() // its formatters take the zone when made
            val helper = DateTimeHelper.getInstance()
            val sunday = helper.dateFromString("2026-07-05", DateTimeHelper.YYYY_MM_DD_FORMAT)
            assertEquals("2026-07-05", helper.stringFromDate(helper.getPayPeriodDate(sunday, true), DateTimeHelper.YYYY_MM_DD_FORMAT))
        } finally {
            TimeZone.setDefault(zone)
            DateTimeHelper.reinstantiateInstance()
        }
    }

    @Test
    fun submitThenApproveTime() {
        signInWithShiftToday()
        val submit = open(SubmitTimeListFragment::class.java.name)
        assertTrue(waitUntil { submit.get().findViewById<View>(R.id.toolbar_textIcon).isEnabled })
        submit.get().findViewById<View>(R.id.toolbar_textIcon).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(waitUntil { user(1001)["submitted_to"].asString > today.minusDays(1).toString() })

        val approve = open(ApproveTimeListFragment::class.java.name) { putExtra("canApproveTime", true) }
        assertTrue(waitUntil { texts(approve).any { "Ada" in it } && approve.get().findViewById<View>(R.id.toolbar_textIcon).isEnabled })
        approve.get().findViewById<View>(R.id.toolbar_textIcon).performClick()
        assertTrue(waitUntil { user(1001)["approved_to"].asString > "2025-12-31" })
    }

    @Test
    fun theHoursByTeamMemberCardStopsLoadingWhenItsReportFails() {
        signIn()
        val card = OverviewCardViewModel()
        StubServers.stop() // the payroll report's request fails
        SignedInSeed.offMainThread { runBlocking { HoursByTeamMemberOverviewCardContentViewModel(card).getHoursByTeamMember(HoursByTeamMemberTabType.Week) } }
        assertTrue(waitUntil { !card.isLoading.value })
    }

    /** The seed's project (Bakery refit, on its own jobcode, an estimate of 10 h), 3 h of it tracked. */
    private fun signInWithProject() = signIn { seed ->
        val at = "2026-01-05T09:00:00+00:00"
        seed.getAsJsonObject("entities").getAsJsonArray("timesheets").add(JsonParser.parseString(
            """{"id": 5102, "user_id": 1001, "jobcode_id": 3008, "type": "regular", "date": "$today", "start": "${today}T00:10:00+00:00",
               "end": "${today}T03:10:00+00:00", "duration": 10800, "on_the_clock": false, "locked": 0, "notes": "", "customfields": {},
               "attached_files": [], "start_tool": "", "end_tool": "", "created_by_user_id": 1001, "active": true,
               "last_modified": "$at", "created": "$at"}"""
        ))
    }

    private fun openProject(feed: Boolean) = open(ProjectsTabsFragment::class.java.name) {
        putExtra("projectId", 3201).putExtra("projectName", "Bakery refit").putExtra("goToActivityFeed", feed)
    }

    @Test
    fun projectsListListsTheProject() {
        signInWithProject()
        val list = open(ProjectsListFragment::class.java.name)
        assertTrue(waitUntil { "Bakery refit" in texts(list) })
        // reports/project_estimate gives the row its figures (10 h estimated, 3 h tracked), not the offline text.
        val left = list.get().getString(R.string.projects_detail_time_remaining_time_left, "7h\n")
        assertTrue(waitUntil { left in texts(list) })
    }

    @Test
    fun projectScreenOpens() {
        signInWithProject()
        val project = openProject(feed = true)
        // The overview and posts tabs come once the project is found locally (saved by the first sync).
        assertTrue(waitUntil { project.get().findViewById<TabLayout>(R.id.projectsTabLayout).tabCount == 2 })
    }

    @Test
    fun projectOverviewShowsTheEstimateReport() {
        signInWithProject()
        val project = openProject(feed = false).get()
        // reports/project_estimate_detail: 10 h estimated, 3 h tracked on the project's jobcode.
        val left = project.getString(R.string.projects_detail_time_remaining_time_left, "7h")
        assertTrue(waitUntil { project.findViewById<TextView>(R.id.fragment_project_detail_time_remaining_time_left)?.text?.toString() == left })
        assertEquals(project.getString(R.string.projects_detail_time_remaining_estimated, 10L),
            project.findViewById<TextView>(R.id.fragment_project_detail_time_remaining_estimated).text.toString())
    }

    @Test
    fun aPostReachesTheServerAndShowsInTheFeed() {
        signInWithProject()
        val project = openProject(feed = true)
        assertTrue(waitUntil { project.get().findViewById<View>(R.id.toolbar_addIcon)?.isShown == true })
        project.get().findViewById<View>(R.id.toolbar_addIcon).performClick()
        val request = shadowOf(project.get()).nextStartedActivityForResult
        val editor = SignedInSeed.openScreen(TSMModalActivity::class.java, request.intent).get()
        idle()
        editor.findViewById<MentionLayout>(R.id.projectsPostMentionsLayout).mentionEditText.setText("Tiles arrive Monday")
        editor.findViewById<View>(R.id.toolbar_textIcon).performClick()
        assertTrue(waitUntil { StubServers.store().all("project_notes").any { it.asJsonObject["note"].asString == "Tiles arrive Monday" } })
        assertTrue(waitUntil { editor.isFinishing })
        shadowOf(project.get()).receiveResult(request.intent, Activity.RESULT_OK, null)
        // The feed loads again and lists the post: its row as the list binds it.
        val list = project.get().findViewById<RecyclerView>(R.id.projectsActivityList)
        assertTrue(waitUntil { list.adapter?.itemCount == 1 })
        @Suppress("UNCHECKED_CAST") val rows = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val row = rows.createViewHolder(list, rows.getItemViewType(0)).also { rows.bindViewHolder(it, 0) }.itemView
        assertTrue(findAll(row).any { it is TextView && "Tiles arrive Monday" in it.text.toString() })
    }

    @Test
    fun theActivityFeedTipSheetIsRebuiltAfterARotation() {
        // As the fragment manager rebuilds the shown sheet when the device rotates or the process is restored.
        val sheet = FragmentFactory().instantiate(IPDFragment::class.java.classLoader!!, IPDFragment::class.java.name)
        assertTrue(sheet is IPDFragment)
    }

    private fun user(id: Long) = StubServers.store().row("users", id)

    private fun open(fragmentClass: String, extras: Intent.() -> Unit = {}): ActivityController<TSMModalActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), TSMModalActivity::class.java)
            .putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, fragmentClass).apply(extras)
        return SignedInSeed.openScreen(TSMModalActivity::class.java, intent)
    }

    private fun texts(controller: ActivityController<TSMModalActivity>) =
        findAll(controller.get().window.decorView).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    private fun composeTexts(controller: ActivityController<TSMModalActivity>) =
        findAll(controller.get().window.decorView).filterIsInstance<ViewRootForTest>()
            .flatMap { SignedInSeed.all(it.semanticsOwner.unmergedRootSemanticsNode).toList() }
            .flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }

    private fun findAll(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { findAll(view.getChildAt(it)) } else emptyList()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Turns the main looper (background work posts back to it) until [done] holds, at most 20 s. */
    private fun waitUntil(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            idle()
            if (runCatching(done).getOrDefault(false)) return true
            Thread.sleep(50)
        }
        return runCatching(done).getOrDefault(false)
    }
}
