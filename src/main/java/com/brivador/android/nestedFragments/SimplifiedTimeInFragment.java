/*
 * Shows the date and time a clock-in will start from and lets the user edit them. The state is a
 * yyyy-MM-dd startDate string, hour and minute fields, and an isDirty flag that marks a user edit.
 * While activeMode is 0 and nothing is edited, onResume and a receiver registered in onStart keep
 * these values at the current time; the receiver handles minute ticks and local sync_complete
 * broadcasts. The pickers write the fields, set isDirty and notify a ViewCurrentTimesheetFragment
 * parent. getStartTime turns the state into an ISO 8601 string, and the reset button restores the
 * current time.
 */
package com.brivador.android.nestedFragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.hammerhead.R;
import com.brivador.android.mainFragments.ViewCurrentTimesheetFragment;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.HelperLibrary;
import com.brivador.android.utils.UIHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.IllegalFormatConversionException;

public class SimplifiedTimeInFragment extends BrivaDorNestedFragment {
    private LinearLayout timeInLayout;
    /**
     * Set when a picker choice differs from its reference value and cleared only by resetTime.
     * Once it is true, automatic refreshes stop overwriting the start fields while activeMode is
     * 0.
     */
    private Boolean isDirty;
    private final String SAVEINSTANCEKEY_ISDIRTY = "isDirty";
    private final String SAVEINSTANCEKEY_STARTHOUR = "startHour";
    private final String SAVEINSTANCEKEY_STARTMINUTE = "startMinute";
    private final String SAVEINSTANCEKEY_STARTDATE = "startDate";
    /**
     * Hour of day from 0 to 23, as in Calendar.HOUR_OF_DAY. It is boxed, so onSaveInstanceState
     * relies on onCreateView having filled it.
     */
    private Integer startTimeHour;
    private Integer startTimeMinute;
    private String startDate;
    /**
     * Clock state, set from outside through setActive. A value of 0 means off the clock: the start
     * fields follow the current time and the reset button can show. The pickers compare it with
     * MODE_SWITCH, which has the same value 1 as MODE_ON_CLOCK.
     */
    private int activeMode = 0;
    public static final int MODE_OFF_CLOCK = 0;
    public static final int MODE_ON_CLOCK = 1;
    /**
     * Display mode set by setMode. Only MODE_START_TIME lets a chosen date change startDate.
     */
    private int timeInMode = 0;
    public static final int MODE_START_TIME = 0;
    public static final int MODE_SWITCH = 1;
    private DatePicker datePicker;
    private DatePickerDialog datePickerDialog;
    /**
     * These hide the base class fields of the same names. The base onCreate fills its own copies,
     * onCreate here fills these, and the methods below use these.
     */
    private DateTimeHelper dateTimeHelper;
    private BrivaDorDataHelper dataHelper;
    /**
     * Created anew in each onStart and set to null once unregistered, so the null checks in onStop
     * and onDestroy keep it from being unregistered twice.
     */
    public BroadcastReceiver broadcastReceiver;
    public final String LOG_TAG = getClass().getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataHelper = new BrivaDorDataHelper(getActivity());
        dateTimeHelper = DateTimeHelper.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base overload inflates the layout and stores the host activity; the layout root must
        // be a LinearLayout for this cast.
        timeInLayout = (LinearLayout) super.onCreateView(R.layout.time_in_fragment_simplified, inflater, container, savedInstanceState);

        // Defaults are the current time. A saved state replaces them only if the user had edited
        // them, so an unedited screen shows the fresh time after recreation.
        isDirty = false;
        startTimeHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        startTimeMinute = Calendar.getInstance().get(Calendar.MINUTE);
        startDate = dateTimeHelper.stringFromDate(Calendar.getInstance().getTime(), "yyyy-MM-dd");

