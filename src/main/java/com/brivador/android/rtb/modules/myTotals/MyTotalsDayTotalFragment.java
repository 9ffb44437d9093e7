/*
 * Shows today's worked time for the logged-in user as an hours-and-minutes label, a progress wheel
 * measured against the daily regular hours setting, and a status line. onStart redraws with
 * animation and repaint redraws without it. Both go through updateDayTotal, which reads the
 * timesheet total once and then hands hours and minutes to setDayTotal for the label and to
 * updateDayProgress for the wheel. Wheel and label colors depend on whether the user is clocked
 * in, is on a break jobcode, or has gone over the setting. All of this is skipped while the
 * fragment has no view.
 */
package com.brivador.android.rtb.modules.myTotals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.intuit.workforcecommons.logging.WLog;
import com.jackandphantom.circularprogressbar.CircleProgressbar;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration;
import com.brivador.android.rtb.components.BrivaDorNestedFragment;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.rtb.modules.workflow.MyTotalsCardWorkflow;
import com.brivador.android.rtb.modules.workflow.OverviewTabWorkflow;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.Locale;

/**
 * Uses layout, dateTimeHelper and dataHelper from BrivaDorNestedFragment; none of them is declared
 * here.
 */
public class MyTotalsDayTotalFragment extends BrivaDorNestedFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class overload inflates the layout and can return null, so the click listener
        // below is attached only when there is a real view.
        View view = this.onCreateView(R.layout.my_totals_day_total_fragment, inflater, container);

        if (view != null) {
            // Tapping anywhere on the card switches the enclosing layout to the Track Time tab.
            view.setOnClickListener(clickedView -> layout.setTab(TabConfiguration.Tabs.TrackTime));
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Animated on start; repaint passes false, so refreshes while the page is visible jump
        // straight to the new value.
        updateDayTotal(true);
    }

    /**
     * Sets the time worked and color of the day progress wheel for today
     */
    public void updateDayTotal(Boolean shouldAnimate) {
        View view = getView();
        // bail quickly if the view isn't initialized (this pre-built fragment isn't visible)
        if (view != null) {
            TextView timeWorkedTodayTextView = (TextView)view.findViewById(R.id.myTotalsDayCurrentDurationText);
            TextView statusTextView = (TextView)view.findViewById(R.id.myTotalsStatusText);
            TextView dailyRegularHoursTextView = (TextView)view.findViewById(R.id.myTotalsDayDurationText);

            CircleProgressbar dailyRegularHoursProgressWheel = (CircleProgressbar)view.findViewById(R.id.myTotalsDayTotalProgressWheel);

            // get today's total time worked and the user's daily regular hours setting to use when displaying here
            String dateToday = dateTimeHelper.stringFromDateString(
                    dateTimeHelper.dateToISO8601String(null),
                    "yyyy-MM-dd'T'HH:mm:ssZ",
                    "yyyy-MM-dd"
            );

            // this is traditionally 8 hours
            double dailyRegularHoursSetting = SettingService.INSTANCE.getDouble("general", "daily_regular_hours", 8.0);
            // Signed total for today, which can be negative; setDayTotal and updateDayProgress
            // both handle that case.
            int timeWorkedTodayInSeconds = BrivaDorTimesheet.dayTotalInSeconds(UserService.getLoggedInUserId(), dateToday, false);
            // Integer division truncates toward zero. For example, 30,000 seconds gives 8 hours,
            // and the 1,200 seconds left give 20 minutes, with leftover seconds dropped. For
            // -3,700 seconds the result is -1 hour and -1 minute, so both parts carry the same
            // sign.
            int timeWorkedTodayHours = timeWorkedTodayInSeconds / 3600;
            int timeWorkedTodayMins = (int)(((double)timeWorkedTodayInSeconds - timeWorkedTodayHours * 3600) / 60.0);
            
            // Add in the small case where the regularDailyHours is 16.03 - we want to show as decimal. If it is 8 hours dont show as decimal
            String dailyHoursValue = dailyRegularHoursSetting % 1 == 0 ? String.valueOf(Math.round(dailyRegularHoursSetting)) : String.format(Locale.US, "%.2f", dailyRegularHoursSetting);
            // dailyHoursValue is 8 for a setting of 8.0 and 7.50 for 7.5; Locale.US keeps the
            // decimal mark a point whatever the device locale.
            dailyRegularHoursTextView.setText(String.format(getString(R.string.of_hours), dailyHoursValue));

            // Only this branch reads the running timesheet. If none is found, it logs an error and
            // leaves the label, wheel and status as they were.
            if (dataHelper.isUserOnTheClock()) {
                BrivaDorTimesheet timesheet = BrivaDorTimesheet.getActiveTimesheet(UserService.getLoggedInUserId());
                if (timesheet != null) {
                    // Set the total
                    setDayTotal(timeWorkedTodayTextView, timeWorkedTodayInSeconds, timeWorkedTodayHours, timeWorkedTodayMins);

                    // This branch never sets the label's text color, so the label keeps whatever
                    // color it had from earlier.
                    timeWorkedTodayTextView.setContentDescription(
                            UIHelper.getStandardHoursAndMinutesContentDescription(timeWorkedTodayInSeconds));

                    // set the status TV to the start time of the running timesheet
                    String timeFormat = SettingService.INSTANCE.getTimeFormat() == 12 ? "h:mm a" : "HH:mm";
                    // The start string is parsed as ISO 8601 with an offset and shown in 12- or
                    // 24-hour form, following the time format setting.
                    String startTime = dateTimeHelper.stringFromDateString(timesheet.getStartString(), "yyyy-MM-dd'T'HH:mm:ssZ", timeFormat);
                    statusTextView.setText(startTime);

                    // the wheel should be orange if we're on break, green if we're on or under the total hours, or red if we've gone over
                    int jobcodeId = timesheet.getJobcodeId();
                    boolean isBreakJobcode = JobcodeService.INSTANCE.isBreakJobcode(jobcodeId);

                    // Break wins over the hours check, so a break shows orange even past the daily
                    // hours. Otherwise only strictly exceeding the setting in seconds turns the
                    // wheel red, so exactly 28,800 seconds on an 8.0 setting stays green.
                    if(isBreakJobcode) {
                        dailyRegularHoursProgressWheel
                                .setForegroundProgressColor(UIHelper.resolveColorFor(this.getContext(), R.attr.trackTimeOrangeButton));
                    } else if (timeWorkedTodayInSeconds > dailyRegularHoursSetting * 60 * 60) {
                        dailyRegularHoursProgressWheel
                                .setForegroundProgressColor(UIHelper.resolveColorFor(this.getContext(), R.attr.trackTimeRedButton));
                    } else {
                        dailyRegularHoursProgressWheel
                                .setForegroundProgressColor(UIHelper.resolveColorFor(this.getContext(), R.attr.trackTimeGreenButton));
                    }

                    // Replaces the bare start time set above with a localized sentence, using
                    // break wording or clock-in wording.
                    if (isBreakJobcode) {
                        statusTextView.setText(String.format(getString(R.string.break_started_at), startTime));
                    } else {
                        statusTextView.setText(String.format(getString(R.string.snack_clocking_in), startTime));
                    }

                    // Update the progress wheel
                    updateDayProgress(shouldAnimate, timeWorkedTodayHours, timeWorkedTodayMins);
                } else {
                    WLog.INSTANCE.error("Error - unable to get active timesheet!");
                }
            } else {
                // the user is not running the clock
                if (timeWorkedTodayInSeconds > dailyRegularHoursSetting * 60 * 60) {
                    // Off the clock, going over the setting turns both the wheel and the label
                    // red.
                    dailyRegularHoursProgressWheel.setForegroundProgressColor(UIHelper.resolveColorFor(this.getContext(), R.attr.trackTimeRedButton));
                    timeWorkedTodayTextView.setTextColor(UIHelper.resolveColorFor(this.getContext(), R.attr.trackTimeRedButton));

                } else if (timeWorkedTodayInSeconds > 0) {
                    // Some time worked but not over the setting: default text color and an
                    // accent-colored wheel.
                    timeWorkedTodayTextView.setTextColor(UIHelper.resolveColorFor(getActivity(), android.R.attr.textColorPrimary));
                    dailyRegularHoursProgressWheel.setForegroundProgressColor(UIHelper.resolveColorFor(getActivity(), com.qualtrics.R.attr.colorAccent));
                } else {
                    // Zero or negative time resets only the text color; the wheel keeps whatever
                    // color it last had.
                    timeWorkedTodayTextView.setTextColor(UIHelper.resolveColorFor(getActivity(), android.R.attr.textColorPrimary));
                }

                setDayTotal(timeWorkedTodayTextView, timeWorkedTodayInSeconds, timeWorkedTodayHours, timeWorkedTodayMins);

                timeWorkedTodayTextView.setContentDescription(
                        UIHelper.getStandardHoursAndMinutesContentDescription(timeWorkedTodayInSeconds)
                );

                // Update the progress wheel
                updateDayProgress(shouldAnimate, timeWorkedTodayHours, timeWorkedTodayMins);

                // Off the clock the status line shows a fixed localized message instead of a start
                // time.
                statusTextView.setText(getString(R.string.activity_view_current_timesheet_off_the_clock));
            }

            // Runs after the refresh on both clock branches, including when the active timesheet
            // is missing, but not when there is no view.
            OverviewTabWorkflow.INSTANCE.endWithChecks(MyTotalsCardWorkflow.INSTANCE);
        }
    }

    /**
     * Turns the worked time into a percentage of the daily regular hours setting. Example: 8 h 20
     * m against 8.0 gives 30,000 / 28,800 × 360 = 375 degrees, then 375 / 360 × 100 ≈ 104.2
     * percent. That value is passed on as is; only a negative one is raised to 0.
     */
    private void updateDayProgress(Boolean animate, float hoursWorked, float minutesWorked) {
        // bail quickly if the view isn't initialized (this pre-built fragment isn't visible)
        if (getView() != null) {
            CircleProgressbar dailyRegularHoursProgressWheel = (CircleProgressbar)getView()
                    .findViewById(R.id.myTotalsDayTotalProgressWheel);
            float splitGreenAngle;
            // The value is in seconds, rebuilt from whole hours and minutes, so any leftover
            // seconds in the day total are not counted.
            float minutesEllapsedToday = (float)(hoursWorked * 60 * 60 + minutesWorked * 60);
            // Read again from settings rather than passed in, with the same 8.0 default as
            // updateDayTotal.
            float dailyRegularHoursInSeconds =
                    (float) SettingService.INSTANCE.getDouble("general",
                            "daily_regular_hours", 8.0) * 60 * 60;

                splitGreenAngle = minutesEllapsedToday / dailyRegularHoursInSeconds;
                splitGreenAngle *= 360;

            // never show a negative progress
            if(splitGreenAngle < 0) {
                // A negative day total would give a negative angle; it is clamped to an empty
                // wheel.
                splitGreenAngle = 0;
            }

            if (animate) {
                // Animates to the new value over 1,500 ms.
                dailyRegularHoursProgressWheel.setProgressWithAnimation((splitGreenAngle / 360) * (float) 100, 1500);
            } else {
                dailyRegularHoursProgressWheel.setProgress((splitGreenAngle / 360) * (float) 100);
            }
        }
    }

    /**
     * Picks one of four localized formats, by sign and by whether the minutes need a leading zero,
     * and fills it with positive hours and minutes. Example: -3,700 seconds arrives as -1 and -1,
     * becomes 1 and 1, and uses the negative leading-zero format.
     */
    private void setDayTotal(TextView myTotalsDayTotalTextView, int timeWorkedTodaySeconds, int timeWorkedTodayHrs, int timeWorkedTodayMins) {
        boolean isNegative = false;

        // Only hours and minutes are made positive; the chosen format string carries the minus
        // sign.
        if(timeWorkedTodaySeconds < 0) {
            isNegative = true;
            // Make sure all values are positive when we generate the text
            timeWorkedTodayMins = Math.abs(timeWorkedTodayMins);
            timeWorkedTodayHrs = Math.abs(timeWorkedTodayHrs);
        }

        if (timeWorkedTodayMins < 10) {
            // add a leading zero
            myTotalsDayTotalTextView.setText(String.format(isNegative ? getResources().getString(R.string.negative_time_leading_zero) : getResources().getString(R.string.time_leading_zero), timeWorkedTodayHrs, timeWorkedTodayMins));
        } else {
            // No need to add leading zero
            myTotalsDayTotalTextView.setText(String.format(isNegative ? getResources().getString(R.string.negative_time_no_leading_zero) : getResources().getString(R.string.time_no_leading_zero), timeWorkedTodayHrs, timeWorkedTodayMins));
        }
    }

    /**
     * Redraws without animation; MyTotalsFragment.repaint calls it when this is the current page.
     */
    public void repaint() {
        updateDayTotal(false);
    }
}
