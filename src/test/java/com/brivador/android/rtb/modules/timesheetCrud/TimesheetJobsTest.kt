package com.brivador.android.rtb.modules.timesheetCrud

import android.Manifest
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.rtb.modules.SignedInSeed
import com.brivador.android.rtb.modules.SignedInSeed.offMainThread
import com.brivador.android.rtb.modules.SignedInSeed.signIn
import com.brivador.android.rtb.modules.SignedInSeed.waitUntil
import com.brivador.android.rtb.modules.appToApp.BrivaDorApp2AppManager
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomField
import com.brivador.android.rtb.modules.customFields.CustomFieldDao
import com.brivador.android.rtb.modules.customFields.CustomFieldItemDao
import com.brivador.android.rtb.modules.customFields.ui.CustomFieldItemsManagedListCompose
import com.brivador.android.rtb.modules.customFields.ui.CustomFieldItemsManagedListViewModel
import com.brivador.android.rtb.modules.filter.FlagsTimesheetsFilter
import com.brivador.android.rtb.modules.filter.TimeoffTimesheetsFilter
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.photoExperience.PhotoPreviewNewPhotoBucket
import com.brivador.android.rtb.modules.photoExperience.photoSelector.PhotoSelectorFragment
import com.brivador.android.rtb.modules.photoExperience.photoSelector.PhotosAddedEvent
import com.brivador.android.rtb.modules.photoExperience.utils.BrivaDorPhoto
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.rtb.modules.timesheet.TimesheetDao
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.timesheetFlows.SwitchFragment
import com.brivador.android.rtb.modules.trackTime.TrackTimeFragment
import com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel.UserClockState
import com.brivador.android.rtb.modules.trackTime.list.TimesheetListFragment
import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListRow
import com.brivador.android.rtb.modules.trackTime.timeClock.TimeClockFragment
import com.brivador.android.rtb.modules.trackTime.timesheetSelection.TimesheetSelectionActionSheet
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.PickerHelper
import com.brivador.stub.server.StubServers
import com.google.gson.JsonObject
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Adding a timesheet, switching job code on the clock, custom fields on a timesheet and notes on a
 * timesheet through the app's timesheet editor and switch screen in its modal host, signed in as the seed account with the seed's
 * managed-list custom field "Loaf" (items Rye and Spelt, both offered to the user) on the timecard. Results are read back
 * from the local database, or from the stand-in's store after the sync that the editor's save asks for.
 */
@RunWith(RobolectricTestRunner::class)
class TimesheetJobsTest {

    @Before
    fun signInWithACustomField() = signIn()

    /** The screens' activities: ended after the test, as Robolectric keeps them (and their receivers) into the next one. */
    private fun modal(intent: Intent) = SignedInSeed.openScreen(TSMModalActivity::class.java, intent).get()

    @After
    fun end() = SignedInSeed.endTest()

    @Test
    fun addATimesheet() {
        val editor = newTimesheetFromYesterday9To11("Deliveries")
        editor.tap(R.id.activityEditRegularTimesheetSaveButton)
        val saved = syncedTimesheet()
        assertEquals(3002, saved.get("jobcode_id").asInt)
        assertTrue(saved.get("end").asString.contains("T11:00:00"))
    }

    @Test
    fun theDatePickerLeavesTheCallersDateAsItWas() {
        open<TimesheetFragment>()
        val date = Calendar.getInstance()
        val held = date.timeInMillis
        PickerHelper.openDatePickerDialog(date) {}!!.dismiss()
        assertEquals(held, date.timeInMillis)
    }

    @Test
    fun switchJobOnTheClock() {
        val anHourAgo = Date(System.currentTimeMillis() - 3_600_000)
        assertTrue(TimesheetService.clockIn(UserService.getLoggedInUserId(), jobcode("Baking"), anHourAgo))
        val first = TimesheetDao.getActiveTimesheet()!!

        val switch = open<SwitchFragment>().pick(R.id.switchActivityJobcodeFragment, "selectedJobcode", jobcode("Deliveries"))
        switch.tap(R.id.switchActivitySaveButton)
        assertTrue(waitUntil { TimesheetDao.getActiveTimesheet()?.jobcodeId == jobcode("Deliveries").localId })
        assertNotNull(TimesheetDao.findById(first.localId)!!.end)
    }

