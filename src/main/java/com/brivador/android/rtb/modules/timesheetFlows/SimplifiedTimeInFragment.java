/*
 * Lets the user pick a start date and a start time (hour and minute), shown as a header, a date
 * text, a time text and a reset button. The pick is held in date, timeHour and timeMinute. These
 * follow the current clock through onResume and a receiver for minute ticks and syncs, until an
 * edit sets isDirty; after that they stay fixed until resetTime. timeInMode, set by setMode,
 * chooses the header, which parts are visible and whether editing is allowed. activeMode, set by
 * setActive, decides how edits count as dirty and whether getSelectedTime returns the picked
 * moment. Every refresh goes through updateForMode or the two display updaters, which also color
 * the time against the optional min and max dates and reapply clickability.
 */
package com.brivador.android.rtb.modules.timesheetFlows;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.intuit.workforcecommons.extensions.ContextExtensionsKt;
import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.components.BrivaDorNestedFragment;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.HelperLibrary;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.IllegalFormatConversionException;

/**
 * This fragment updates and returns the start time the user wants
 */
public class SimplifiedTimeInFragment extends BrivaDorNestedFragment {

    /**
     * timeInMode and activeMode both take these ints, and several share a value. MODE_START_TIME
     * and MODE_OFF_CLOCK are 0, MODE_SWITCH and MODE_ON_CLOCK are 1, and MODE_DISPLAY_AND_ADJUST
     * and MODE_OVERRIDE_CLOCKOUT are 2, so any check on one of a pair also matches the other.
     */
    public static final int MODE_START_TIME = 0;
    public static final int MODE_SWITCH = 1;
    public static final int MODE_DISPLAY_AND_ADJUST = 2;
    public static final int MODE_DATE_ONLY = 3;
    public static final int MODE_ON_CLOCK = 1;
    public static final int MODE_OFF_CLOCK = 0;
    public static final int MODE_OVERRIDE_CLOCKIN = 4;
    public static final int MODE_OVERRIDE_CLOCKOUT = 2;

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreateView; each pair must use
     * the same key.
     */
    private final String SAVEINSTANCEKEY_TIMEINMODE = "timeInMode";
    private final String SAVEINSTANCEKEY_ISDIRTY = "isDirty";
    private final String SAVEINSTANCEKEY_STARTHOUR = "startHour";
    private final String SAVEINSTANCEKEY_STARTMINUTE = "startMinute";
    private final String SAVEINSTANCEKEY_STARTDATE = "date";
    private final String SAVEINSTANCEKEY_DATEHEADER = "dateHeader";
    private BrivaDorDataHelper dataHelper;
    private DateTimeHelper dateTimeHelper;
    private ViewGroup timeInLayout;
    /**
     * Held hour (0 to 23, from HOUR_OF_DAY) and minute. They are boxed, so putInt in
     * onSaveInstanceState unboxes them and relies on onCreateView having set them first.
     */
    private Integer timeHour;
    private Integer timeMinute;
    /**
     * Layout mode read by updateForMode and canModifyTime; unlike activeMode, it is saved in the
     * bundle.
     */
    private int timeInMode;
    /**
     * Held day as a yyyy-MM-dd string, joined with timeHour and timeMinute whenever a full Date is
     * needed.
     */
    private String date;
    /**
     * True once the user's pick is meant to override the clock; set by the picker callbacks and by
     * setStartTimeAndMarkAsDirty.
     */
    private Boolean isDirty;
    private int activeMode = MODE_START_TIME; // 0 = start_time 1 = switch time
    /**
     * One receiver serves both the system minute tick and the local sync broadcast; it is created
     * in onStart and set to null once unregistered.
     */
    public BroadcastReceiver broadcastReceiver;
    /**
     * Assigned only by the fallback dialog in EditDateHoloTheme and read by that dialog's OK
     * handler.
     */
    private DatePicker datePicker;
    /**
     * A null bound leaves that side open, both in dateIsInvalid and in showDatePicker.
     */
    private Date minDate = null; // Minimum (earliest) date that can be selected
    private Date maxDate = null; // Maximum (latest) date that can be selected
    private String dateHeader = null; // Header text shown above the date in date-only mode
    /**
     * Read at each click and in updateTimeInPermissions, so a change shows in clickability only
     * after the next refresh.
     */
    public Boolean isSelectable = true; //Flag to allow toggling of the date and time picker ability

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both helpers are built before onCreateView because canModifyTime and every display
        // update use them.
        dataHelper = new BrivaDorDataHelper(getActivity());
        dateTimeHelper = DateTimeHelper.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        timeInLayout = (ViewGroup) super.onCreateView(R.layout.time_in_fragment_simplified, inflater, container);

