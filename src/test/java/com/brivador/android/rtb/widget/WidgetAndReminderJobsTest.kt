package com.brivador.android.rtb.widget

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.appwidget.AppWidgetManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.rtb.modules.SignedInSeed
import com.brivador.android.rtb.modules.alertBanner.BrivaDorAlertBanner
import com.brivador.android.rtb.modules.SignedInSeed.offMainThread
import com.brivador.android.rtb.modules.SignedInSeed.signIn
import com.brivador.android.rtb.modules.SignedInSeed.waitUntil
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.jobcode.JobcodeManagementFragment
import com.brivador.android.rtb.modules.notification.services.ClockInNotificationService
import com.brivador.android.rtb.modules.reminders.ReminderService
import com.brivador.android.rtb.modules.settings.ReminderSettingsFragment
import com.brivador.android.rtb.modules.syncCenter.SyncCenter
import com.brivador.android.rtb.modules.syncCenter.SyncCenterFragment
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.widget.scheduleWidget.ScheduleWidget
import com.brivador.android.rtb.widget.scheduleWidget.ScheduleWidgetService
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.google.gson.JsonParser
import java.time.LocalDate
import java.time.ZoneOffset
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The time-card and schedule home-screen widgets, a local clock-in reminder and the sync centre (and
 * the banner of a sync error that opens it),
 * signed in as the seed account (Ada).
 */
@RunWith(RobolectricTestRunner::class)
class WidgetAndReminderJobsTest {

    private val app = RuntimeEnvironment.getApplication()
    @After
    fun end() = SignedInSeed.endTest()

    @Test
    fun timeCardWidgetShowsTheSignedInUserOnTheClock() {
        signIn()
        val baking = BrivaDorDataHelper(app).getLocalIdFromTsId("jobcodes", 3001)
        assertTrue(TimesheetService.clockIn(UserService.getLoggedInUserId(), JobcodeDao.findById(baking)))
        // placed once the user is on the clock: Robolectric hands all broadcasts to one receiver instance, and the
        // clock-in's two redraw requests sent together trip its check that each broadcast finishes once
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val view = widgets.getViewFor(widgets.createWidget(BrivaDorSmallWidget::class.java, R.layout.time_widget))
        assertEquals(app.getString(R.string.widget_clocked_in), view.findViewById<TextView>(R.id.small_widget_clocked_in_status_text).text.toString())
        assertEquals("Baking", view.findViewById<TextView>(R.id.small_widget_jobcode_text).text.toString())
    }

    @Test
    fun scheduleWidgetListsTheSignedInUsersShift() {
        val tomorrow = LocalDate.now(ZoneOffset.UTC).plusDays(1)
        signIn { seed ->
            seed.getAsJsonObject("entities").getAsJsonArray("schedule_events").add(JsonParser.parseString(
                """{"id": 4102, "schedule_calendar_id": 4001, "start": "${tomorrow}T13:00:00+00:00", "end": "${tomorrow}T21:00:00+00:00",
                   "all_day": false, "user_id": 1001, "unassigned": false, "assigned_user_ids": "1001", "jobcode_id": 3002,
                   "active": true, "draft": false, "timezone": "America/New_York", "title": "Harbor deliveries", "notes": "",
                   "location": "", "color": "#2196F3", "last_modified": "2026-01-05T09:00:00+00:00",
                   "created": "2026-01-05T09:00:00+00:00", "customfields": {}}"""
            ))
        }
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val placed = widgets.getViewFor(widgets.createWidget(ScheduleWidget::class.java, R.layout.schedule_widget))
        assertEquals(View.VISIBLE, placed.findViewById<View>(R.id.scheduleWidgetList).visibility)
        // the list's rows as the launcher gets them from ScheduleWidgetService: the day's header, then the shift
        val rows = Robolectric.setupService(ScheduleWidgetService::class.java)
            .onGetViewFactory(Intent(app, ScheduleWidgetService::class.java)).apply { onCreate(); onDataSetChanged() }
        assertEquals(2, rows.count)
        val shift = rows.getViewAt(1).apply(app, null)
        assertEquals("Harbor deliveries", shift.findViewById<TextView>(R.id.scheduleWidgetItemTitle).text.toString())
    }

    @Test
    fun clockInReminderTurnedOnIsScheduledAndPostedWhenItsAlarmFires() {
        val settings = clockInReminderSettings()

        // the user turns push on, then sets the reminder's time
        settings.findPreference<Preference>("clock_in_reminder_mobile_push")!!.performClick()
        settings.findPreference<Preference>("clock_in_reminder_set_time")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
            updateTime(9, 30)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()

        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        val reminder = alarms.single { shadowOf(it.operation).savedIntent.component?.className == ClockInNotificationService::class.java.name }
        reminder.operation!!.send()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertTrue(waitUntil { notifications.allNotifications.any { it.extras.getString(Notification.EXTRA_TITLE) == app.getString(R.string.clock_in) } })
    }

