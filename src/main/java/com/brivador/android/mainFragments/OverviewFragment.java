/*
 * Builds the overview screen for the logged-in user. It hosts four child fragments for the
 * schedule preview, work, PTO totals and location map, and fills in the day, week and pay-period
 * time totals. onCreateView inflates the layout, adds the children only on a fresh start and wires
 * two cards to switch tabs. onStart reads the on-the-clock state and calls repaint, which
 * refreshes every section in turn. While the fragment is resumed, one receiver takes both the
 * system minute tick and the app's local broadcasts, and redraws the location card, the totals or
 * the whole screen depending on the action.
 */
package com.brivador.android.mainFragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.todddavies.components.progressbar.ProgressWheel;
import com.brivador.android.BrivaDorFragment;
import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.location.BrivaDorLocationHelper;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.modules.Tours.TourManager;
import com.brivador.android.nestedFragments.LocationMapFragment;
import com.brivador.android.nestedFragments.MyWorkFragment;
import com.brivador.android.nestedFragments.PtoTotalsFragment;
import com.brivador.android.nestedFragments.SchedulePreviewFragment;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.UIHelper;
import com.brivador.android.utils.ZalviriaBrivaDor;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OverviewFragment extends BrivaDorFragment {

    public final String LOG_TAG = getClass().getName();

    /**
     * Created in onResume and released in onPause. A null value means nothing is registered, which
     * keeps onPause from unregistering twice.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * Cached result of the data-store check, read by updateLocationInfo and
     * updateOnTheClockProgressWheel. It is refreshed only in onStart and on each "sync_complete"
     * broadcast, so between those points it can lag the stored data.
     */
    private boolean userOnTheClock = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stores the inflated layout in the inherited view field; every update method below looks
        // its widgets up through it.
        view = super.onCreateView(R.layout.activity_overview, inflater, container, savedInstanceState);

        setTitle(R.string.activity_overview_title);

        // At this point userOnTheClock still holds its previous value, so the wheel's visibility
        // is provisional; the repaint in onStart sets it again from fresh data.
        startOnTheClockProgressWheel();

        // On a restore the child fragment manager recreates the children itself. Adding them again
        // would put a second fragment into each container.
        if (savedInstanceState == null) {
            createChildFragments();
        }

        loadClickHandlers(view);

        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.overview_content_view);
        TourManager.displayTourOnLayoutVisible(getActivity(), 6, relativeLayout);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Read before repaint, because the location card and the on-the-clock wheel both branch on
        // this flag.
        userOnTheClock = dataHelper.isUserOnTheClock(BrivaDorUser.getLoggedInUserId());

        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.OVERVIEW);
        repaint();

        ZalviriaBrivaDor.show(getActivity(), ZalviriaBrivaDor.TAG_SCREEN_OVERVIEW);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh receiver is built on every resume and dropped in onPause, so each registration
        // is paired with exactly one unregistration.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // isAdded guards against broadcasts delivered after detachment, when
                // child-fragment lookups and getResources would have no activity behind them.
                if (intent != null && isAdded()) {
                    // All three location actions only redraw the location card. The rest of the
                    // screen is left alone.
                    if (intent.getAction().equals("requesting_location") || intent.getAction().equals("location_gathered") || intent.getAction().equals("location_gather_terminated")) {
                        updateLocationInfo();
                    } else if (intent.getAction().equals("sync_complete")) {
                        // The flag is refreshed before repaint so the location card and the
                        // on-the-clock wheel reflect the newly synced state.
                        userOnTheClock = dataHelper.isUserOnTheClock(BrivaDorUser.getLoggedInUserId());
                        repaint();
                    } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                        // Each minute tick refreshes only the day and pay-period totals. The week
                        // total and the child fragments wait for the next repaint.
                        updateDayTotalDisplay(dateTimeHelper.dateToISO8601String(null));
                        updatePayPeriodTotalDisplay(Calendar.getInstance());
                    }
                }
            }
        };

        // Holds only the in-app actions. The minute tick is a system broadcast, and
        // LocalBroadcastManager carries only in-process broadcasts, so the tick gets its own
        // filter on the activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sync_complete");
        intentFilter.addAction("requesting_location");
        intentFilter.addAction("location_gathered");
        intentFilter.addAction("location_gather_terminated");

        // The same receiver object is registered with both the activity and LocalBroadcastManager.
        // onReceive tells the sources apart by action.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (broadcastReceiver != null) {
            // Both registrations are undone, mirroring the two made in onResume.
            getActivity().unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Adds all four children in one transaction. executePendingTransactions attaches them at once,
     * so the findFragmentById lookups in the first repaint find them instead of null.
     */
    private void createChildFragments() {
        SchedulePreviewFragment mySchedule = new SchedulePreviewFragment();
        MyWorkFragment myWork = new MyWorkFragment();
        PtoTotalsFragment ptoTotals = new PtoTotalsFragment();
        LocationMapFragment locationInfo = new LocationMapFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.schedulePreviewFragment, mySchedule);
        fragmentTransaction.add(R.id.whosWorkingMyWorkFragment, myWork);
        fragmentTransaction.add(R.id.ptoTotalsFragment, ptoTotals);
        fragmentTransaction.add(R.id.overviewLocationMapFragment, locationInfo);
        fragmentTransaction.commit();
        // Without this call the commit would be queued, and repaint from onStart could run before
        // the children exist.
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * Both cards delegate to public handlers, which check the clicked view's id before switching
     * tabs.
     */
    private void loadClickHandlers(View view) {
        LinearLayout dayTotalButton = (LinearLayout) view.findViewById(R.id.overviewActivityDayTotalInformationLayout);
        LinearLayout hoursWorkedButton = (LinearLayout) view.findViewById(R.id.overviewActivityTotalHoursLayout);

        dayTotalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dayTotalInformationClickHandler(view);
            }
        });
        hoursWorkedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weeklyAndPayPeriodTotalInformationClickHandler(view);
            }
        });
    }

    /**
     * Only a click on the total-hours layout switches the inherited layout to tab 3. Any other
     * view id is logged and ignored.
     */
    public void weeklyAndPayPeriodTotalInformationClickHandler(View v) {
        TLog.debug2(LOG_TAG, "BEGIN: weeklyAndPayPeriodTotalInformationClickHandler");
        if (v.getId() == R.id.overviewActivityTotalHoursLayout) {
            layout.setTab(3);
        }
        TLog.debug2(LOG_TAG, "END: weeklyAndPayPeriodTotalInformationClickHandler");
    }

    /**
     * Only a click on the day-total layout switches to tab 2.
     */
    public void dayTotalInformationClickHandler(View v) {
        TLog.debug2(LOG_TAG, "BEGIN: dayTotalInformationClickHandler");
        if (v.getId() == R.id.overviewActivityDayTotalInformationLayout) {
            layout.setTab(2);
        }
        TLog.debug2(LOG_TAG, "END: dayTotalInformationClickHandler");
    }

    /**
     * When scheduling is on, the preview is refreshed first and then its container height is set
     * from the height the child reports. The height is set by changing the existing LayoutParams
     * object.
     */
    private void updateMySchedule() {
        if (BrivaDorSetting.isScheduleEnabled()) {
            LinearLayout schedulingDetailsLayout = (LinearLayout) view.findViewById(R.id.schedulingDetailsLayout);
            schedulingDetailsLayout.setVisibility(View.VISIBLE);

            // Assumes the child was added in createChildFragments. A missing child throws a
            // NullPointerException, which repaint catches.
            SchedulePreviewFragment schedulePreviewFragment = (SchedulePreviewFragment) getChildFragmentManager().findFragmentById(R.id.schedulePreviewFragment);
            schedulePreviewFragment.updateSchedulePreview();
            ViewGroup.LayoutParams layoutParams = schedulePreviewFragment.getView().getLayoutParams();
            layoutParams.height = schedulePreviewFragment.getFragmentHeight();
        } else {
            // User does not have scheduling enabled, hide scheduling information
            view.findViewById(R.id.schedulingDetailsLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the work child. As with the other children, a missing fragment ends in repaint's
     * NullPointerException handler.
     */
    private void updateMyWork() {
        MyWorkFragment myWorkFragment = (MyWorkFragment) getChildFragmentManager()
                .findFragmentById(R.id.whosWorkingMyWorkFragment);
        myWorkFragment.repaint();
    }

    private void updateLocationInfo() {
        // The card is hidden unless the user is on the clock, not on break, and tracking
        // locations. It is made visible only when there is an active timesheet, so with no active
        // timesheet it keeps its current visibility.
        if (!userOnTheClock || dataHelper.isUserOnBreak(BrivaDorUser.getLoggedInUserId()) || !BrivaDorLocationHelper.isTrackingLocations(getContext())) {
            view.findViewById(R.id.overviewLocationInfoCard).setVisibility(View.GONE);
        } else {
            BrivaDorUser loggedInUser = BrivaDorUser.getLoggedInUser();
            // getActiveTimesheet returns the timesheet as a JSON string. A null string means there
            // is no active timesheet, and the card's visibility is left as it was.
            String activeTimesheetString = dataHelper.getActiveTimesheet(loggedInUser.getLocalId());

            if (activeTimesheetString != null) {
                view.findViewById(R.id.overviewLocationInfoCard).setVisibility(View.VISIBLE);
                try {
                    JSONObject activeTimesheet;
                    activeTimesheet = new JSONObject(activeTimesheetString);
                    int activeTimesheetId;
                    // getInt throws JSONException if "_id" is absent or not numeric. The catch
                    // below only logs it, so the card stays visible without a map being loaded.
                    activeTimesheetId = activeTimesheet.getInt("_id");

                    // The child map is given the user's Brivador id and the timesheet id to draw
                    // that timesheet's locations.
                    LocationMapFragment locationInfo = (LocationMapFragment) getChildFragmentManager().findFragmentById(R.id.overviewLocationMapFragment);

                    // Show the gatherer progress
                    locationInfo.loadMap(String.valueOf(loggedInUser.getBrivadorId()), activeTimesheetId, true, true);
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "OverviewFragment - updateLocationInfo - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * The PTO card is shown only when PTO is enabled and the user has balances. Otherwise it is
     * hidden, and the child is not refreshed.
     */
    private void updatePtoTotals() {
        BrivaDorUser loggedInUser = BrivaDorUser.getLoggedInUser();
        if (BrivaDorSetting.isPTOEnabled() && loggedInUser.getPtoBalances() != null) {
            view.findViewById(R.id.ptoTotalsContainerCard).setVisibility(View.VISIBLE);

            PtoTotalsFragment ptoTotalsFragment = (PtoTotalsFragment) getChildFragmentManager()
                    .findFragmentById(R.id.ptoTotalsFragment);
            ptoTotalsFragment.updatePtoTotals();
            ViewGroup.LayoutParams layoutParams = ptoTotalsFragment.getView().getLayoutParams();
            layoutParams.height = ptoTotalsFragment.getFragmentHeight();
        } else {
            view.findViewById(R.id.ptoTotalsContainerCard).setVisibility(View.GONE);
        }
    }

    /**
     * Takes an ISO-8601 timestamp and strips it to a date. That date is passed as both start and
     * end, so the duration covers that one day. For example, 9000 seconds gives totalHrsDay 2 and
     * totalMinDay (9000 - 7200) / 60 = 30.
     */
    public void updateDayTotalDisplay(String todaysDate) {
        String strippedDate = dateTimeHelper.stringFromDateString(todaysDate, "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd");

        // Falls back to "8" when the setting is absent. Double.parseDouble throws
        // NumberFormatException for non-numeric text.
        double companyHours = Double.parseDouble(BrivaDorSetting.getSetting("general", "daily_regular_hours", "8"));

        int totalSecondsToday = dataHelper.calculateDurationForPeriod(BrivaDorUser.getLoggedInUserId(), strippedDate, strippedDate, null, false);
        int totalHrsDay = totalSecondsToday / 3600;
        int totalMinDay = (int) (((double) totalSecondsToday - totalHrsDay*3600)/60);

        updateDayProgress(totalHrsDay, totalMinDay);

        TextView totalDayOfHoursHoursText = (TextView) view.findViewById(R.id.overviewActivityDayTotalOfHoursText);
        // companyHours is a double, so a setting of 8 shows as "of 8.0 hrs".
        totalDayOfHoursHoursText.setText("of " + companyHours + " hrs");

        UIHelper.setStandardHoursMinutesLabelsForSeconds(totalSecondsToday, (TextView) view.findViewById(R.id.overviewActivityDayTotalHoursText), (TextView) view.findViewById(R.id.overviewActivityDayTotalMinutesText));

        // Gray applies only when the minutes come out negative, that is, for -60 seconds or fewer;
        // -30 seconds truncates to 0 minutes and stays blue. Red starts once the total reaches the
        // regular hours, for example 28800 seconds for 8 hours. Everything else, including zero,
        // is blue.
        if(totalHrsDay <= 0 && totalMinDay < 0) {
            ((TextView) view.findViewById(R.id.overviewActivityDayTotalHoursText)).setTextColor(getResources().getColor(R.color.darkGray));
            ((TextView) view.findViewById(R.id.overviewActivityDayTotalMinutesText)).setTextColor(getResources().getColor(R.color.darkGray));
        } else if(totalSecondsToday >= companyHours * 60 * 60) {
            ((TextView) view.findViewById(R.id.overviewActivityDayTotalHoursText)).setTextColor(getResources().getColor(R.color.red));
            ((TextView) view.findViewById(R.id.overviewActivityDayTotalMinutesText)).setTextColor(getResources().getColor(R.color.red));
        } else {
            ((TextView) view.findViewById(R.id.overviewActivityDayTotalHoursText)).setTextColor(getResources().getColor(R.color.blue));
            ((TextView) view.findViewById(R.id.overviewActivityDayTotalMinutesText)).setTextColor(getResources().getColor(R.color.blue));
        }
    }


    /**
     * Totals the current week using the configured week start. If reading that setting throws, the
     * week labels keep whatever they last showed.
     */
    public void updateWeekTotalDisplay(Calendar calendar) {
        int weekStartDay;
        try {
            weekStartDay = BrivaDorSetting.getWeekStart(0);
        } catch (Exception e) {
            TLog.error(LOG_TAG, "OverviewFragment - updateWeekTotalDisplay - stackTrace: \n" + Log.getStackTraceString(e));
            return;
        }

        // Both bounds are derived from the same calendar, so the week is the one containing the
        // passed date.
        String weekStartString = dateTimeHelper.getStartOfWeekString(calendar, weekStartDay);
        String weekEndString = dateTimeHelper.getEndOfWeekString(calendar);

        int totalSecondsToday = dataHelper.calculateDurationForPeriod(BrivaDorUser.getLoggedInUserId(), weekStartString, weekEndString, null, false);
        UIHelper.setStandardHoursMinutesLabelsForSeconds(totalSecondsToday, (TextView) view.findViewById(R.id.overviewActivityWeekTotalHoursText), (TextView) view.findViewById(R.id.overviewActivityWeekTotalMinutesText));
    }

    /**
     * Both labels are reset to "--" first, so they stay that way when no payroll type is set or
     * the type is not recognised. Every boundary below is built at 08:00, the same time as today,
     * so comparisons depend only on the calendar day.
     */
    public void updatePayPeriodTotalDisplay(Calendar calendar) {
        Date todaysDate;

        //lets default to 8am on today
        todaysDate = dateTimeHelper.dateFromString(dateTimeHelper.stringFromDateString(dateTimeHelper.dateToISO8601String(null),"yyyy-MM-dd'T'HH:mm:ssZ","yyyy-MM-dd") + "T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");
        // Returns a setting object, or null when none is stored. Only the null case skips the
        // whole calculation.
        BrivaDorSetting payrollType = BrivaDorSetting.getSetting("general", "payroll_type");

        TextView payPeriodTotalHoursText;
        TextView payPeriodTotalMinutesText;
        payPeriodTotalHoursText = (TextView) view.findViewById(R.id.overviewActivityPayPeriodTotalHoursText);
        payPeriodTotalHoursText.setText("--");
        payPeriodTotalMinutesText = (TextView) view.findViewById(R.id.overviewActivityPayPeriodTotalMinutesText);
        payPeriodTotalMinutesText.setText("--");
        if (payrollType != null)
        {
            Date periodEndDate;
            Date periodStartDate;
            String periodStartDateString;

            // Read as strings. The semimonthly and monthly branches parse the day values with
            // Integer.valueOf, which throws NumberFormatException for non-numeric text; repaint
            // catches only NullPointerException.
            String payrollEndDate = BrivaDorSetting.getSetting("general", "payroll_end_date", "");
            String payrollFirstEndDay = BrivaDorSetting.getSetting("general", "payroll_first_end_day", "");
            String payrollLastEndDay = BrivaDorSetting.getSetting("general", "payroll_last_end_day", "");
            String payrollMonthEndDay = BrivaDorSetting.getSetting("general", "payroll_month_end_day", "");

            switch (payrollType.getValue()) {
                case "weekly":
                case "biweekly":
                case "quadweekly":

                    int numOfWeeks;
                    numOfWeeks = 1;
                    // All three weekly types share this path and differ only in the step: 1 week
                    // for weekly, 2 for biweekly and 4 for quadweekly. The anchor is the
                    // configured end date at 08:00, and calendar is moved onto it so later steps
                    // stay in sync.
                    periodEndDate = dateTimeHelper.dateFromString(payrollEndDate + "T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");
                    calendar.setTime(periodEndDate);
                    if(payrollType.getValue().equals("biweekly"))
                    {
                        numOfWeeks = 2;
                    }
                    else if(payrollType.getValue().equals("quadweekly"))
                    {
                        numOfWeeks = 4;
                    }
                    // Steps the end forward one whole period at a time. A biweekly anchor on the
                    // 5th moves to the 19th, then to the 2nd of the following month, and so on.
                    while (DateTimeHelper.isBeforeDate(periodEndDate, todaysDate))
                    {
                        calendar.add(Calendar.WEEK_OF_YEAR, numOfWeeks);
                        periodEndDate = calendar.getTime();
                    }
                    // From here calendar always holds the last computed date, and the day-add
                    // below depends on that.
                    periodStartDate = periodEndDate;
                    while (DateTimeHelper.isAfterDate(todaysDate, periodStartDate))
                    {
                        calendar.add(Calendar.WEEK_OF_YEAR, numOfWeeks * -1);
                        periodStartDate = calendar.getTime();
                    }
                    // The start is first set to the day after the end found above. If that day
                    // lies after today, the period is rebuilt to end one day before that day
                    // and to start one period earlier. For a 2-week period this turns an end on
                    // the 28th into a start on the 15th.
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    periodStartDate = calendar.getTime();
                    if(DateTimeHelper.isAfterDate(todaysDate, periodStartDate)) {
                        calendar.add(Calendar.WEEK_OF_YEAR, numOfWeeks * -1);
                        periodStartDate = calendar.getTime();
                        // Going forward one period and back one day puts the end the day before
                        // the unadjusted start. The result spans exactly numOfWeeks times 7 days.
                        calendar.add(Calendar.WEEK_OF_YEAR, numOfWeeks);
                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                        periodEndDate = calendar.getTime();
                    }
                    break;
                case "semimonthly":
                    // Starts from the first half of the current month. Calendar.MONTH is
                    // zero-based, hence the +1. The start is the day after payroll_first_end_day,
                    // and the end is payroll_last_end_day clamped to the month's length. With end
                    // days 15 and 31 in a 28-day February, this gives February 16 to February 28.
                    Calendar startDate = Calendar.getInstance();
                    int tempMonth = calendar.get(Calendar.MONTH) + 1;
                    int tempYear = calendar.get(Calendar.YEAR);
                    periodStartDate = dateTimeHelper.dateFromString(tempYear + "-" + tempMonth + "-" + payrollFirstEndDay
                            + "T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");
                    startDate.setTime(periodStartDate);
                    startDate.add(Calendar.DAY_OF_MONTH, 1);
                    periodStartDate = startDate.getTime();
                    String lastEndDay = payrollLastEndDay;
                    if(Integer.valueOf(payrollLastEndDay) > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)){
                        lastEndDay = String.valueOf(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    }
                    periodEndDate = dateTimeHelper.dateFromString(tempYear + "-" + tempMonth + "-" + lastEndDay
                            + "T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");
                    // This branch moves to the following period: it starts the day after the last
                    // end day and ends on the first end day of the next month. With a last end day
                    // of 28 in February and a first end day of 15, that is March 1 to March 15.
                    if (DateTimeHelper.isAfterDate(periodEndDate, todaysDate))
                    {
                        periodStartDate = periodEndDate;
                        startDate.setTime(periodStartDate);
                        startDate.add(Calendar.DAY_OF_MONTH, 1);
                        periodStartDate = startDate.getTime();
                        calendar.add(Calendar.MONTH, 1);
                        tempMonth = calendar.get(Calendar.MONTH) + 1;
                        tempYear = calendar.get(Calendar.YEAR);
                        periodEndDate = dateTimeHelper.dateFromString(tempYear + "-" + tempMonth + "-" + payrollFirstEndDay
                                + "T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");
                    }
                    else if (DateTimeHelper.isBeforeDate(todaysDate, periodStartDate))
                    {
                        // This branch moves to the earlier period. Its end is the day before the
                        // first-half start, which is the first end day itself.
                        periodEndDate = periodStartDate;
                        Calendar endDate = Calendar.getInstance();
                        endDate.setTime(periodEndDate);
                        endDate.add(Calendar.DAY_OF_MONTH, -1);
                        periodEndDate = endDate.getTime();
                        calendar.add(Calendar.MONTH, - 1);
                        if(Integer.valueOf(payrollLastEndDay) > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)){
                            lastEndDay = String.valueOf(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        }
                        // When the setting equals 60, the start is the first day of the end date's
                        // month. No day is taken from the previous month in that case.
                        if (Integer.valueOf(payrollLastEndDay) == 60){
                            endDate.set(Calendar.DAY_OF_MONTH,1);
                            periodStartDate = endDate.getTime();
                        } else {
                            // Sets calendar to the previous month's last end day and adds one day,
                            // rolling into the next month if needed. With a last end day of 30 and
                            // today in April, March 30 becomes a start of March 31.
                            calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(lastEndDay));
                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                            String tempDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                            tempMonth = calendar.get(Calendar.MONTH) + 1;
                            tempYear = calendar.get(Calendar.YEAR);
                            periodStartDate = dateTimeHelper.dateFromString(tempYear + "-" + tempMonth + "-" + tempDay
                                    + "T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");
                        }
                    }
                    break;
                case "monthly":
                    // When the configured end day exceeds this month's length, the period is the
                    // whole calendar month. Otherwise it runs from the day after the end day this
                    // month to the end day next month. An end day of 20 in June gives June 21 to
                    // July 20, and an end day of 31 in June gives June 1 to June 30.
                    int tempMon = calendar.get(Calendar.MONTH) + 1;
                    int tempYea = calendar.get(Calendar.YEAR);
                    if(Integer.valueOf(payrollMonthEndDay) > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)){
                        periodStartDate = dateTimeHelper.dateFromString(tempYea + "-" + tempMon +
                                "-01T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");
                        String monthEndDay = String.valueOf(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        periodEndDate = dateTimeHelper.dateFromString(tempYea + "-" + tempMon +
                                "-" + monthEndDay + "T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");
                    }
                    else {
                        periodStartDate = dateTimeHelper.dateFromString(tempYea + "-" + tempMon + "-" + payrollMonthEndDay
                                + "T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");
                        Calendar startingDate = Calendar.getInstance();
                        startingDate.setTime(periodStartDate);
                        startingDate.add(Calendar.DAY_OF_MONTH, 1);
                        periodStartDate = startingDate.getTime();
                        calendar.add(Calendar.MONTH, 1);
                        tempMon = calendar.get(Calendar.MONTH) + 1;
                        tempYea = calendar.get(Calendar.YEAR);
                        periodEndDate = dateTimeHelper.dateFromString(tempYea + "-" + tempMon + "-" + payrollMonthEndDay
                                + "T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");
                    }

                    // Recomputes from one month earlier using the same two rules. With today June
                    // 10 and an end day of 20, this gives May 21 to June 20.
                    if (DateTimeHelper.isBeforeDate(todaysDate, periodStartDate)) {
                        calendar.setTime(todaysDate);
                        calendar.add(Calendar.MONTH, -1);
                        tempMon = calendar.get(Calendar.MONTH) + 1;
                        tempYea = calendar.get(Calendar.YEAR);
                        if(Integer.valueOf(payrollMonthEndDay) > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)){
                            periodStartDate = dateTimeHelper.dateFromString(tempYea + "-" + tempMon +
                                    "-01T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");
                            String monthEndDay = String.valueOf(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                            periodEndDate = dateTimeHelper.dateFromString(tempYea + "-" + tempMon +
                                    "-" + monthEndDay + "T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");
                        }
                        else {
                            periodStartDate = dateTimeHelper.dateFromString(tempYea + "-" + tempMon + "-" + payrollMonthEndDay
                                    + "T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");
                            Calendar startingDate = Calendar.getInstance();
                            startingDate.setTime(periodStartDate);
                            startingDate.add(Calendar.DAY_OF_MONTH, 1);
                            periodStartDate = startingDate.getTime();
                            calendar.add(Calendar.MONTH, 1);
                            tempMon = calendar.get(Calendar.MONTH) + 1;
                            tempYea = calendar.get(Calendar.YEAR);
                            periodEndDate = dateTimeHelper.dateFromString(tempYea + "-" + tempMon + "-" + payrollMonthEndDay
                                    + "T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");
                        }
                    }

                    break;
                default:
                    // Unknown payroll types return here, leaving both labels at "--".
                    return;
            }

            // Both bounds go through ISO-8601 and are stripped to yyyy-MM-dd. The duration query
            // gets whole days; the 08:00 time only served the comparisons above.
            periodStartDateString = dateTimeHelper.dateToISO8601String(periodStartDate);
            String strippedEndDate = dateTimeHelper.dateToISO8601String(periodEndDate);

            periodStartDateString = dateTimeHelper.stringFromDateString(periodStartDateString, "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd");

            strippedEndDate = dateTimeHelper.stringFromDateString(strippedEndDate, "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd");

            int payPeriodSeconds = dataHelper.calculateDurationForPeriod(BrivaDorUser.getLoggedInUserId(), periodStartDateString, strippedEndDate, null, false);

            UIHelper.setStandardHoursMinutesLabelsForSeconds(payPeriodSeconds, (TextView) view.findViewById(R.id.overviewActivityPayPeriodTotalHoursText), (TextView) view.findViewById(R.id.overviewActivityPayPeriodTotalMinutesText));

        }
    }

    /**
     * The wheels take degrees. The inputs are whole hours and minutes, so leftover seconds are
     * dropped. With 8 regular hours, 6 hours gives 21600 / 28800 = 0.75, which is 270 degrees.
     */
    private void updateDayProgress(float totalHrsToday, float totalMinToday) {
        ProgressWheel pawManualDayProgress = (ProgressWheel) view.findViewById(R.id.overviewActivityDayTotalProgressWheel);
        ProgressWheel pawManualDayOvertimeProgress = (ProgressWheel) view.findViewById(R.id.overviewActivityOvertimeProgressWheel);

        double companyHours = Double.parseDouble(BrivaDorSetting.getSetting("general", "daily_regular_hours", "8"));

        float totalTimeToday = (totalHrsToday * 3600) + (totalMinToday * 60);
        float maxTimeInDay = ((float) companyHours * 60 * 60);
        float progress = totalTimeToday / maxTimeInDay;
        float progressDegrees = progress * 360;

        // Past a full turn, the overtime wheel measures the excess against the rest of a 24-hour
        // day. With 10 hours worked, (36000 - 28800) / (16 × 3600) = 0.125, which is 45 degrees.
        if(progressDegrees > 360) {
            float hoursInClockForSameDay = 24 - (float)companyHours;
            float progressInterDay = (totalTimeToday - maxTimeInDay) / (hoursInClockForSameDay * 60 * 60);
            float progressInterDayDegrees = progressInterDay * 360;
            pawManualDayOvertimeProgress.setProgress(progressInterDayDegrees);
        } else {
            pawManualDayOvertimeProgress.resetCount();
        }

        // Negative totals are clamped, so the main wheel never shows below zero.
        if(progressDegrees < 0) {
            pawManualDayProgress.setProgress(0.0f);
        } else {
            pawManualDayProgress.setProgress(progressDegrees);
        }
    }

    /**
     * Only the visibility follows userOnTheClock. The spinning is started once in
     * startOnTheClockProgressWheel.
     */
    private void updateOnTheClockProgressWheel() {
        if (userOnTheClock) {
            view.findViewById(R.id.overActivityOnTheClockProgressWheel).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.overActivityOnTheClockProgressWheel).setVisibility(View.GONE);
        }
    }

    /**
     * Sets progress to zero and starts the indefinite spin. It then applies the current visibility
     * straight away.
     */
    private void startOnTheClockProgressWheel() {
        ProgressWheel pawOnTheClock = (ProgressWheel) view.findViewById(R.id.overActivityOnTheClockProgressWheel);
        pawOnTheClock.setProgress(0.0f);
        pawOnTheClock.spin();

        updateOnTheClockProgressWheel();
    }

    /**
     * Refreshes the navigation bar, then every section in a fixed order inside one try block. A
     * NullPointerException from any step skips the remaining steps for that pass, and the sections
     * already drawn keep their new values.
     */
    @Override
    public void repaint() {
        redrawNavigationBar();

        try {
            updateMyWork();
            updateLocationInfo();
            updateMySchedule();
            updatePtoTotals();
            updateDayTotalDisplay(dateTimeHelper.dateToISO8601String(null));
            updateWeekTotalDisplay(Calendar.getInstance());
            updatePayPeriodTotalDisplay(Calendar.getInstance());
            updateOnTheClockProgressWheel();
        } catch(NullPointerException e) {
            TLog.error(LOG_TAG, "Null pointer exception. Most likely caused by attempting to update UI after resources have been released");
            TLog.error(LOG_TAG, "OverviewFragment - repaint - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }
}