        if (savedInstanceState != null) {
            isDirty = savedInstanceState.getBoolean(SAVEINSTANCEKEY_ISDIRTY);

            if (isDirty) {
                startTimeHour = savedInstanceState.getInt(SAVEINSTANCEKEY_STARTHOUR);
                startTimeMinute = savedInstanceState.getInt(SAVEINSTANCEKEY_STARTMINUTE);
                startDate = savedInstanceState.getString(SAVEINSTANCEKEY_STARTDATE);
            }
        }

        // Listeners are bound before updateTimeInPermissions because setting a click listener
        // makes a view clickable. The permission step then turns clickability off for users who
        // cannot edit.
        bindClickListeners();
        updateStartDateDisplay();
        updateStartTimeDisplay();
        updateTimeInPermissions();

        return timeInLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning to the screen off the clock with no edits moves the start to now; for example,
        // a start shown as 9:05 becomes 9:40 after a 35-minute pause.
        if (activeMode == 0 && !isDirty) {
            startTimeHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            startTimeMinute = Calendar.getInstance().get(Calendar.MINUTE);
            startDate = dateTimeHelper.stringFromDate(Calendar.getInstance().getTime(), "yyyy-MM-dd");
        }

        updateStartDateDisplay();
        updateStartTimeDisplay();
        updateTimeInPermissions();
    }

    @Override
    public void onStart () {
        super.onStart();

        // ACTION_TIME_TICK arrives once a minute, so unedited off-clock start times advance with
        // the clock. sync_complete reruns the updates, which also rechecks the edit permission
        // after a sync. The isAdded check skips events once the fragment is no longer attached.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if (intent != null && (intent.getAction().equals(Intent.ACTION_TIME_TICK) || intent.getAction().equals("sync_complete")) && SimplifiedTimeInFragment.this.isAdded()) {
                    if (activeMode == 0 && !isDirty) {
                        startTimeHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                        startTimeMinute = Calendar.getInstance().get(Calendar.MINUTE);
                        startDate = dateTimeHelper.stringFromDate(Calendar.getInstance().getTime(), "yyyy-MM-dd");
                    }

                    updateStartDateDisplay();
                    updateStartTimeDisplay();
                    updateTimeInPermissions();
                }
            }
        };

        // The system tick is registered on the activity, while sync_complete is a local broadcast.
        // The same receiver is therefore registered in both places and must be removed from both.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("sync_complete"));
    }

    @Override
    public void onStop() {
        super.onStop();
        if(broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the onStop cleanup in case the receiver is still registered; once onStop has run
        // the field is null and nothing happens.
        if(broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        TLog.info(LOG_TAG, "Saving instance state");
        // Values are saved even when unedited, but onCreateView reads them back only if isDirty is
        // true.
        savedInstanceState.putBoolean(SAVEINSTANCEKEY_ISDIRTY, isDirty);
        savedInstanceState.putInt(SAVEINSTANCEKEY_STARTHOUR, startTimeHour);
        savedInstanceState.putInt(SAVEINSTANCEKEY_STARTMINUTE, startTimeMinute);
        savedInstanceState.putString(SAVEINSTANCEKEY_STARTDATE, startDate);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Does nothing before the view exists, so timeInMode stays unchanged if called early.
     * MODE_SWITCH hides the date. An unknown mode shows the start-time layout but is still stored,
     * so the date pickers then ignore a chosen date.
     */
    public void setMode(int mode) {
        if (timeInLayout != null) { // just set the mode
            timeInMode = mode;
            switch (mode) {
                case MODE_START_TIME:
                    ((TextView) timeInLayout.findViewById(R.id.timeInHeaderText)).setText(R.string.time_in_simplified_start_time);
                    timeInLayout.findViewById(R.id.timeInDate).setVisibility(View.VISIBLE);
                    break;
                case MODE_SWITCH:
                    ((TextView) timeInLayout.findViewById(R.id.timeInHeaderText)).setText(R.string.time_in_simplified_switch_time);
                    timeInLayout.findViewById(R.id.timeInDate).setVisibility(View.GONE);
                    break;
                default:
                    ((TextView) timeInLayout.findViewById(R.id.timeInHeaderText)).setText(R.string.time_in_simplified_start_time);
                    timeInLayout.findViewById(R.id.timeInDate).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only stores the mode. The displays and the reset button change at the next refresh: resume,
     * tick, sync or a picker choice.
     */
    public void setActive(int mode) {
        this.activeMode = mode;
    }

    private void updateStartTimeDisplay() {
        setStartTimeDisplayText(startTimeHour, startTimeMinute);
        // The reset button shows only off the clock with an edited value. Both display updaters
        // apply the same rule, so either call leaves it correct.
        if (activeMode == 0 && isDirty) {
            timeInLayout.findViewById(R.id.timeInTimeResetButton).setVisibility(View.VISIBLE);
        } else {
            timeInLayout.findViewById(R.id.timeInTimeResetButton).setVisibility(View.GONE);
        }
    }

    private void updateStartDateDisplay() {
        ((TextView) timeInLayout.findViewById(R.id.timeInDate)).setText(dateTimeHelper.getPrettyShortDateString(dateTimeHelper.dateFromString(startDate, "yyyy-MM-dd"), true));
        if (activeMode == 0 && isDirty) {
            timeInLayout.findViewById(R.id.timeInTimeResetButton).setVisibility(View.VISIBLE);
        } else {
            timeInLayout.findViewById(R.id.timeInTimeResetButton).setVisibility(View.GONE);
        }
    }


    private void setStartTimeDisplayText(int hours, int minutes) {
        String formattedTime = UIHelper.getFormattedDisplayTimeString(hours, minutes);
        ((TextView) timeInLayout.findViewById(R.id.timeInTime)).setText(formattedTime);
    }

    /**
     * Clickability follows the edit permission at each refresh. The click listeners check the
     * permission again because it can change between refreshes.
     */
    private void updateTimeInPermissions() {
        if(dataHelper.canEditTimesheets()) {
            timeInLayout.findViewById(R.id.timeInDate).setClickable(true);
            timeInLayout.findViewById(R.id.timeInTime).setClickable(true);
        }
        else {
            timeInLayout.findViewById(R.id.timeInDate).setClickable(false);
            timeInLayout.findViewById(R.id.timeInTime).setClickable(false);
        }
    }
    /**
     * Uses the edited fields only when the user edited them and may still edit timesheets;
     * otherwise it returns the helper's ISO 8601 string for a null date. Hour and minute are
     * joined without zero padding, so hour 9 and minute 5 give the time part '9:5:00' before it is
     * parsed with HH:mm:ss.
     */
    public String getStartTime() {
        String startTime;
        if (isDirty && dataHelper.canEditTimesheets()) {
            TLog.info(LOG_TAG, "User clocking in with edited start time");
            startTime = startDate+" "+startTimeHour+":"+startTimeMinute+":00";
            Date startTimeDate = dateTimeHelper.dateFromString(startTime, "yyyy-MM-dd HH:mm:ss");
            startTime = dateTimeHelper.dateToISO8601String(startTimeDate);
        } else {
            TLog.info(LOG_TAG, "User clocking in with unedited start time");
            startTime = dateTimeHelper.dateToISO8601String(null);
        }
        return startTime;
    }

    /**
     * Overwrites date, hour and minute from the given Date through the device calendar but leaves
     * isDirty as it is. While the state is unedited and off the clock, the next refresh therefore
     * replaces these values with the current time.
     */
    public void setStartTime(Date newStartDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(newStartDate);
        startDate = dateTimeHelper.stringFromDate(cal.getTime(), "yyyy-MM-dd");
        startTimeHour = cal.get(Calendar.HOUR_OF_DAY);
        startTimeMinute = cal.get(Calendar.MINUTE);
        updateStartTimeDisplay();
        updateStartDateDisplay();
    }

    public Boolean getIsDirty() {
        return isDirty;
    }

    private void bindClickListeners() {
        timeInLayout.findViewById(R.id.timeInTime).setOnClickListener(new EditTimeClickListener());
        timeInLayout.findViewById(R.id.timeInDate).setOnClickListener(new EditDateClickListener());
        timeInLayout.findViewById(R.id.timeInTimeResetButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTime();
            }
        });
    }

    /**
     * Opens a picker seeded from startDate. If building or formatting it throws
     * IllegalFormatConversionException, the catch falls back to the dialog built by
     * EditDateHoloTheme.
     */
    private void showDatePicker() {
        if (!alertDialogHelper.isDialogShowing()) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateTimeHelper.dateFromString(startDate, "yyyy-MM-dd"));

            try {
                datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // A chosen date is applied only in MODE_START_TIME; in other modes the
                        // choice is dropped.
                        if(timeInMode == MODE_START_TIME) {
                            String prevDate = startDate;
                            startDate = "";
                            startDate += String.valueOf(year);
                            // DatePicker months are zero-based, so month index 2 and day 7 are
                            // built as '-3-7' before the helper formats the string back to
                            // yyyy-MM-dd.
                            startDate += "-" + String.valueOf(monthOfYear + 1);
                            startDate += "-" + String.valueOf(dayOfMonth);
                            startDate = dateTimeHelper.stringFromDateString(startDate, "yyyy-MM-dd", "yyyy-MM-dd");
                            // With activeMode 1, the date counts as edited if it differs from the
                            // previous date; otherwise it counts as edited if it is not today. The
                            // |= keeps an earlier edit, so an edited time stays dirty even if the
                            // date is set back to today.
                            if (activeMode == MODE_SWITCH) {
                                isDirty |= !(startDate.equalsIgnoreCase(prevDate));
                            } else {
                                isDirty |= !DateTimeHelper.isSameDate(dateTimeHelper.dateFromString(startDate, "yyyy-MM-dd"), Calendar.getInstance().getTime());
                            }
                            updateStartDateDisplay();
                            // Only a ViewCurrentTimesheetFragment parent is told of the edit. The
                            // local broadcast's action is the parent's class name followed by
                            // '_timesheet_edited'.
                            if (getParentFragment().getClass() == ViewCurrentTimesheetFragment.class) {
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(getParentFragment().getClass().getName() + "_timesheet_edited"));
                            }
                            TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating date.");
                        }
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
                HelperLibrary.formatDatePicker(datePickerDialog.getDatePicker(), dateTimeHelper.stringFromDate(cal.getTime(), "yyyy-MM-dd'T'HH:mm:ssZ"), true, null);
                datePickerDialog.show();
            }
            catch (IllegalFormatConversionException e) {
                TLog.error(LOG_TAG, "SimplifiedTimeInFragment - setupDatePicker - stacktrace: \n" + Log.getStackTraceString(e));

                EditDateHoloTheme();
            }
        }
    }

    private void showTimePicker() {
        if(!alertDialogHelper.isDialogShowing()) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateTimeHelper.dateObjectFromISO8601(null));

            // The dialog opens at the stored start time and uses a 24-hour clock only when the
            // time format setting is 24.
            TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
                    new TimePickerDialog.OnTimeSetListener()
                    {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                        {
                            // Dirtiness is computed before the fields are overwritten, because
                            // with activeMode 1 it compares the choice with the previous hour and
                            // minute. Otherwise the choice counts as an edit unless it matches the
                            // current hour and minute.
                            if (activeMode == MODE_SWITCH) {
                                isDirty |= !(startTimeHour == hourOfDay && startTimeMinute == minute);
                            } else {
                                isDirty |= !(hourOfDay == Calendar.getInstance().get(Calendar.HOUR_OF_DAY) && minute == Calendar.getInstance().get(Calendar.MINUTE));
                            }
                            startTimeHour = hourOfDay;
                            startTimeMinute = minute;
                            updateStartTimeDisplay();
                            if (getParentFragment().getClass() == ViewCurrentTimesheetFragment.class) {
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(getParentFragment().getClass().getName() + "_timesheet_edited"));
                            }
                            TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating time.");
                        }
                    }, startTimeHour, startTimeMinute, (BrivaDorSetting.getTimeFormat() == 24)? true : false);
            timePickerDialog.show();
        }
    }

    /**
     * Fallback date dialog built from the date_picker layout and shown through alertDialogHelper,
     * so the base onStop cancels it and the isDialogShowing guards see it. It is not cancelable
     * and closes only through OK or Cancel.
     */
    private void EditDateHoloTheme() {
        if(dataHelper.canEditTimesheets() && !alertDialogHelper.isDialogShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View timePickerLayout = inflater.inflate(R.layout.date_picker, null);

            // The picker and the datePicker field are set up only in MODE_START_TIME, which is
            // also the only mode in which the OK handler reads datePicker. The start hour and
            // minute are set on the parsed date so the formatted string carries the full start
            // time.
            if (timeInMode == MODE_START_TIME) {
                Date startTime = dateTimeHelper.dateFromString(startDate, "yyyy-MM-dd");
                startTime.setHours(startTimeHour);
                startTime.setMinutes(startTimeMinute);
                View datePickerLayout = timePickerLayout.findViewById(R.id.datePickerLayout);
                datePicker = UIHelper.setDatePicker(datePickerLayout);
                HelperLibrary.formatDatePicker(datePicker, dateTimeHelper.stringFromDate(startTime, "yyyy-MM-dd'T'HH:mm:ssZ"), true, (TextView) timePickerLayout.findViewById(R.id.datePickerText));
            }

            builder.setView(timePickerLayout);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (timeInMode == MODE_START_TIME) {
                        startDate = "";
                        startDate += String.valueOf(datePicker.getYear());
                        startDate += "-" + String.valueOf(datePicker.getMonth() + 1);
                        startDate += "-" + String.valueOf(datePicker.getDayOfMonth());
                        startDate = dateTimeHelper.stringFromDateString(startDate, "yyyy-MM-dd", "yyyy-MM-dd");
                        // Unlike onDateSet, this path marks the date dirty only by comparing it
                        // with today, whatever activeMode is.
                        isDirty |= !(DateTimeHelper.isSameDate(dateTimeHelper.dateFromString(startDate, "yyyy-MM-dd"), Calendar.getInstance().getTime()));
                        updateStartDateDisplay();
                    }
                    // The edit broadcast is sent on OK in any mode, even when no date was applied.
                    if (getParentFragment().getClass() == ViewCurrentTimesheetFragment.class) {
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(getParentFragment().getClass().getName() + "_timesheet_edited"));
                    }
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            builder.setCancelable(false);

            alertDialogHelper.showDialog(builder, getActivity(), false);
        }
    }

    /**
     * Restores the current time and clears isDirty. Through the display updates this hides the
     * reset button, and it lets the automatic refreshes resume.
     */
    private void resetTime() {
        startTimeHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        startTimeMinute = Calendar.getInstance().get(Calendar.MINUTE);
        startDate = dateTimeHelper.stringFromDate(Calendar.getInstance().getTime(), "yyyy-MM-dd");
        isDirty = false;
        updateStartTimeDisplay();
        updateStartDateDisplay();
    }

    /**
     * Opens the time picker only for users allowed to edit timesheets, checked at the moment of
     * the tap.
     */
    private class EditTimeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if(dataHelper.canEditTimesheets()) {
                showTimePicker();
            }
        }
    }

    private class EditDateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if(dataHelper.canEditTimesheets()) {
                showDatePicker();
            }
        }
    }
}