    @Test
    fun reminderDaysPickedBeforeAnyReminderExistsAreSaved() {
        val settings = clockInReminderSettings()

        // no reminder is held yet; the user adds Saturday to the days and taps OK
        settings.findPreference<Preference>("clock_in_out_reminder_notifications_days")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).apply {
            listView.performItemClick(null, 6, 6)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()

        val days = ReminderService.getCurrentReminderSetting("clock-in")!!.dueDaysOfWeek
        assertTrue(days, days.split(",").contains("Sat"))
    }

    @Test
    fun syncCenterShowsTheLastSyncAndASyncsSuccess() {
        signIn()
        val intent = Intent(app, TSMModalActivity::class.java)
            .putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, SyncCenterFragment::class.java.name)
        val screen = SignedInSeed.openScreen(TSMModalActivity::class.java, intent)
        shadowOf(Looper.getMainLooper()).idle()
        val activity = screen.get()
        val message = activity.findViewById<TextView>(R.id.syncErrorMessageTextView).text.toString()
        assertTrue(message, message.contains(app.getString(R.string.sync_error_message_default)))
        assertTrue(activity.findViewById<TextView>(R.id.lastSyncDateLabel).text.isNotBlank())

        // a sync as the sync service runs it; its end is broadcast to the screen (after its callers get its results),
        // which shows its success
        offMainThread { assertTrue(SyncCoordinator.blockingSync(SyncSource.OTHER).wasSuccessful) }
        assertTrue(waitUntil { activity.findViewById<View>(R.id.syncCenterSuccessLayout).visibility == View.VISIBLE })
    }

    @Test
    fun aTimesheetTheStandInRefusesOpensTheSyncCentreFromItsBanner() {
        signIn()
        // a QR code of the time-off type Vacation: the app clocks in on it, the stand-in refuses time off clocked in and out
        assertTrue(BrivaDorTimesheet.clockIntoBarcodeJsonString("""{"jobcode_id": 3004}"""))
        offMainThread { SyncCoordinator.blockingSync(SyncSource.TIMESHEET_MODIFIED) }
        // the seed's company has the sync centre option on: the sync error's banner opens the sync centre
        BrivaDorAlertBanner.persistentBannerData!!.action!!()
        val screen = SignedInSeed.openScreen(TSMModalActivity::class.java, shadowOf(app).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idle()
        val message = screen.get().findViewById<TextView>(R.id.syncErrorMessageTextView).text.toString()
        assertTrue(message, message.contains("Vacation is a time off job code"))
        assertEquals(app.getString(R.string.edit_timesheet), screen.get().findViewById<TextView>(R.id.viewEditObjectButton).text.toString())
    }

    @Test
    fun aJobCodeThatBlocksTheSyncOpensInTheJobCodeEditor() {
        signIn()
        val baking = BrivaDorDataHelper(app).getLocalIdFromTsId("jobcodes", 3001)
        SyncCenter.logClientError("Baking could not be saved", "jobcodes", baking, "jobcodes")
        val intent = Intent(app, TSMModalActivity::class.java)
            .putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, SyncCenterFragment::class.java.name)
        val screen = SignedInSeed.openScreen(TSMModalActivity::class.java, intent)
        shadowOf(Looper.getMainLooper()).idle()
        screen.get().findViewById<View>(R.id.viewEditObjectButton).performClick()
        val editor = shadowOf(app).nextStartedActivity
        assertEquals(JobcodeManagementFragment::class.java.name, editor.getStringExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY))
        assertEquals(baking, editor.getIntExtra("jobcodeId", 0))
    }

    /** The clock-in reminder's settings, as its settings row opens them, with the company's reminder gate on. */
    private fun clockInReminderSettings(): ReminderSettingsFragment.PreferencesFragment {
        signIn { seed ->
            seed.getAsJsonObject("effective_settings")
                .add("internal_beta_options", JsonParser.parseString("{\"feature_gate_mobile_local_reminder_notifications\": \"1\"}"))
        }
        val intent = Intent(app, TSMModalActivity::class.java)
            .putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, ReminderSettingsFragment::class.java.name)
            .putExtra("reminder_type", "clock_in_reminder")
        val screen = SignedInSeed.openScreen(TSMModalActivity::class.java, intent)
        shadowOf(Looper.getMainLooper()).idle()
        return (screen.get().currentFragment as ReminderSettingsFragment).childFragmentManager.fragments
            .filterIsInstance<ReminderSettingsFragment.PreferencesFragment>().single()
    }
}