        // Defaults are the current hour, minute and date, so a fresh view shows now until the user
        // edits.
        isDirty = false;
        timeHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        timeMinute = Calendar.getInstance().get(Calendar.MINUTE);
        date = dateTimeHelper.stringFromDate(Calendar.getInstance().getTime(), "yyyy-MM-dd");

        // Restore savedInstanceState when re-creating fragment
        if (savedInstanceState != null) {
            // Only timeInMode, isDirty, the pick and dateHeader come from the bundle; activeMode,
            // minDate, maxDate and isSelectable are not stored there.
            timeInMode = savedInstanceState.getInt(SAVEINSTANCEKEY_TIMEINMODE);

            isDirty = savedInstanceState.getBoolean(SAVEINSTANCEKEY_ISDIRTY);
            // The saved pick is used only if it was an edit. An unedited pick keeps the current
            // time set above, so a restored view does not show an old clock reading.
            if (isDirty) {
                timeHour = savedInstanceState.getInt(SAVEINSTANCEKEY_STARTHOUR);
                timeMinute = savedInstanceState.getInt(SAVEINSTANCEKEY_STARTMINUTE);
                date = savedInstanceState.getString(SAVEINSTANCEKEY_STARTDATE);
            }
            dateHeader = savedInstanceState.getString(SAVEINSTANCEKEY_DATEHEADER);
        }

        // Listener bindings
        bindClickListeners();

        // Update the time, date, buttons, and top text as defaults
        updateForMode();

        updateStartDateDisplay();
        updateStartTimeDisplay();

        // This runs after bindClickListeners because setOnClickListener makes a view clickable;
        // deciding clickability afterwards lets it take effect.
        updateTimeInPermissions();

        return timeInLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only an unedited pick in start-time mode follows the clock; in MODE_SWITCH or after an
        // edit, the held values stay.
        if ((activeMode == MODE_START_TIME) && !isDirty) {
            timeHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            timeMinute = Calendar.getInstance().get(Calendar.MINUTE);
            date = dateTimeHelper.stringFromDate(Calendar.getInstance().getTime(), "yyyy-MM-dd");
        }
        // Update the time, date, buttons, and top text as defaults
        updateForMode();

        updateStartDateDisplay();
        updateStartTimeDisplay();

