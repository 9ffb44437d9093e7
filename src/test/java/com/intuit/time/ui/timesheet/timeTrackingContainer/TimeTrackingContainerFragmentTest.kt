package com.intuit.time.ui.timesheet.timeTrackingContainer

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import com.brivador.stub.server.StubServers
import com.intuit.time.R
import com.intuit.workforcekmm.time.timeTracking.data.repository.TimeTestSandbox
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The newer time card screen opens on its first page, the time clock, for the signed-in worker who
 * is off the clock. Hosted as TimeTrackingIntegrationFragment hosts it (a new fragment, committed
 * now), in a plain activity: that host is a BrivaDorFragment, which needs the app's Application.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TimeTrackingContainerFragmentTest {

    @Before
    fun setUp() = TimeTestSandbox.start()

    @After
    fun tearDown() = StubServers.stop()

    @Test
    fun opensOnTheTimeClockPage() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = TimeTrackingContainerFragment()
        activity.supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment)
            .commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val descriptions = descriptionsIn(fragment.requireView())
        assertTrue(descriptions.toString(), activity.getString(R.string.content_desc_timesheet_clock_in_button) in descriptions)
    }

    private fun descriptionsIn(view: View): List<String> = when (view) {
        is ViewRootForTest -> collect(view.semanticsOwner.unmergedRootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { descriptionsIn(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun collect(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() + node.children.flatMap { collect(it) }
}
