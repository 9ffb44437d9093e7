/*
 * Builds what the small summary widget shows. On construction it reads the logged-in user and
 * their active timesheet once, picks one of four states (logged out, clocked out, clocked in, on
 * break) and stores it with related texts in a BrivaDorSmallWidgetModel. Every public property is
 * then derived from that stored state each time it is read, giving the status text, dot and clock
 * images, colors, visibilities, labels and accessibility descriptions. Nothing reloads the data
 * later, so a new view model is needed to reflect a later clock-in or clock-out.
 */
package com.brivador.android.rtb.widget

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.intuit.time.R as TimeR
import com.qualtrics.R as QualtricsR
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.jobcode.JobcodeType
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.UIHelper
import com.brivador.android.utils.toFormat
import java.util.Date

class BrivaDorSmallWidgetViewModel {

    private val context: Context = BrivaDorMobile.getContext()
    /**
     * Filled only by loadData; the getters below read it but never write to it.
     */
    private val widgetModel: BrivaDorSmallWidgetModel = BrivaDorSmallWidgetModel()

    init {
        // Runs once per instance, so the state and texts reflect the moment this object is
        // created.
        loadData()
    }

    fun getWidgetModel(): BrivaDorSmallWidgetModel {
        return widgetModel
    }

    private fun loadData() {
        // A user ID of 0 means no one is logged in. The timesheet lookup still runs with that ID,
        // but the when tests the ID first, so LOGGED_OUT wins whatever the lookup returns.
        val userID = UserService.getLoggedInUserId()
        val activeTimesheet = BrivaDorTimesheet.getActiveTimesheet(userID)

        when {
            userID == 0 -> widgetModel.state = SummaryWidgetState.LOGGED_OUT
            activeTimesheet == null -> {
                widgetModel.state = SummaryWidgetState.CLOCKED_OUT
                // Today's date as a year-month-day string, which is the form the day total lookup
                // is called with.
                val todayDate = Date().toFormat("yyyy-MM-dd")
                val dayTotalInSeconds = BrivaDorTimesheet.dayTotalInSeconds(userID, todayDate, false)

                // The day's seconds are formatted once here and stored as text, which
                // getWidgetDayTotalText returns only in the CLOCKED_OUT state.
                val todayHours = UIHelper.getStandardTimeFormatted(dayTotalInSeconds)
                widgetModel.dayTotal = todayHours
            }
            else -> {
                // Set first and replaced by BREAK below if the jobcode turns out to be a break
                // type.
                widgetModel.state = SummaryWidgetState.CLOCKED_IN

                // A jobcode ID of 0 or less means no jobcode is attached, so the shift-total label
                // stands in as the name.
                if (activeTimesheet.jobcodeId > 0) {
                    val jobcode = BrivaDorJobcode(BrivaDorMobile.getContext(), activeTimesheet.jobcodeId)

                    // Paid and unpaid break types both count as BREAK. The jobcode name is still
                    // stored, so jobcodeText shows the break jobcode's name.
                    if (jobcode.type == JobcodeType.PAID_BREAK.dbName || jobcode.type == JobcodeType.UNPAID_BREAK.dbName) {
                        widgetModel.state = SummaryWidgetState.BREAK
                    }
                    widgetModel.jobcodeName = jobcode.name
                }
                else {
                    widgetModel.jobcodeName = context.getString(R.string.shift_total)
                }
                // If the timesheet has no start, startTime keeps whatever value the model was
                // created with.
                activeTimesheet.start?.let {
                    widgetModel.startTime = it.time
                }
            }
        }
    }

    /**
     * Each of these properties recomputes from widgetModel.state on every read; nothing is cached.
     */
    val status: String
        get() = getWidgetStatusText()

    val statusDot: Int
        get() = getWidgetStatusDotImage()

    val statusTextColor: Int
        get() = getWidgetStatusTextColor()

    //Provide the TextView Content Description that speaks the text in 'status'
    val statusContentDescription: String
        get() = getWidgetStatusContentDescription()

    /**
     * Both active states share the same "and counting" text; the out states get a single space
     * rather than an empty string.
     */
    val jobcodeContentDescription: String
        get() = getWidgetJobcodeContentDescription()

    val timeClock: Int
        get() = getWidgetTimeClockImage()

    val timeClockColor: Int
        get() = getWidgetTimeClockTextColor()

    /**
     * Always the opposite of timeClockTextVisibility: VISIBLE for the two active states and GONE
     * otherwise, so exactly one of timer and text shows.
     */
    val timeClockTimerVisibility: Int
        get() = getWidgetTimeClockVisibility()

    //The day total text is only visible when clocked out or logged out; otherwise the timer is shown
    val timeClockTextVisibility: Int
        get() = getWidgetTimeTextVisibility()

    //'todayTotalText' and 'jobcodeText' change text depending on the state of the widget
    val todayTotalText: String
        get() = getWidgetDayTotalText()

    val jobcodeText: String
        get() = getWidgetJobcodeText()

    /**
     * Each when below names every SummaryWidgetState and every branch returns, so adding a state
     * means adding a branch to each getter. LOGGED_OUT shares the clocked-out wording here.
     */
    private fun getWidgetStatusText(): String {
        when (widgetModel.state) {
            SummaryWidgetState.BREAK -> return context.getString(R.string.widget_on_break)
            SummaryWidgetState.CLOCKED_IN -> return context.getString(R.string.widget_clocked_in)
            SummaryWidgetState.LOGGED_OUT, SummaryWidgetState.CLOCKED_OUT -> return context.getString(R.string.widget_clocked_out)
        }
    }