        // handle userHasTimesheetEditPermissions
        updateTimeInPermissions();
    }

    public void onStart() {
        super.onStart();

        // Built fresh on each start because onStop discards the previous receiver.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // One receiver answers both actions: ACTION_TIME_TICK comes from the system each
                // minute, and regular_sync_complete is sent through LocalBroadcastManager, so both
                // registrations below are needed.
                if (intent != null &&
                        (intent.getAction().equals(Intent.ACTION_TIME_TICK) ||
                                intent.getAction().equals("regular_sync_complete"))) {

                    // Update the listening BroadcastReceiver to update the current
                    // time every consecutive minute.
                    // But first check to see if this fragment is still attached
                    if (!isAdded()) {
                        // Without this guard, a broadcast arriving after detach would reach
                        // getResources and getContext in the display updates.
                        return;
                    }

                    // "If the user has not entered any edits, then do the following: 
                    //        1.) Update the current date of the time picker
                    //        2.) Update the current time of the time picker
                    // This is to ensure that we are always displaying the current date and time"
                    if ((activeMode == MODE_START_TIME) && !isDirty) {
                        // Example: an unedited start-time pick showing 9:04 becomes 9:05 on the
                        // next tick; once isDirty is true, the tick only redraws.
                        timeHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                        timeMinute = Calendar.getInstance().get(Calendar.MINUTE);
                        date = dateTimeHelper.stringFromDate(Calendar.getInstance().getTime(), "yyyy-MM-dd");
                    }

                    // Update the time, date, buttons, and top text as defaults
                    updateForMode();

                    updateStartDateDisplay();
                    updateStartTimeDisplay();

                    // handle userHasTimesheetEditPermissions
                    updateTimeInPermissions();
                }
            }
        };

        // With no activity, nothing is registered and the new receiver stays unused.
        if (getActivity() != null) {
            ContextExtensionsKt.registerReceiverWithApiCheck(getActivity(), broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                    broadcastReceiver,
                    new IntentFilter("regular_sync_complete"));
        }
    }

    public void onStop() {
        super.onStop();

        // Both registrations are removed together and the field is nulled, so the same guard in
        // onDestroy skips a second unregister, which Android rejects for a receiver that is no
        // longer registered.
        if ((broadcastReceiver != null) && (getActivity() != null)) {
            getActivity().unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                    broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * After a normal onStop the field is already null and this does nothing; it only matters if
     * the receiver is still set.
     */
    public void onDestroy() {
        super.onDestroy();
        if ((broadcastReceiver != null) && (getActivity() != null)) {
            getActivity().unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                    broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        WLog.INSTANCE.info("Saving instance state");
        // The pick is always saved, but onCreateView reads it back only when isDirty was saved as
        // true.
        savedInstanceState.putInt(SAVEINSTANCEKEY_TIMEINMODE, timeInMode);
        savedInstanceState.putBoolean(SAVEINSTANCEKEY_ISDIRTY, isDirty);
        savedInstanceState.putInt(SAVEINSTANCEKEY_STARTHOUR, timeHour);
        savedInstanceState.putInt(SAVEINSTANCEKEY_STARTMINUTE, timeMinute);
        savedInstanceState.putString(SAVEINSTANCEKEY_STARTDATE, date);
        savedInstanceState.putString(SAVEINSTANCEKEY_DATEHEADER, dateHeader);

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Can be called before the view exists: updateForMode then returns early, and onCreateView
     * applies the stored mode later.
     */
    public void setMode(int mode) {
        timeInMode = mode;

        updateForMode();
    }

    private void updateForMode() {
        // Guard for calls from setMode made before onCreateView has inflated the layout.
        if (timeInLayout == null) {
            return;
        }
        // Each case changes only the views it names; visibility, alignment and margins set by one
        // mode stay in place when a later setMode picks another.
        switch (timeInMode) {
            // MODE_OFF_CLOCK is 0, so MODE_START_TIME also takes this case.
            case (MODE_OFF_CLOCK):
                ((TextView) timeInLayout.findViewById(R.id.timeInHeaderText)).setText(R.string.time_in);
                // show the date layout
                timeInLayout.findViewById(R.id.timeInDateLayout).setVisibility(View.VISIBLE);
                break;
            // MODE_ON_CLOCK is 1, the same value as MODE_SWITCH.
            case (MODE_ON_CLOCK):
                // hide the date stuff
                ((TextView) timeInLayout.findViewById(R.id.timeInHeaderText)).setText(R.string.switch_time);
                // align left
                View rightSelectionLayout = timeInLayout.findViewById(R.id.rightSelectionLayout);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightSelectionLayout.getLayoutParams();
                // With the date layout gone, the time selection is pinned to the parent's left
                // edge.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rightSelectionLayout.setLayoutParams(layoutParams);
                // hide the date layout
                timeInLayout.findViewById(R.id.timeInDateLayout).setVisibility(View.GONE);
                break;
            // The value 2 is also MODE_OVERRIDE_CLOCKOUT, so that mode shows the time_out header
            // too.
            case (MODE_DISPLAY_AND_ADJUST):
                ((TextView) timeInLayout.findViewById(R.id.timeInHeaderText)).setText(R.string.time_out);
                // show the date text
                timeInLayout.findViewById(R.id.timeInDate).setVisibility(View.VISIBLE);
                break;
            case (MODE_DATE_ONLY):
                // for adjusting only the date but not having any time stuff
                ((TextView) timeInLayout.findViewById(R.id.timeInHeaderText)).setText(R.string.switch_time);
                // hide the time selection
                timeInLayout.findViewById(R.id.rightSelectionLayout).setVisibility(View.GONE);
                // remove the right margin of the date
                View timeView = timeInLayout.findViewById(R.id.timeInDateLayout).findViewById(R.id.timeInDate);
                LinearLayout.LayoutParams dateLayoutParams = (LinearLayout.LayoutParams) timeView.getLayoutParams();
                dateLayoutParams.rightMargin = 0;
                timeView.setLayoutParams(dateLayoutParams);
                // dateHeader is applied only in this mode; a null header leaves the layout's own
                // text.
                if (dateHeader != null) {
                    ((TextView) timeInLayout.findViewById(R.id.timeInDateHeader)).setText(dateHeader);
                }
                break;
            case (MODE_OVERRIDE_CLOCKIN):
                ((TextView) timeInLayout.findViewById(R.id.timeInHeaderText)).setText(R.string.time_in);
                // show the date text
                timeInLayout.findViewById(R.id.timeInDate).setVisibility(View.VISIBLE);
                break;
            // Any other value, such as 5 or a negative number, gets the plain time-in layout.
            default:
                // general, nothing special to do here
                ((TextView) timeInLayout.findViewById(R.id.timeInHeaderText)).setText(R.string.time_in);
                // show the date layout
                timeInLayout.findViewById(R.id.timeInDateLayout).setVisibility(View.VISIBLE);
        }

        // Update the time, date, buttons, and top text as defaults
        updateStartDateDisplay();
        // Redraws so the values match the new mode; canModifyTime depends on timeInMode, so
        // clickability is recomputed too.
        updateStartTimeDisplay();

        // handle timesheet edit permissions
        updateTimeInPermissions();
    }


    /**
     * Redraws the time text, colors it red when the joined date and time falls outside minDate and
     * maxDate, and sets the reset button.
     */
    private void updateStartTimeDisplay() {
        setStartTimeDisplayText(timeHour, timeMinute);

        // Hour and minute are joined without zero padding, so 9 and 5 give "9:5:00" after the
        // date; that string is parsed with the HH:mm:ss pattern into a full Date for the range
        // check.
        Date startDate = dateTimeHelper.dateFromString(date + " " + timeHour + ":" + timeMinute + ":00", "yyyy-MM-dd HH:mm:ss");
        // Only the time text turns red, because updateStartDateDisplay always resets the date text
        // to the theme color. Example: with minDate at 8:00 on the picked day, a pick of 7:30
        // turns red.
        if (dateIsInvalid(startDate)) {
            ((TextView) timeInLayout.findViewById(R.id.timeInTime)).setTextColor(getResources().getColor(R.color.red));
        } else {
            //Update the text color to the theme's color
            ((TextView) timeInLayout.findViewById(R.id.timeInTime)).setTextColor(UIHelper.resolveColorFor(getContext(), android.R.attr.textColorPrimary));
        }

        // show reset button if changes have been made
        if ((activeMode == MODE_START_TIME) && isDirty) {
            // The reset button shows only for an edited pick in start-time mode;
            // updateStartDateDisplay applies the same rule, so either updater leaves the button
            // correct.
            timeInLayout.findViewById(R.id.timeInTimeResetButton).setVisibility(View.VISIBLE);
        } else {
            timeInLayout.findViewById(R.id.timeInTimeResetButton).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the held date in the helper's short form. There is no range check here, so an
     * out-of-range date shows only through the time text's color.
     */
    private void updateStartDateDisplay() {
        ((TextView) timeInLayout.findViewById(R.id.timeInDate)).setText(dateTimeHelper.getPrettyShortDateString(dateTimeHelper.dateFromString(date, "yyyy-MM-dd"), true));
        //Update the text color to the theme's color
        ((TextView) timeInLayout.findViewById(R.id.timeInDate)).setTextColor(UIHelper.resolveColorFor(getContext(), android.R.attr.textColorPrimary));
        // show reset button if changes have been made
        if ((activeMode == MODE_START_TIME) && isDirty) {
            timeInLayout.findViewById(R.id.timeInTimeResetButton).setVisibility(View.VISIBLE);
        } else {
            timeInLayout.findViewById(R.id.timeInTimeResetButton).setVisibility(View.GONE);
        }
    }

    /**
     * The parameters shadow the fields of the same names; the text comes from
     * UIHelper.getFormattedDisplayTimeString with its third argument false.
     */
    private void setStartTimeDisplayText(int timeHour, int timeMinute) {
        String finalTime = UIHelper.getFormattedDisplayTimeString(timeHour, timeMinute, false);
        ((TextView) timeInLayout.findViewById(R.id.timeInTime)).setText(finalTime);

    }

    /**
     * Date and time texts are clickable only when canModifyTime allows it and isSelectable is set.
     * The time's down arrow is not touched here, which is why the click listeners repeat the same
     * check.
     */
    private void updateTimeInPermissions() {
        if (canModifyTime() && isSelectable) {
            timeInLayout.findViewById(R.id.timeInDate).setClickable(true);
            timeInLayout.findViewById(R.id.timeInTime).setClickable(true);
        } else {
            timeInLayout.findViewById(R.id.timeInDate).setClickable(false);
            timeInLayout.findViewById(R.id.timeInTime).setClickable(false);
        }
    }

    /**
     * Returns the held moment as an ISO 8601 string when it counts; otherwise it passes null to
     * dateToISO8601String, so the held fields play no part in the result.
     */
    public String getSelectedTime() {
        // use the selected date and time only if the user edited it or an override clock out is active
        if ((isDirty && canModifyTime()) || activeMode == MODE_OVERRIDE_CLOCKOUT) {
            WLog.INSTANCE.info("User clocking in with edited start time");
            // Built the same unpadded way as in updateStartTimeDisplay; the seconds are always
            // zero.
            String rateDateString = date + " " + timeHour + ":" + timeMinute + ":00";
            Date rateDate = dateTimeHelper.dateFromString(rateDateString, "yyyy-MM-dd HH:mm:ss");
            return dateTimeHelper.dateToISO8601String(rateDate);
        } else {
            WLog.INSTANCE.info("User clocking in with unedited start time");
            return dateTimeHelper.dateToISO8601String(null);
        }
    }

    /**
     * Change the start date and mark it as dirty
     *
     * @param newStartDate Date to pass in
     */
    public void setStartTimeAndMarkAsDirty(Date newStartDate) {
        // isDirty is set even if the new value matches the current clock.
        setStartTime(newStartDate);
        isDirty = true;
    }

    /**
     * Change the start date
     *
     * @param newStartDate Date to pass in, in system time zone
     */
    public void setStartTime(Date newStartDate) {
        // Splits the Date in the default time zone into the date string, the 24-hour hour and the
        // minute, dropping seconds and milliseconds. isDirty is not changed, so an unedited value
        // set here can later be replaced by the clock in onResume or on a tick.
        Calendar betterStartCalendar = Calendar.getInstance();
        betterStartCalendar.setTime(newStartDate);

        this.date = dateTimeHelper.stringFromDate(betterStartCalendar.getTime(), "yyyy-MM-dd");
        this.timeHour = betterStartCalendar.get(Calendar.HOUR_OF_DAY);
        this.timeMinute = betterStartCalendar.get(Calendar.MINUTE);

        // The display updates dereference timeInLayout, so this method must run after
        // onCreateView.
        updateStartTimeDisplay();
        updateStartDateDisplay();
    }

    private void bindClickListeners() {
        // The time text and its down arrow open the same picker.
        timeInLayout.findViewById(R.id.timeInTime).setOnClickListener(new EditTimeClickListener());
        timeInLayout.findViewById(R.id.timeInTimeDownArrow).setOnClickListener(new EditTimeClickListener());

        timeInLayout.findViewById(R.id.timeInDate).setOnClickListener(new EditDateClickListener());

        timeInLayout.findViewById(R.id.timeInTimeResetButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetTime();
            }
        });
    }

    /**
     * True when the moment is before minDate or after maxDate; a moment equal to a bound is in
     * range, and a null bound is ignored.
     */
    private boolean dateIsInvalid(Date date) {
        if (minDate != null && date.before(minDate)) {
            return true;
        }

        return maxDate != null && date.after(maxDate);
    }

    private boolean canModifyTime() {
        // Editing is allowed when the user has timesheet edit rights, or whenever timeInMode is
        // MODE_OVERRIDE_CLOCKOUT or MODE_OVERRIDE_CLOCKIN. Example: no rights and timeInMode 0
        // gives false; no rights and timeInMode 2 (also MODE_DISPLAY_AND_ADJUST) gives true.
        return !(!dataHelper.canEditTimesheets() && (timeInMode != MODE_OVERRIDE_CLOCKOUT) && (timeInMode != MODE_OVERRIDE_CLOCKIN));
    }

    public void showDatePicker() {
        // If the helper reports a dialog already showing, the tap does nothing.
        if (alertDialogHelper.isDialogShowing()) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // The dialog opens on the held date, not on today.
        calendar.setTime(dateTimeHelper.dateFromString(date, "yyyy-MM-dd"));
        try {
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), UIHelper.getDialogStyle(), new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {

                    // Modes 0, 2, 3 and 4 accept the pick; with timeInMode 1, the dialog closes
                    // and nothing changes.
                    if (timeInMode == MODE_START_TIME ||
                            timeInMode == MODE_OVERRIDE_CLOCKOUT ||
                            timeInMode == MODE_OVERRIDE_CLOCKIN ||
                            timeInMode == MODE_DATE_ONLY) {

                        String olddate = date;
                        date = "";
                        date += String.valueOf(year);
                        // DatePicker months are zero-based, hence the +1. The parts are unpadded,
                        // so month index 0 and day 7 give "-1-7" until the next step reformats the
                        // string through the yyyy-MM-dd pattern.
                        date += "-" + (monthOfYear + 1);
                        date += "-" + (dayOfMonth);

                        // so it can be formatted
                        date = dateTimeHelper.stringFromDateString(date, "yyyy-MM-dd", "yyyy-MM-dd");


                        // In MODE_SWITCH any change from the previous date marks the pick dirty;
                        // otherwise only a date other than today does. Because of |=, a pick can
                        // set isDirty but never clear it: picking today again after an edit leaves
                        // it true until resetTime.
                        if (activeMode == MODE_SWITCH) {
                            isDirty |= !date.equalsIgnoreCase(olddate);
                        } else {
                            isDirty |= !DateTimeHelper.isSameDate(dateTimeHelper.dateFromString(date, "yyyy-MM-dd"), Calendar.getInstance().getTime());
                        }
                        // Both updates run because the time's color depends on the new date
                        // compared with minDate and maxDate.
                        updateStartDateDisplay();

                        updateStartTimeDisplay();
                        WLog.INSTANCE.info("User selected done on alert dialog.  Updating date.");
                    }

                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            HelperLibrary.formatDatePicker(datePickerDialog.getDatePicker(), dateTimeHelper.stringFromDate(calendar.getTime(), "yyyy-MM-dd'T'HH:mm:ssZ"), true, null);

            // If a minDate/maxDate has been set, update the date picker dialog to use 
            // these dates during display
            if (minDate != null) {
                // These bounds limit which days can be picked, but the time on the chosen day can
                // still fall outside them, which updateStartTimeDisplay shows in red.
                datePickerDialog.getDatePicker().setMinDate(minDate.getTime());
            }
            if (maxDate != null) {
                datePickerDialog.getDatePicker().setMaxDate(maxDate.getTime());
            }

            datePickerDialog.show();
        } catch (IllegalFormatConversionException e) {
            // If building or showing the dialog throws IllegalFormatConversionException, the error
            // is logged and the alert-dialog picker in EditDateHoloTheme is used instead.
            WLog.INSTANCE.error("SimplifiedTimeInFragment - setupDatePicker - stacktrace: \n" + Log.getStackTraceString(e));
            EditDateHoloTheme();
        }
    }

    /**
     * Unlike showDatePicker, this makes no timeInMode check; whether editing is allowed is decided
     * by the click listeners.
     */
    private void showTimePicker() {
        if (alertDialogHelper.isDialogShowing()) {
            return;
        }
        Calendar timeInTime = Calendar.getInstance();
        timeInTime.setTime(dateTimeHelper.dateObjectFromISO8601(null));

        // The dialog opens on the held hour and minute; the 24-hour dial is used only when the
        // app's time format setting is exactly 24.
        TimePickerDialog dialog;

        // Create TimePickerDialog that uses the app's time format setting
        dialog = new TimePickerDialog(getContext(), UIHelper.getAlertDialogStyle(), new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // In MODE_SWITCH, a change from the held time marks the pick dirty; otherwise, any
                // time other than the current clock minute does. One side of each comparison is an
                // int, so the Integer fields are compared by value. Example: with 9:30 held in
                // MODE_SWITCH, picking 9:30 leaves isDirty alone and 9:45 sets it.
                if (activeMode == MODE_SWITCH) {
                    // Only mark as dirty if timepicker sets a different time
                    isDirty |= ((timeHour != hourOfDay) || (timeMinute != minute));
                } else {
                    // mark as dirty only if the set time differs from the current time
                    isDirty |= ((hourOfDay != Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) || (minute != Calendar.getInstance().get(Calendar.MINUTE)));
                }
                timeHour = hourOfDay;
                timeMinute = minute;

                // Only the time display is redrawn; it also sets the reset button, so the date
                // display needs no refresh.
                updateStartTimeDisplay();
                WLog.INSTANCE.info("User selected done on alert dialog.  Updating time.");
            }
        },
                timeHour,
                timeMinute,
                SettingService.INSTANCE.getTimeFormat() == 24);
        dialog.show();
    }

    /**
     * Fallback date editor: an AlertDialog around the date_picker layout. It shows nothing without
     * edit rights, while another dialog is showing, or with no activity.
     */
    private void EditDateHoloTheme() {
        if (canModifyTime()) {
            if (alertDialogHelper.isDialogShowing()) {
                return;
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), UIHelper.getAlertDialogStyle()));
            if (getActivity() != null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dateEditView = inflater.inflate(R.layout.date_picker, null);

                // datePicker is assigned only in these modes. The OK handler reads it only under
                // the same condition, and the two lists must stay matched. This list matches the
                // one in showDatePicker.
                if (timeInMode == MODE_START_TIME ||
                        timeInMode == MODE_OVERRIDE_CLOCKOUT ||
                        timeInMode == MODE_OVERRIDE_CLOCKIN ||
                        timeInMode == MODE_DATE_ONLY) {

                    // curdate also carries the held hour and minute, so the formatted starting
                    // value matches the full pick.
                    Date curdate = dateTimeHelper.dateFromString(date, "yyyy-MM-dd");
                    curdate.setHours(timeHour);
                    curdate.setMinutes(timeMinute);

                    datePicker = UIHelper.setDatePicker(dateEditView.findViewById(R.id.datePickerLayout));

                    HelperLibrary.formatDatePicker(datePicker, dateTimeHelper.stringFromDate(curdate, "yyyy-MM-dd'T'HH:mm:ssZ"), true, (TextView) dateEditView.findViewById(R.id.datePickerText));

                }
                dialog.setView(dateEditView);

                dialog.setPositiveButton(getString(R.string.ok_capitalized), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, int which) {

                        if (timeInMode == MODE_START_TIME ||
                                timeInMode == MODE_OVERRIDE_CLOCKOUT ||
                                timeInMode == MODE_OVERRIDE_CLOCKIN ||
                                timeInMode == MODE_DATE_ONLY) {

                            date = "";
                            date += String.valueOf(datePicker.getYear());
                            date += "-" + (datePicker.getMonth() + 1);
                            date += "-" + (datePicker.getDayOfMonth());

                            // so it can be formatted
                            date = dateTimeHelper.stringFromDateString(date, "yyyy-MM-dd", "yyyy-MM-dd");
                            // Unlike showDatePicker, there is no MODE_SWITCH branch here: the pick
                            // is dirty whenever it is not today.
                            isDirty |= !DateTimeHelper.isSameDate(dateTimeHelper.dateFromString(date, "yyyy-MM-dd"), Calendar.getInstance().getTime());

                            updateStartDateDisplay();
                            updateStartTimeDisplay();

                        }
                    }
                });
                // Cancel only closes the dialog; the held date stays unchanged.
                dialog.setNegativeButton(getString(com.intuit.payroll.R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                // The dialog is not cancelable, so it closes only through OK or Cancel.
                dialog.setCancelable(false);
                alertDialogHelper.showDialog(dialog, getActivity(), false);
            }
        }
    }

    /**
     * Returns to the current clock with isDirty false, which lets onResume and ticks follow the
     * clock again. Apart from view creation, this is the only place isDirty is cleared.
     */
    private void resetTime() {
        timeHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        timeMinute = Calendar.getInstance().get(Calendar.MINUTE);
        date = dateTimeHelper.stringFromDate(Calendar.getInstance().getTime(), "yyyy-MM-dd");
        isDirty = false;

        updateStartTimeDisplay();
        updateStartDateDisplay();
    }

    /**
     * Returns the boxed flag, which is null until onCreateView first sets it.
     */
    public Boolean getIsDirty() {
        return isDirty;
    }

    /**
     * Changes only the dirty and refresh rules; nothing is redrawn, so the reset button keeps its
     * state until the next update.
     */
    public void setActive(int mode) {
        activeMode = mode;
    }

    /**
     * The bounds take effect at the next display update and the next showDatePicker; pass null to
     * leave a side open.
     */
    public void setMinAndMaxDates(Date minDate, Date maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    /**
     * Rechecks the edit rule at click time, because updateTimeInPermissions never changes the down
     * arrow's clickability.
     */
    private class EditTimeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (canModifyTime() && isSelectable) {
                showTimePicker();
            }
        }

    }

    /**
     * Makes the same click-time check as the time listener; showDatePicker has no permission check
     * of its own.
     */
    private class EditDateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (canModifyTime() && isSelectable) {
                showDatePicker();
            }
        }

    }
}