    @Test
    fun changeTheJobOnTheTimeClockAfterASync() {
        assertTrue(TimesheetService.clockIn(UserService.getLoggedInUserId(), jobcode("Baking"), Date(System.currentTimeMillis() - 3_600_000)))
        val trackTime = open<TrackTimeFragment>()
        assertTrue(waitUntil { trackTime.model.clockState.value == UserClockState.ON_THE_CLOCK })
        // The time clock's job code row opens the job code list; the clock-in is synced while it is open.
        val host = trackTime.requireActivity() as TSMModalActivity
        val timeClock = trackTime.childFragmentManager.fragments.filterIsInstance<TimeClockFragment>().single()
        timeClock.childFragmentManager.findFragmentById(R.id.timeClockJobcodeFragmentContainer)!!.requireView().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        syncedTimesheet()
        host.finishFragment(Bundle().apply { putParcelable("selectedJobcode", jobcode("Deliveries")) }, TrackTimeFragment::class.java)
        assertTrue(waitUntil { TimesheetDao.getActiveTimesheet()?.jobcodeId == jobcode("Deliveries").localId })
        assertEquals(3002, syncedTimesheet().get("jobcode_id").asInt)
    }

    @Test
    fun pickACustomFieldItem() {
        val loaf = CustomFieldDao.findAllActive().single { it.name == "Loaf" }
        val rye = CustomFieldItemDao.findByNameAndCustomFieldId("Rye", loaf.localId)!!.toTableJSON().put("required", false)
        val editor = newTimesheetFromYesterday9To11("Baking")
        val host = editor.requireActivity() as TSMModalActivity
        // The row's label, as a user taps it: the row takes the tap and opens the field's list.
        val label = ArrayList<View>().also { editor.requireView().findViewsWithText(it, "Loaf", View.FIND_VIEWS_WITH_TEXT) }.single()
        generateSequence(label) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(host.currentFragment is CustomFieldItemsManagedListCompose)
        host.finishFragment(Bundle().apply { putString("selectedCustomFieldManagedListItem", rye.toString()) }, TimesheetFragment::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        (host.currentFragment as TimesheetFragment).tap(R.id.activityEditRegularTimesheetSaveButton)
        assertEquals("Rye", syncedTimesheet().getAsJsonObject("customfields").get("5001").asString)
    }

    @Test
    fun aFieldWithoutRequiredFieldsLeavesTheNextFieldsRequiredFieldsAdded() {
        val field = { id: Int, required: JSONArray? ->
            val api = JSONObject().put("id", id).put("name", "Field $id").put("type", "free-form").put("active", true).put("required", false)
                .put("regex_filter", "").put("last_modified", "2026-01-05T09:00:00+00:00").putOpt("required_customfields", required)
            BrivaDorCustomField(RuntimeEnvironment.getApplication(), api.toString(), true).save().toInt()
        }
        val batch = CustomFieldDao.findAllActive().single { it.name == "Batch" }.localId
        // the first field's JSON has no required_customfields; the second requires Batch (5002)
        val fields = BrivaDorCustomField.addRequiredCustomFieldsFromCustomFieldIds(arrayListOf(field(5003, null), field(5004, JSONArray().put(5002))))
        assertTrue(fields.toString(), batch in fields)
    }

    @Test
    fun aSearchOfTheItemsKeepsItsFilterWhenTheItemsReload() {
        val model = CustomFieldItemsManagedListViewModel()
        model.setUpUiState(false, CustomFieldDao.findAllActive().single { it.name == "Loaf" }.localId, null)
        runBlocking { model.getCustomFieldItems() }
        shadowOf(Looper.getMainLooper()).idle()
        model.updateSearch("ry")
        runBlocking { model.getCustomFieldItems() } // as a favorite's toggle reloads them
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Rye"), model.searchedCustomFieldItems.value!!.map { it.name })
    }

    @Test
    fun addANote() {
        val editor = newTimesheetFromYesterday9To11("Baking")
        editor.requireView().findViewById<View>(R.id.notesAddNotesButton).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.addProjectNotesTextView).setText("Two trays of rye")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitUntil { editor.vm.timesheetNotes.value == "Two trays of rye" })
        editor.tap(R.id.activityEditRegularTimesheetSaveButton)
        assertEquals("Two trays of rye", syncedTimesheet().get("notes").asString)
    }

    @Test
    fun thePartnerAppGetsTheNotesOfTheTimesheetAsWritten() {
        // a partner app installed and set up, as the settings sync stores it, to take the notes on clock-out
        val ada = UserService.getLoggedInUserId()
        SettingService.set(ada, "mobile_app_integrations", "installed", "1")
        val clockOut = JSONObject().put("id", 1).put("active", true).put("call_uri_format", "notes=%NOTES%")
            .put("android_call_scheme", "com.partner.CLOCKED_OUT").put("android_playstore_uri", "com.partner.app")
        assertTrue(BrivaDorApp2AppManager.upsertMobileAppIntegrations(JSONObject().put("settings", JSONObject().put("apps",
            JSONObject().put("partner", JSONObject().put("triggers", JSONObject().put("TSMTriggerClockOut", clockOut)))))))
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
            packageName = "com.partner.app"
            applicationInfo = ApplicationInfo().apply { packageName = "com.partner.app" }
        })
        assertTrue(TimesheetService.clockIn(ada, jobcode("Baking"), Date(System.currentTimeMillis() - 3_600_000), "Rye & spelt"))
        val intent = BrivaDorApp2AppManager(RuntimeEnvironment.getApplication()).getApp2AppIntentForClockOut(ada, TimesheetDao.getActiveTimesheet()!!.localId)
        assertEquals("Rye & spelt", intent?.getStringExtra("notes"))
    }

    @Test
    fun editATimesheetFromTheList() {
        val editor = openFromTheList(aSyncedTimesheet()).pick(R.id.timesheetFragmentJobcodeFragment, "selectedJobcode", jobcode("Deliveries"))
        editor.tap(R.id.activityEditRegularTimesheetSaveButton)
        assertEquals(3002, syncedTimesheet().get("jobcode_id").asInt)
    }

    @Test
    fun deleteATimesheet() {
        val editor = openFromTheList(aSyncedTimesheet())
        editor.requireActivity().findViewById<View>(R.id.toolbar_moreIcon).performClick()
        ShadowDialog.getLatestDialog().window!!.decorView.tapText(editor.getString(R.string.delete_timesheet))
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        offMainThread { assertTrue(SyncCoordinator.blockingSync(SyncSource.TIMESHEET_MODIFIED).wasSuccessful) }
        assertEquals(0, StubServers.store().all("timesheets").size())
        assertEquals(1, StubServers.store().all("timesheets_deleted").size())
    }

    @Test
    fun anEmptyListShowsItsEmptyState() {
        val trackTime = open<TrackTimeFragment>()
        trackTime.requireView().findViewById<TabLayout>(R.id.trackTimeTabLayout).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        val list = trackTime.childFragmentManager.fragments.filterIsInstance<TimesheetListFragment>().single().requireView()
        assertTrue(waitUntil { list.findViewById<View>(R.id.emptyState).visibility == View.VISIBLE })
        assertEquals(trackTime.getString(R.string.timesheet_list_empty_no_time_tracked), list.findViewById<TextView>(R.id.reusableEmptyState_titleTextView).text.toString())
    }

    @Test
    fun theTimeOffFilterKeepsItsChipTitleThroughAParcel() {
        // as when the filters travel to the filter screen or are restored with it
        val filter = TimeoffTimesheetsFilter()
        val parcel = Parcel.obtain()
        filter.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val restored = TimeoffTimesheetsFilter.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
        assertEquals(filter.getFilterOption(0).chipTitle, restored.getFilterOption(0).chipTitle)
    }

    @Test
    fun theFlagsFilterChipLeadsBackToItsFilterThroughAParcel() {
        val parcel = Parcel.obtain()
        FlagsTimesheetsFilter().writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val restored = FlagsTimesheetsFilter.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
        assertEquals(restored, restored.getFilterOption(0).filter)
    }

    @Test
    fun aCancelledEndTimeIsNotTakenWithANewEndDate() {
        val editor = open<CreateTimesheetFragment>()
        val endTime = editor.requireView().findViewById<TextView>(R.id.createTimesheetActivityTimeOutTime)
        val shown = endTime.text.toString()
        // the end time turned on an hour in its picker, then cancelled
        editor.tap(R.id.createTimesheetActivityTimeOutTime)
        val timeDialog = ShadowAlertDialog.getLatestAlertDialog()
        timeDialog.findViewById<TimePicker>(R.id.timePickerClock).apply { hour = (hour + 1) % 24 }
        timeDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // then an end date picked
        editor.tap(R.id.createTimesheetActivityTimeOutDate)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(shown, endTime.text.toString())
    }

    @Test
    fun signATimesheet() {
        val editor = openFromTheList(aSyncedTimesheet())
        editor.tap(R.id.signatureSelectorButton)
        val host = shadowOf(editor.requireActivity())
        val toSign = host.nextStartedActivityForResult
        val signing = modal(toSign.intent)
        signing.findViewById<EditText>(R.id.signature_user_name).setText("Ada Lovelace")
        assertTrue(signing.findViewById<View>(R.id.signature_save_button).height > 0) // below the pad, not pushed off the screen by it
        signing.findViewById<View>(R.id.signature_save_button).performClick()
        host.receiveResult(toSign.intent, shadowOf(signing).resultCode, shadowOf(signing).resultIntent)
        assertEquals("signature", syncedFile().getAsJsonObject("meta_data").get("file_type").asString)
    }

    @Test
    fun attachAPhoto() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // On Wi-Fi: photos are sent only over Wi-Fi by default.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET); shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        val editor = openFromTheList(aSyncedTimesheet())
        editor.tap(R.id.attachmentsAttachPhotoButton)
        val selector = shadowOf(editor.requireActivity()).nextStartedActivity
        assertEquals(PhotoSelectorFragment::class.java.name, selector.getStringExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY))
        // Answered as the photo selector answers: the picked photo in the shared bucket, then its event.
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "loaves.png")
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        PhotoPreviewNewPhotoBucket.getBucket().add(BrivaDorPhoto(uri = Uri.fromFile(photo)))
        EventBusUtils.post(PhotosAddedEvent())
        editor.tap(R.id.activityEditRegularTimesheetSaveButton)
        assertEquals("image", syncedFile().getAsJsonObject("meta_data").get("file_type").asString)
    }

    @Test
    fun switchButtonOnTheTrackTimeScreen() {
        assertTrue(TimesheetService.clockIn(UserService.getLoggedInUserId(), jobcode("Baking"), Date(System.currentTimeMillis() - 3_600_000)))
        val trackTime = open<TrackTimeFragment>()
        assertTrue(waitUntil { trackTime.model.clockState.value == UserClockState.ON_THE_CLOCK })
        Thread.sleep(1100) // the screen's buttons take one tap a second
        trackTime.tap(R.id.switchJobsButton)
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = trackTime.parentFragmentManager.fragments.filterIsInstance<TimesheetSelectionActionSheet>().single()
        assertTrue(sheet.isVisible && Bundle().also { sheet.onSaveInstanceState(it) }.getBoolean("forSwitch"))
    }

    /** A timesheet of yesterday 9:00 to 11:00 added in the editor and synced; its local id. */
    private fun aSyncedTimesheet(): Int {
        newTimesheetFromYesterday9To11("Baking").tap(R.id.activityEditRegularTimesheetSaveButton)
        syncedTimesheet()
        return TimesheetDao.findByTsId(StubServers.store().all("timesheets")[0].asJsonObject.get("id").asLong)!!.localId
    }

    /** The editor as the track-time screen's timesheet list opens it when the timesheet's row is tapped. */
    private fun openFromTheList(localId: Int): TimesheetFragment {
        val trackTime = open<TrackTimeFragment>()
        trackTime.requireView().findViewById<TabLayout>(R.id.trackTimeTabLayout).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        val list = trackTime.childFragmentManager.fragments.filterIsInstance<TimesheetListFragment>().single()
        assertTrue(waitUntil { list.viewModel.timesheetList.value.orEmpty().any { (it as? TimesheetListRow)?.id == localId } })
        val position = list.viewModel.timesheetList.value!!.indexOfFirst { (it as? TimesheetListRow)?.let { row -> row.id == localId && !row.isSummary } == true }
        // the row shows under its day's header as the list opens, with no scrolling
        val rows = list.requireView().findViewById<RecyclerView>(R.id.timesheetListRecyclerView)
        rows.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.timesheetRowContainer).performClick()
        val intent = shadowOf(trackTime.requireActivity()).nextStartedActivityForResult.intent
        return modal(intent).currentFragment as TimesheetFragment
    }

    /** The one file the stand-in holds after the sync, attached to the synced timesheet. */
    private fun syncedFile(): JsonObject {
        offMainThread { assertTrue(SyncCoordinator.blockingSync(SyncSource.TIMESHEET_MODIFIED).wasSuccessful) }
        val file = StubServers.store().all("files").single().asJsonObject
        assertEquals(file.get("id"), syncedTimesheet().getAsJsonArray("attached_files").single())
        return file
    }

    /** The add-timesheet editor with a job code picked and yesterday 9:00 to 11:00 set, as the pickers set them. */
    private fun newTimesheetFromYesterday9To11(jobcodeName: String): TimesheetFragment {
        val editor = open<TimesheetFragment>().pick(R.id.timesheetFragmentJobcodeFragment, "selectedJobcode", jobcode(jobcodeName))
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        editor.vm.setNewDate(true, yesterday)
        editor.vm.setNewTime(true, 9, 0, 0)
        editor.vm.setNewDate(false, yesterday)
        editor.vm.setNewTime(false, 11, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        return editor
    }

    private fun jobcode(name: String): BrivaDorJobcode = JobcodeDao.findByNameAndParentId(name, 0)!!

    /** The timesheet the stand-in holds after the sync the editor's save asks for (the sync service's sync; tests start no service). */
    private fun syncedTimesheet(): JsonObject {
        offMainThread { assertTrue(SyncCoordinator.blockingSync(SyncSource.TIMESHEET_MODIFIED).wasSuccessful) }
        assertEquals(1, StubServers.store().all("timesheets").size())
        return StubServers.store().all("timesheets")[0].asJsonObject
    }

    private inline fun <reified F : Fragment> open(): F {
        val intent = Intent(RuntimeEnvironment.getApplication(), TSMModalActivity::class.java)
            .putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, F::class.java.name)
        return modal(intent).currentFragment as F
    }

    /**
     * Taps the picker row of the child fragment in [container] (its whole view, or its view [row]) and answers as the
     * picker's rows do: back to this screen in the modal host with [value] under [key]. Returns the screen as shown again.
     */
    private inline fun <reified F : Fragment> F.pick(container: Int, key: String, value: Any, row: Int = 0): F {
        val host = requireActivity() as TSMModalActivity
        val child = childFragmentManager.findFragmentById(container)!!.requireView()
        (if (row == 0) child else child.findViewById(row)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        host.finishFragment(Bundle().apply { if (value is String) putString(key, value) else putParcelable(key, value as Parcelable) }, F::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        return host.currentFragment as F
    }

    /** Taps the clickable view holding the label [text]. */
    private fun View.tapText(text: String) {
        val labels = ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
        generateSequence(labels.first()) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Fragment.tap(id: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        requireView().findViewById<View>(id)!!.performClick()
    }
}