    private fun getWidgetStatusDotImage(): Int {
        when (widgetModel.state) {
            SummaryWidgetState.BREAK -> return R.drawable.pie_orange_circle
            SummaryWidgetState.CLOCKED_IN -> return R.drawable.green_circle
            SummaryWidgetState.LOGGED_OUT, SummaryWidgetState.CLOCKED_OUT -> return R.drawable.light_gray_circle
        }
    }

    private fun getWidgetStatusTextColor(): Int {
        when (widgetModel.state) {
            SummaryWidgetState.BREAK -> return ContextCompat.getColor(context, TimeR.color.TSBlack)
            SummaryWidgetState.CLOCKED_IN -> return ContextCompat.getColor(context, TimeR.color.TSBlack)
            SummaryWidgetState.LOGGED_OUT, SummaryWidgetState.CLOCKED_OUT -> return ContextCompat.getColor(context, QualtricsR.color.gray)
        }
    }

    /**
     * The active states fill the format string's placeholder with jobcodeText, which is the
     * jobcode name or the shift-total label; String.format uses the default locale.
     */
    private fun getWidgetStatusContentDescription(): String {
        when(widgetModel.state) {
            SummaryWidgetState.BREAK -> {
                val formatText = context.getString(R.string.widget_accessibility_on_break)
                return String.format(formatText, jobcodeText)
            }
            SummaryWidgetState.CLOCKED_IN -> {
                val formatText = context.getString(R.string.widget_accessibility_clocked_in)
                return String.format(formatText, jobcodeText)
            }
            SummaryWidgetState.LOGGED_OUT, SummaryWidgetState.CLOCKED_OUT -> return context.getString(R.string.widget_accessibility_clocked_out)
        }
    }

    private fun getWidgetJobcodeContentDescription(): String {
        when(widgetModel.state) {
            SummaryWidgetState.BREAK -> return context.getString(R.string.and_counting)
            SummaryWidgetState.CLOCKED_IN -> return context.getString(R.string.and_counting)
            SummaryWidgetState.LOGGED_OUT, SummaryWidgetState.CLOCKED_OUT -> return " "
        }
    }

    //Time clock icon for the current widget state
    private fun getWidgetTimeClockImage(): Int {
        when (widgetModel.state) {
            SummaryWidgetState.BREAK -> return R.drawable.pie_orange_time_clock
            SummaryWidgetState.CLOCKED_IN -> return R.drawable.blue_time_clock
            SummaryWidgetState.LOGGED_OUT, SummaryWidgetState.CLOCKED_OUT -> return R.drawable.primary_color_time_clock
        }
    }

    private fun getWidgetTimeClockTextColor(): Int {
        when (widgetModel.state) {
            // Break uses orange, clocked in green, and both out states black.
            SummaryWidgetState.BREAK -> return ContextCompat.getColor(context, R.color.pieOrange)
            SummaryWidgetState.CLOCKED_IN -> return ContextCompat.getColor(context, TimeR.color.intuitQuickBooksGreen)
            SummaryWidgetState.LOGGED_OUT, SummaryWidgetState.CLOCKED_OUT -> return ContextCompat.getColor(context, TimeR.color.TSBlack)
        }
    }

    private fun getWidgetTimeClockVisibility(): Int {
        when(widgetModel.state) {
            SummaryWidgetState.BREAK, SummaryWidgetState.CLOCKED_IN -> return View.VISIBLE
            SummaryWidgetState.LOGGED_OUT, SummaryWidgetState.CLOCKED_OUT -> return View.GONE
        }
    }

    private fun getWidgetTimeTextVisibility(): Int {
        when(widgetModel.state) {
            SummaryWidgetState.BREAK, SummaryWidgetState.CLOCKED_IN -> return View.GONE
            SummaryWidgetState.LOGGED_OUT, SummaryWidgetState.CLOCKED_OUT -> return View.VISIBLE
        }
    }

    //If clocked out, show the day total; if logged out show zero time; if clocked in or on break show nothing
    private fun getWidgetDayTotalText(): String {
        when (widgetModel.state) {
            SummaryWidgetState.BREAK, SummaryWidgetState.CLOCKED_IN -> return ""
            SummaryWidgetState.CLOCKED_OUT -> return widgetModel.dayTotal
            // dayTotal is never set when logged out, so zero seconds are formatted here, giving
            // the same layout as a real total.
            SummaryWidgetState.LOGGED_OUT -> return UIHelper.getStandardTimeFormatted(0)
        }
    }

    //If clocked out or logged out, show the "today" label; if clocked in or on break display jobcode name
    private fun getWidgetJobcodeText(): String {
        when (widgetModel.state) {
            // jobcodeName was set in loadData to the jobcode's name or, when no jobcode is
            // attached, the shift-total label.
            SummaryWidgetState.BREAK -> return widgetModel.jobcodeName
            SummaryWidgetState.CLOCKED_IN -> return widgetModel.jobcodeName
            SummaryWidgetState.LOGGED_OUT, SummaryWidgetState.CLOCKED_OUT -> return context.getString(TimeR.string.today_string)
        }
    }
}
