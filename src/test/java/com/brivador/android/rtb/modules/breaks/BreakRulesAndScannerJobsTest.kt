package com.brivador.android.rtb.modules.breaks

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.rtb.modules.SignedInSeed
import com.brivador.android.rtb.modules.SignedInSeed.waitUntil
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.settings.GeneralSettingsFragment
import com.brivador.android.rtb.modules.settings.GeneralSettingsPreferencesFragment
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.timesheet.TimesheetDao
import com.brivador.android.rtb.modules.trackTime.TrackTimeFragment
import com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel.UserClockState
import com.brivador.android.rtb.modules.trackTime.timesheetSelection.TimesheetSelectionActionSheet
import com.brivador.android.utils.BarcodeScannerFragment
import com.brivador.stub.server.StubServers
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The break rules (admin) and the QR scanner, signed in as the seed account (Ada, an admin; the company has
 * the breaks and, for the scanner, the bar codes add-on) in the app's modal host.
 */
@RunWith(RobolectricTestRunner::class)
class BreakRulesAndScannerJobsTest {

    @After
    fun end() = SignedInSeed.endTest()

    @Test
    fun adminTurnsABreakRuleOff() {
        SignedInSeed.signIn()
        SignedInSeed.offMainThread { runBlocking { CapabilityService.refreshCapabilities(); CapabilityService.loadCapabilities(false) } }
        val modal = open(GeneralSettingsFragment::class.java.name)
        val general = (modal.currentFragment as GeneralSettingsFragment).childFragmentManager.fragments.filterIsInstance<GeneralSettingsPreferencesFragment>().single()
        assertTrue(general.findPreference<Preference>("addons_category")!!.isVisible)
        general.findPreference<Preference>("break_rules")!!.performClick()
        assertTrue(waitUntil { modal.currentFragment is BreakRuleSettingsFragment })

        val rows = modal.findViewById<RecyclerView>(R.id.break_rule_settings_recycler_view)
        assertTrue(waitUntil { rows.childCount == 2 }) // both rows laid out on the screen
        val lunch = rows(rows).single { it.findViewById<TextView>(R.id.list_item_textview).text.startsWith("Lunch") }
        lunch.findViewById<SwitchCompat>(R.id.list_item_after_switch).performClick()
        assertTrue(waitUntil { !StubServers.store().row("break_rules", 6001).get("enabled").asBoolean })
    }

    @Test
    fun scannedClockInCodeClocksIntoItsJobcode() {
        SignedInSeed.signIn { seed -> seed.getAsJsonObject("effective_settings").getAsJsonObject("bar_codes").addProperty("installed", "1") }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val modal = open(TrackTimeFragment::class.java.name)
        val trackTime = modal.currentFragment as TrackTimeFragment
        assertTrue(waitUntil { trackTime.model.clockState.value == UserClockState.OFF_THE_CLOCK })
        // The user has been offered location tracking (the company leaves it optional) before, so clock-in asks no more.
        PreferenceService.set("location_dialog_primed", true)
        Thread.sleep(1100) // the screen's buttons take one tap a second
        trackTime.requireView().findViewById<View>(R.id.track_time_fragment_clock_in_button).performClick()
        assertTrue(waitUntil { trackTime.parentFragmentManager.fragments.any { it is TimesheetSelectionActionSheet } })
        val sheet = trackTime.parentFragmentManager.fragments.filterIsInstance<TimesheetSelectionActionSheet>().single()
        rows(sheet.requireView().findViewById(R.id.action_sheet_recycler_view)).single {
            it.findViewById<TextView>(R.id.generic_action_sheet_action_title)?.text == modal.getString(R.string.track_time_bottom_sheet_selections_scan_barcode)
        }.performClick()
        assertTrue(waitUntil { shadowOf(modal).peekNextStartedActivityForResult()?.intent?.component?.className == BarcodeScannerFragment::class.java.name })
        val request = shadowOf(modal).nextStartedActivityForResult

        // The camera's decoder hands the scanner its result.
        val scannerController = SignedInSeed.openScreen(BarcodeScannerFragment::class.java, request.intent)
        val scanner = scannerController.get()
        scanner.handleResult(Result("https://secure.service.example/mobile/qrCodeClockIn?jobcode_id=3002", null, null, BarcodeFormat.QR_CODE))
        assertTrue(scanner.isFinishing)
        shadowOf(modal).receiveResult(request.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        assertTrue(waitUntil { TimesheetDao.getActiveTimesheet() != null })
        val shift = TimesheetDao.getActiveTimesheet()!!
        assertEquals("Deliveries", JobcodeDao.findById(shift.jobcodeId)?.name)
        assertEquals("QR", shift.startTool)
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
    }

    /** The list's rows, each made and bound by its adapter as the list does it. */
    @Suppress("UNCHECKED_CAST")
    private fun rows(list: RecyclerView): List<View> {
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map { i -> adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView }
    }

    private fun open(fragmentClass: String): TSMModalActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), TSMModalActivity::class.java)
            .putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, fragmentClass)
        val controller = SignedInSeed.openScreen(TSMModalActivity::class.java, intent)
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get()
    }
}
