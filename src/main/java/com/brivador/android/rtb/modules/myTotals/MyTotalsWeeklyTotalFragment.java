/*
 * Fills the weekly totals card with the logged-in user's tracked time for the current week. The
 * week's bounds come from the timesheet week start. The total is shown as hours and minutes
 * against the weekly regular hours setting, with a circular progress wheel. onStart draws the card
 * with animation and repaint redraws it without; tapping the card switches to the Track Time tab.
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
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration;
import com.brivador.android.rtb.components.BrivaDorNestedFragment;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.timesheet.TimesheetService;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.rtb.modules.workflow.MyTotalsCardWorkflow;
import com.brivador.android.rtb.modules.workflow.OverviewTabWorkflow;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;


public class MyTotalsWeeklyTotalFragment extends BrivaDorNestedFragment  {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(R.layout.my_totals_week_total_fragment, inflater, container);

        if (view != null) {
            view.setOnClickListener(v -> layout.setTab(TabConfiguration.Tabs.TrackTime));
        }

        return view;
    }

    @Override
    public void onStart() {

        super.onStart();
        updateWeekTotal(true);
    }

    public void updateWeekTotal(boolean shouldAnimate) {

        View view = getView();

        if (view != null) {
            TextView weekText = view.findViewById(R.id.myTotalsWeekText);
            TextView currentDurationText = view.findViewById(R.id.myTotalsWeekCurrentDurationText);
            TextView ofDurationText = view.findViewById(R.id.myTotalsWeekOfDurationText);

            int weekStart = TimesheetService.INSTANCE.getWeekStart(0);

            Calendar myCal = Calendar.getInstance();
            myCal.setTime(new Date());
            Date startOfWeek = dateTimeHelper.getStartOfWeekDate(myCal, weekStart);
            Date endOfWeek = dateTimeHelper.getEndOfWeekDate(myCal);

            WLog.INSTANCE.info("\n#######################\n" +
                "User's timezone: " + BrivaDorDataHelper.getDeviceTimezone() + "\n" +
                "User's device locale: " + Locale.getDefault() + "\n" +
                "User's start of week: " + startOfWeek.toString() + "\n" +
                "User's end of week: " + endOfWeek.toString() + "\n" +
                "#########################");

            int seconds = BrivaDorTimesheet.calculateDurationForPeriod(UserService.getLoggedInUserId(), dateTimeHelper.stringFromDate(startOfWeek, "yyyy-MM-dd"), dateTimeHelper.stringFromDate(endOfWeek, "yyyy-MM-dd"), null, false);
            // Integer division truncates toward zero, so a negative total under an hour gives
            // hours 0; that is why the sign is kept in isNegative and not in hours. Minutes come
            // from absolute values: -5400 seconds gives hours -1, then 1, and mins 30, shown with
            // the negative format, while 9000 gives 2 and 30.
            int hours = seconds / 3600;
            boolean isNegative = false;
            int mins = (int) ((Math.abs(seconds) - (Math.abs(hours) * 3600)) / 60.0);
            if (seconds < 0) {
                isNegative = true;
                hours = Math.abs(hours);
                mins = Math.abs(mins);
            }
            currentDurationText.setContentDescription(UIHelper.getStandardHoursAndMinutesContentDescription(seconds));


            // Minutes 0 to 9 take the leading-zero string resources, while isNegative separately
            // picks the negative or plain variant.
            if(mins < 10){
                currentDurationText.setText(String.format(isNegative ? getResources().getString(R.string.negative_time_leading_zero) : getResources().getString(R.string.time_leading_zero), hours, mins));
            } else {
                currentDurationText.setText(String.format(isNegative ? getResources().getString(R.string.negative_time_no_leading_zero) : getResources().getString(R.string.time_no_leading_zero), hours, mins));
            }

            Object[] startAndEndDate = new Object[]{DateTimeHelper.getInstance().getLocalizedDateString(startOfWeek, "MMM d"), DateTimeHelper.getInstance().getLocalizedDateString(endOfWeek, "MMM d")};
            String date_range_string = BrivaDorMobile.getContext().getString(R.string.date_range_string);

            weekText.setText(String.format(date_range_string, startAndEndDate));

            double weeklyHours = SettingService.INSTANCE.getDouble("general", "weekly_regular_hours", 40);
            // Whole values print with no decimals, so 40.0 gives "40". Other values use two
            // decimals in Locale.US, so 37.5 gives "37.50" with a period whatever the device
            // locale.
            String weeklyHoursFormatted = weeklyHours % 1 == 0 ? String.valueOf(Math.round(weeklyHours)) : String.format(Locale.US, "%.2f", weeklyHours);
            ofDurationText.setText(String.format(getString(R.string.of_hours), weeklyHoursFormatted));

            CircleProgressbar progressWheel = view.findViewById(R.id.myTotalsWeekTotalProgressWheel);

            if (dataHelper.isUserOnTheClock()) {
                progressWheel.setForegroundProgressColor(UIHelper.resolveColorFor(getContext(), R.attr.trackTimeGreenButton));
            } else {
                progressWheel.setForegroundProgressColor(UIHelper.resolveColorFor(getActivity(), com.qualtrics.R.attr.colorAccent));
            }

            // Comes after the on-clock or off-clock colour so that going over the target wins;
            // with the default 40 hours the limit is 144000 seconds.
            if (seconds > (double) weeklyHours * 60.0F * 60.0F) {
                progressWheel.setForegroundProgressColor(UIHelper.resolveColorFor(getContext(), R.attr.trackTimeRedButton));
            }

            updateProgressWheel(shouldAnimate, hours, mins);

            // Runs on every redraw that finds a view, repaints included, and not at all when the
            // fragment has no view.
            OverviewTabWorkflow.INSTANCE.endWithChecks(MyTotalsCardWorkflow.INSTANCE);
        }
    }

    /**
     * Rebuilds seconds from hours and minutes, takes them as a share of the weekly target in
     * degrees, then gives the wheel a percentage. For 20 of 40 hours: 72000 / 144000 × 360 = 180
     * degrees, then 50. Totals above the target are not capped, so 50 hours gives 125.
     */
    private void updateProgressWheel(Boolean shouldAnimate, float hours, float mins) {

        if (getView() != null) {
            CircleProgressbar progressWheel = getView().findViewById(R.id.myTotalsWeekTotalProgressWheel);

            double weeklyHours = SettingService.INSTANCE.getDouble("general", "weekly_regular_hours", 40);
            float total_seconds = hours * 60.0f * 60.0f + mins * 60.0f;


            float degreeOfProgressWheel = total_seconds / ((float)weeklyHours * 60.0f * 60.0f) * 360.0f;
            if (degreeOfProgressWheel < 0) {
                degreeOfProgressWheel = 0;
            }

            if (shouldAnimate) {
                // 1500 is the duration argument for the progress bar's animation.
                progressWheel.setProgressWithAnimation((degreeOfProgressWheel / 360.0f * 100.0f), 1500);
            } else {
                progressWheel.setProgress(degreeOfProgressWheel / 360.0f * 100.0f);
            }
        }
    }

    public void repaint() {

        // Same redraw as onStart, but the wheel jumps to its value with no animation.
        updateWeekTotal(false);
    }

}
