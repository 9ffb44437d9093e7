/*
 * Shows the screen for a user who is on a break and ends that break by one of several routes.
 * repaint checks that the user is still on a break, loads the active timesheet and its jobcode
 * through dataHelper, and fills in the break name, the paid or unpaid badge and the required
 * duration. It also sets breakAutoEnd, breakDurationSeconds and breakDurationRequired, then starts
 * a one-second Timer whose ticks read those same fields to refresh the elapsed counter, the
 * auto-end countdown and the end-break button. The break is ended by dataHelper.endBreak from the
 * button, from a tick once a countdown passes zero, from startBreakCountdownTimer when the
 * auto-end time is already past, or from onStop, which otherwise schedules an
 * OnBreakBroadcastReceiver alarm for the time that remains.
 */
package com.brivador.android.mainFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivador.android.BrivaDorFragment;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorJobcodeException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.receivers.OnBreakBroadcastReceiver;
import com.brivador.android.utils.ZalviriaBrivaDor;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class OnBreakFragment extends BrivaDorFragment {
    /**
     * Tag passed to every TLog call in this class.
     */
    public final String LOG_TAG = getClass().getName();

    // Views
    private TextView breakNameText;

    /**
     * Shows the required break length rounded to whole minutes; repaint hides it when
     * breakDurationSeconds is 0.
     */
    private TextView breakDurationText;
    /**
     * Holds the "AUTO ENDS IN" countdown; it is visible only while breakAutoEnd is true.
     */
    private TextView autoEndCountdownTextView;

    // Class-Global data
    private Timer breakCountdownTimer = null;
    /**
     * A new task is built each time the Timer is started, because a TimerTask instance can be
     * scheduled only once.
     */
    private TimerTask breakCountdownTimerTask = null;

    /**
     * Zero means no break timesheet is known; onStop schedules no alarm in that case, and
     * getBreakTimesheetData overwrites the value with the active timesheet's _id.
     */
    private int breakTimesheetId = 0;
    private int breakJobcodeId = 0;

    /**
     * Stays null if the jobcode lookup throws; startBreakCountdownTimer then logs an error and
     * starts no timer.
     */
    private JSONObject breakJobcodeJSONObject = null;
    /**
     * Its "start" field, in ISO 8601, is the reference time for the elapsed counter and both
     * countdowns.
     */
    private JSONObject breakTimesheetJSONObject = null;

    /**
     * Comes from dataHelper.isAutoBreak; the fragment clears it when it ends the break itself so
     * that later ticks and onStop do not try to end the break again.
     */
    private boolean breakAutoEnd = false;

    //flags to prevent ending the break until the break duration is met
    private boolean breakDurationRequired = false;
    /**
     * Recomputed on every tick by refreshFullBreakCountdownButton: false while time remains, true
     * once the full duration has passed and no early request is pending.
     */
    private boolean breakDurationMet = false;
    /**
     * Set when the user taps End Break before the duration is met, if early clock-out is not
     * hidden; the break is then ended automatically when the countdown reaches zero, or by the
     * alarm that onStop schedules.
     */
    private boolean breakDurationRequested = false;

    /**
     * A value of 0 hides the duration text and makes the auto-end date equal to the break's start
     * time.
     */
    private int breakDurationSeconds = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the given layout; the view field it returns is the root for
        // every later findViewById call.
        view = super.onCreateView(R.layout.activity_on_break, inflater, container, savedInstanceState);

        setTitle(R.string.activity_on_break_title);

        breakNameText = (TextView) view.findViewById(R.id.onBreakActivityBreakNameText);
        breakDurationText = (TextView) view.findViewById(R.id.onBreakActivityDurationText);
        autoEndCountdownTextView = (TextView) view.findViewById(R.id.onBreakActivityAutoEndCountdownText);

        // Only the three duration flags are restored. breakDurationRequired is read again from the
        // jobcode in repaint, so restoring breakDurationRequested is what keeps a pending
        // early-end request across recreation.
        if (savedInstanceState != null){
            this.breakDurationRequired = savedInstanceState.getBoolean("breakDurationRequired");
            this.breakDurationMet = savedInstanceState.getBoolean("breakDurationMet");
            this.breakDurationRequested = savedInstanceState.getBoolean("breakDurationRequested");
        }

        loadClickHandlers();

        return view;
    }

    // Lifecycle Methods.
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // These keys must match the ones read back in onCreateView.
        TLog.info(LOG_TAG, "Saving instance state");
        savedInstanceState.putBoolean("breakDurationRequired", this.breakDurationRequired);
        savedInstanceState.putBoolean("breakDurationMet", this.breakDurationMet);
        savedInstanceState.putBoolean("breakDurationRequested", this.breakDurationRequested);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Records a screen view on every start, including a return from the background.
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.ONBREAK);
    }

    @Override
    public void onResume() {
        super.onResume();

        // forceRedirect may already have opened another fragment, so the screen is painted only
        // while the user is still on a break.
        if (!forceRedirect()) {
            repaint();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the ticks while the fragment is not visible. The reference is set to null so that
        // the next startBreakCountdownTimer call creates a fresh Timer.
        if (breakCountdownTimer != null) {
            breakCountdownTimer.cancel();
            breakCountdownTimer = null;
        }

        // If this break should end on its own, set an alarm to force end this timesheet when needed.
        if (breakTimesheetId != 0 &&
                (breakAutoEnd || (this.breakDurationRequired && breakDurationRequested)) &&
                breakTimesheetJSONObject != null){

            // Scheduled only when there is a timesheet, its start time is loaded, and the break
            // either auto-ends or has a pending full-duration request.
            try {
                Date startTime = dateTimeHelper.dateObjectFromISO8601(this.breakTimesheetJSONObject.getString("start"));
                // Remaining seconds until start plus breakDurationSeconds; for example, a
                // 900-second break started 600 seconds ago gives 300.
                int autoEndTimeSeconds = getAutoEndBreakDurationSeconds(new Date(), startTime);
                if (autoEndTimeSeconds > 0) {
                    // With 300 seconds left, the alarm is set for 301 seconds, keyed by
                    // breakTimesheetId.
                    OnBreakBroadcastReceiver onBreakBroadcastReceiver = new OnBreakBroadcastReceiver();

                    // buffer the auto end time by a second, so we don't pre-empt the countdown timer
                    onBreakBroadcastReceiver.setAlarm(getActivity(), autoEndTimeSeconds + 1, breakTimesheetId);
                } else {
                    // If the break has already ended, set breakAutoEnd to false
                    breakAutoEnd = false;

                    // The time is already up, so the break is ended now, with the current time as
                    // its end.
                    if (!dataHelper.endBreak(breakTimesheetId, true, new Date(), alertDialogHelper)){
                        TLog.error(LOG_TAG, "OnBreakFragment - OnStop, End Break Failed!");
                    }
                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "OnBreakFragment - onStop - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    // Custom Methods.
    private void loadClickHandlers() {
        // The button's listener passes the clicked button into the handler as its view argument.
        Button onBreakActivityEndBreakButton = (Button) view.findViewById(R.id.onBreakActivityEndBreakButton);
        onBreakActivityEndBreakButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) { endBreakButtonClickHandler(view); }
        } );
    }

    /**
     * Replaced by the active timesheet's _id the next time getBreakTimesheetData succeeds.
     */
    public void setBreakTimesheetId(int id) {
        breakTimesheetId = id;
    }

    /**
     * Return a boolean indicating success. We load most the timesheet data and the remaining lightweight
     * data is loaded via dataHelper directly.
     * @return true on success loading timesheet data, false otherwise
     */
    private boolean getBreakTimesheetData() {
        // Retrieve all of the relevant information about the timesheet corresponding to this break ...
        boolean returnData = true;

        try {
            // Reads the logged-in user's active timesheet as a JSON string. A parse failure, or a
            // missing _id or jobcode_id, lands in the outer catch and makes the method return
            // false.
            breakTimesheetJSONObject = new JSONObject(dataHelper.getActiveTimesheet(BrivaDorUser.getLoggedInUserId()));
            breakTimesheetId = breakTimesheetJSONObject.getInt("_id");
            breakJobcodeId = breakTimesheetJSONObject.getInt("jobcode_id");

            BrivaDorJobcode jobcode;
            try {
                // A jobcode failure is only logged and does not change the return value;
                // breakJobcodeJSONObject keeps whatever it held before.
                jobcode = new BrivaDorJobcode(getContext(), breakJobcodeId);
                breakJobcodeJSONObject = jobcode.toTableJSON();
            } catch (BrivaDorJobcodeException tJEx) {
                TLog.error(LOG_TAG, "OnBreakFragment - getBreakTimesheetData - JobcodeId: " + breakJobcodeId + " stackTrace: \n" +
                        Log.getStackTraceString(tJEx));
            }
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "OnBreakFragment - getBreakTimesheetData - stackTrace: \n" + Log.getStackTraceString(e));

            returnData = false;
        }

        return returnData;
    }

    /**
     * Stops the countdown and opens the fragment that matches the user's state after the break.
     */
    private void dismissFragment() {
        TLog.debug2(LOG_TAG, "dismissFragment");

        // Clean up Timers ...
        if (breakCountdownTimer != null) {
            // Both the Timer and its task are cancelled so that no queued tick runs against a
            // fragment that is being replaced.
            breakCountdownTimer.cancel();
            breakCountdownTimer = null;
        }

        if (breakCountdownTimerTask != null){
            breakCountdownTimerTask.cancel();
            breakCountdownTimerTask = null;
        }

        // If ending the break left the user on the clock, the current timesheet is shown;
        // otherwise the clock-in screen opens.
        if (dataHelper.isUserOnTheClock(BrivaDorUser.getLoggedInUserId())) {
            layout.startFragment(ViewCurrentTimesheetFragment.class, false);
        } else {
            layout.startFragment(ClockInFragment.class, false);
        }
    }

    // Implement the abstract repaint method from the base BrivaDorFragment class.
    @Override
    public void repaint() {
        // The navigation bar is redrawn even when a redirect follows.
        redrawNavigationBar();

        // Unit tests skip the redirect check, so the screen is painted without an active break.
        if (dataHelper.isUnitTesting() || !forceRedirect()) {
            try {
                Button endBreakButton = (Button) view.findViewById(R.id.onBreakActivityEndBreakButton);

                // Grays the button at once when the restored flags say the full duration is still
                // owed, before any tick runs.
                if (breakDurationRequired && !breakDurationMet) {
                    endBreakButton.setBackgroundColor(getResources().getColor(R.color.lightGray));
                    endBreakButton.setTextColor(getResources().getColor(R.color.gray));
                }

                TextView paidBreakBadgeTextView = (TextView) view.findViewById(R.id.onBreakActivityPaidBreakBadgeText);
                TextView unpaidBreakBadgeTextView = (TextView) view.findViewById(R.id.onBreakActivityUnpaidBreakBadgeText);

                // Both badges are hidden first, so that only the one matching the jobcode type
                // shows; any other type shows neither.
                paidBreakBadgeTextView.setVisibility(View.GONE);
                unpaidBreakBadgeTextView.setVisibility(View.GONE);

                try {
                    // The duration and auto-end settings are refreshed only when the timesheet
                    // loads; on failure the previous field values stay in use below.
                    if (getBreakTimesheetData()) {
                        this.breakAutoEnd = dataHelper.isAutoBreak(breakJobcodeId);
                        this.breakDurationSeconds = dataHelper.getBreakDurationTimeSeconds(breakJobcodeId);
                        this.breakDurationRequired = dataHelper.isFullBreakRequired(breakJobcodeId);

                        breakNameText.setText(breakJobcodeJSONObject.getString("name"));

                        String jobcodeType = breakJobcodeJSONObject.getString("type");
                        if (jobcodeType.equalsIgnoreCase("paid_break")) {
                            paidBreakBadgeTextView.setVisibility(View.VISIBLE);
                        } else if (jobcodeType.equalsIgnoreCase("unpaid_break")) {
                            unpaidBreakBadgeTextView.setVisibility(View.VISIBLE);
                        }

                        // A break that both auto-ends and requires its full length cannot be ended
                        // by hand, so the button is hidden.
                        if (breakAutoEnd && breakDurationRequired) {
                            endBreakButton.setVisibility(View.INVISIBLE);
                        } else {
                            endBreakButton.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "OnBreakFragment - repaint - stackTrace: \n" + Log.getStackTraceString(e));
                }

                // Runs even if loading failed, using whatever values the fields already hold.
                breakDurationText.setVisibility(breakDurationSeconds > 0 ? View.VISIBLE : View.GONE);
                autoEndCountdownTextView.setVisibility(breakAutoEnd ? View.VISIBLE : View.GONE);

                // Rounds to whole minutes: 90 seconds gives 2 and shows "2 minutes", 60 gives "1
                // minute", and 29 gives 0 and shows "-".
                long durationMinutes = Math.round(breakDurationSeconds/60.0);
                String durationLabel = "";

                if (durationMinutes == 0) {
                    durationLabel = "-";
                } else if (durationMinutes > 1) {
                    durationLabel = String.valueOf(durationMinutes) + " minutes";
                } else {
                    durationLabel = "1 minute";
                }

                // For example, "15 minutes required".
                if (breakDurationRequired) {
                    durationLabel += " required";
                }

                breakDurationText.setText(durationLabel);

                // start break timer
                startBreakCountdownTimer();
            } catch (NullPointerException ne) {
                // Failures here are logged and swallowed, so repaint never throws a
                // NullPointerException to its caller.
                TLog.error(LOG_TAG, "Null exception! Most likely caused by attempting to update UI after resources have been released");
                TLog.error(LOG_TAG, "OnBreakFragment - repaint - stackTrace: \n" + Log.getStackTraceString(ne));

            }
        }
    }

    // Redirect to correct activity if necessary, return true if redirect occurs.
    private boolean forceRedirect() {
        // Stays true unless the user is both on the clock and on a break. Each other case starts a
        // replacement fragment before returning.
        boolean redirecting = true;
        int loggedInUserId = BrivaDorUser.getLoggedInUserId();

        if (dataHelper.isUserOnTheClock(loggedInUserId)) {
            if (!dataHelper.isUserOnBreak(loggedInUserId)) {
                TLog.info(LOG_TAG, "OnBreakFragment - repaint. Current Timesheet is not a break. Redirecting to " +
                        "ViewCurrentTimesheetFragment Fragment.");
                layout.startFragment(ViewCurrentTimesheetFragment.class, false);
            } else {
                redirecting = false;
            }
        } else {
            TLog.info(LOG_TAG, "OnBreakFragment - repaint. Not on the clock. Redirecting to ClockIn Activity.");
            layout.startFragment(ClockInFragment.class, false);
        }

        return redirecting;
    }

    // Button Click Handlers.
    public void endBreakButtonClickHandler(View view) {
        TLog.debug2(LOG_TAG, "BEGIN: endBreakButtonClickHandler");

        // Called on every tap, before the duration check.
        ZalviriaBrivaDor.show(getActivity(), ZalviriaBrivaDor.TAG_BUTTON_END_BREAK);

        // When the full duration is still owed, a tap does not end the break. It records an
        // early-end request, unless the "hide_pre_clockout_option" setting (default "0") is "1",
        // in which case the tap does nothing.
        if (breakDurationRequired && !breakDurationMet) {
            if (!BrivaDorSetting.getSetting("breaks", "hide_pre_clockout_option", "0").equals("1")) {
                // Here view is the clicked button itself, and a View's findViewById returns that
                // view when its own id matches.
                Button endBreakButton = (Button) view.findViewById(R.id.onBreakActivityEndBreakButton);
                endBreakButton.setBackgroundColor(getResources().getColor(R.color.lightGray));
                endBreakButton.setTextColor(getResources().getColor(R.color.gray));

                // Runs before breakDurationRequested is set, so this immediate refresh still shows
                // "End Break in"; the next tick shows "Ends in". If the time has already passed,
                // this call enables the button and sets breakDurationMet instead.
                refreshFullBreakCountdownButton(new Date());

                breakDurationRequested = true;
            }
        } else {
            // Make sure that the break timer won't auto-end this break
            breakAutoEnd = false;

            // The break is ended now. The fragment is dismissed only if endBreak reports success;
            // on failure the screen stays and the timer keeps running.
            if (dataHelper.endBreak(breakTimesheetId, true, new Date(), alertDialogHelper)) {
                dismissFragment();
            } else {
                TLog.error(LOG_TAG, "OnBreakFragment - endBreakButtonClickHandler, End Break Failed!");
            }

            TLog.debug2(LOG_TAG, "END: endBreakButtonClickHandler");
        }
    }

    // Private Methods to handle timers.
    private Date getAutoEndDate(Date startTime) {
        // Start time plus the required duration, in milliseconds; for example, a start of 12:00:00
        // with 900 seconds gives 12:15:00.
        return new Date(startTime.getTime() + (this.breakDurationSeconds * 1000));
    }

    /**
     * For example, with now at 12:10:00 and an auto-end at 12:15:00, the difference is -300, which
     * is flipped to 300 remaining; at 12:16:00 it gives -60, meaning the time has passed.
     */
    private int getAutoEndBreakDurationSeconds(Date nowTime, Date startTime) {
        Date autoEndTime = getAutoEndDate(startTime);

        // get difference of now and end
        int autoEndSeconds = (int) ((nowTime.getTime() - autoEndTime.getTime()) / 1000);

        // flip sign so that a positive time remains before auto-end, negative is auto-end
        return autoEndSeconds * -1;
    }

    private void initializeBreakCountdownTimerTask() {
        // Timer runs the task on its own background thread, so the work is posted to the UI thread
        // because Android views may only be changed there.
        breakCountdownTimerTask = new TimerTask() {
            @Override
            public void run() {
                layout.runOnUiThread(new Runnable() {
                    public void run() {
                        // Skips the tick once the fragment is being removed, so it does not update
                        // views that are going away.
                        if (!isRemoving()) {
                            // Adjust the countdown
                            final Date nowTime = new Date();

                            // All three refreshes use the same timestamp, so their values agree
                            // within a tick. The auto-end refresh may end the break and dismiss
                            // the fragment before the full-break refresh runs.
                            refreshCountdownLabel(nowTime);
                            refreshAutoEndCountdownLabel(nowTime);
                            refreshFullBreakCountdownButton(nowTime);
                        }
                    }
                });
            }
        };
    }

    private void refreshCountdownLabel(Date nowTime) {
        try {
            Date startTime = dateTimeHelper.dateObjectFromISO8601(breakTimesheetJSONObject.getString("start"));

            // Elapsed time since the break started
            int durationSeconds = (int) ((nowTime.getTime() - startTime.getTime()) / 1000);

            boolean isNegative = false;
            // The start can be later than now when the clocks differ; the value is then shown as
            // its absolute value with a leading "-".
            if (durationSeconds < 0) {
                isNegative = true;
                durationSeconds *= -1;
            }

            // For example, 3725 seconds splits into 1 hour, 2 minutes and 5 seconds and is shown
            // as "1:02:05".
            int hours = durationSeconds / (60 * 60);
            int mins = (int) ((durationSeconds - (hours * 60 * 60)) / 60.0);
            int secs = durationSeconds - ((hours * 60 * 60) + (mins * 60));

            secs = Math.max(secs, 0);  // Avoid {x}:00:-10 the next second after the break time crosses over into negative seconds

            //When one digit pad with leading zero
            String minutesAndHoursString = "";
            // Minutes below 10 get a leading zero after the hours.
            if(mins < 10 && mins >= 0) {
                minutesAndHoursString = (isNegative ? "-":"") + String.valueOf(hours) + ":0" + String.valueOf(mins);
            }
            else {
                minutesAndHoursString = (isNegative ? "-":"") + String.valueOf(hours) + ":" + String.valueOf(mins);
            }
            String secondsString = "";
            if(secs < 10 && secs >= 0) {
                secondsString = ":0" + String.valueOf(secs);
            }
            else {
                secondsString = ":" + String.valueOf(secs);
            }

            //keeps seconds bigger
            SpannableString secondsSpan = new SpannableString(secondsString);
            // Seconds are drawn at a fixed 54-pixel size, different from the hours and minutes.
            secondsSpan.setSpan(new AbsoluteSizeSpan( 54 ), 0, secondsSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView breakCountdownText = (TextView)view.findViewById(R.id.onBreakActivityTimeOnBreakText);
            // The text is cleared and then appended to, so that plain text and the sized span can
            // share one TextView.
            breakCountdownText.setText("");
            breakCountdownText.append(minutesAndHoursString);
            breakCountdownText.append(secondsSpan);

            // Turns red once elapsed time passes the required duration by more than a second; with
            // 900 required, that is at 902 seconds. Nothing in this method turns it back.
            if (this.breakDurationSeconds > 0 && durationSeconds > this.breakDurationSeconds + 1) {
                breakCountdownText.setTextColor(getResources().getColor(R.color.red));
            }
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "OnBreakFragment - refreshCountdownLabel - stacktrace: \n" + Log.getStackTraceString(e));
        }
    }

    private void refreshAutoEndCountdownLabel(Date nowTime) {
        // Only auto-ending breaks show this countdown or end themselves here.
        if (breakAutoEnd) {
            try {
                Date startTime = dateTimeHelper.dateObjectFromISO8601(breakTimesheetJSONObject.getString("start"));
                int durationSeconds = getAutoEndBreakDurationSeconds(nowTime, startTime);

                // While time remains the label counts down: 125 seconds shows "AUTO ENDS IN 2:05",
                // and 3725 shows "AUTO ENDS IN 1:2:05".
                if (durationSeconds >= 0) {
                    int hours = durationSeconds / (60 * 60);
                    int mins = (int) ((durationSeconds - (hours * 60 * 60)) / 60.0);
                    int secs = durationSeconds - ((hours * 60 * 60) + (mins * 60));

                    secs = Math.max(secs, 0);  // Avoid {x}:00:-10 the next second after the break time crosses over into negative seconds

                    //When one digit pad with leading zero
                    String secondsString = "";
                    if(secs < 10 && secs >= 0) {
                        secondsString = ":0" + String.valueOf(secs);
                    }
                    else {
                        secondsString = ":" + String.valueOf(secs);
                    }

                    if (hours > 0)
                        autoEndCountdownTextView.setText("AUTO ENDS IN " + String.valueOf(hours) + ":" + String.valueOf(mins) + secondsString);
                    else
                        autoEndCountdownTextView.setText("AUTO ENDS IN " + String.valueOf(mins) + secondsString);
                } else {
                    // Once past zero, the break is recorded as ending at its scheduled time (start
                    // plus duration), not at the tick time. The fragment is dismissed whether or
                    // not endBreak succeeds.
                    TLog.info(LOG_TAG, "OnBreakFragment - AUTO END BREAK. Ending Break Now!");
                    breakAutoEnd = false;

                    if (!dataHelper.endBreak(breakTimesheetId, true, getAutoEndDate(startTime), alertDialogHelper)) {
                        TLog.error(LOG_TAG, "OnBreakFragment - refreshAutoEndCountdownLabel, End Break Failed!");
                    }

                    dismissFragment();
                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "OnBreakFragment - refreshAutoEndCountdownLabel - stacktrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Orange with white text marks the button as usable; these are colours only, since the click
     * handler decides what a tap does.
     */
    private void enableEndBreakButton() {
        Button endBreakButton = (Button) view.findViewById(R.id.onBreakActivityEndBreakButton);
        endBreakButton.setBackgroundColor(getResources().getColor(R.color.orange));
        endBreakButton.setTextColor(getResources().getColor(R.color.TSWhite));
    }

    /**
     * Gray colours mark the button as unusable; the click handler still receives taps.
     */
    private void disableEndBreakButton() {
        Button endBreakButton = (Button) view.findViewById(R.id.onBreakActivityEndBreakButton);
        endBreakButton.setBackgroundColor(getResources().getColor(R.color.lightGray));
        endBreakButton.setTextColor(getResources().getColor(R.color.gray));
    }

    /**
     * function to refresh countdown button if break duration is required
     *
     */
    private void refreshFullBreakCountdownButton(Date nowTime) {
        // Only breaks that require their full length get a countdown on the button.
        if (this.breakDurationRequired) {
            Button endBreakButton = (Button) view.findViewById(R.id.onBreakActivityEndBreakButton);

            try {
                Date startTime = dateTimeHelper.dateObjectFromISO8601(breakTimesheetJSONObject.getString("start"));
                int durationSeconds = getAutoEndBreakDurationSeconds(nowTime, startTime);

                if (durationSeconds >= 0) {
                    // Read without a default, so a null value leaves the button's colours
                    // unchanged.
                    String hidePreClockoutOption = BrivaDorSetting.getSetting("breaks", "hide_pre_clockout_option").getValue();

                    if (hidePreClockoutOption != null && hidePreClockoutOption.equals("1")) {
                        disableEndBreakButton();
                    }

                    // Same split as the auto-end label; for example, 125 seconds gives "2:05".
                    int hours = durationSeconds / (60 * 60);
                    int mins = (int) ((durationSeconds - (hours * 60 * 60)) / 60.0);
                    int secs = durationSeconds - ((hours * 60 * 60) + (mins * 60));

                    secs = Math.max(secs, 0);  // Avoid {x}:00:-10 the next second after the break time crosses over into negative seconds

                    //When one digit pad with leading zero
                    String secondsString = "";
                    if(secs < 10 && secs >= 0) {
                        secondsString = ":0" + String.valueOf(secs);
                    }
                    else {
                        secondsString = ":" + String.valueOf(secs);
                    }

                    String countdownLabelString = "";
                    // "Ends in" confirms that an early-end request will end the break
                    // automatically; "End Break in" shows when the button becomes usable.
                    if (breakDurationRequested) {
                        countdownLabelString = "Ends in";
                    } else {
                        countdownLabelString = "End Break in";
                    }

                    if (hours > 0) {
                        countdownLabelString += " " + String.valueOf(hours) + ":" + String.valueOf(mins) + secondsString;
                    } else {
                        countdownLabelString += " " + String.valueOf(mins) + secondsString;
                    }

                    endBreakButton.setText(countdownLabelString);
                    // Reset on every tick while time remains, so a restored true value cannot let
                    // the button end the break early.
                    breakDurationMet = false;
                } else {
                    // Once the duration has passed, a pending request ends the break at its
                    // scheduled end time and dismisses the fragment. Without a request, the button
                    // becomes usable and the next tap ends the break directly.
                    if (breakDurationRequested) {
                        TLog.info(LOG_TAG, "OnBreakFragment - FULL BREAK REQUEST TO END BREAK. Ending Break Now!");
                        breakAutoEnd = false;

                        if (!dataHelper.endBreak(breakTimesheetId, true, getAutoEndDate(startTime), alertDialogHelper)) {
                            TLog.error(LOG_TAG, "OnBreakFragment - refreshFullBreakCountdownButton, End Break Failed!");
                        }

                        dismissFragment();
                    } else {
                        enableEndBreakButton();
                        endBreakButton.setText(getString(R.string.activity_on_break_end_break_label));
                        breakDurationMet = true;
                    }
                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "OnBreakFragment - refreshFullBreakCountdownButton - stacktrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    private void startBreakCountdownTimer() {
        // Make sure we're initialized
        if (breakCountdownTimer == null) {

            // Both JSON objects are needed, because the ticks read the timesheet start time and
            // repaint reads the jobcode name and type.
            if (breakJobcodeJSONObject != null && breakTimesheetJSONObject != null) {
                // Clear out the time on break, in case there was some leftover time from the last break.
                TextView breakCountdownText = (TextView)view.findViewById(R.id.onBreakActivityTimeOnBreakText);
                // Clears the counters so that no value from a previous break shows before the
                // first tick.
                breakCountdownText.setText("");

                autoEndCountdownTextView.setText("");

                boolean startTimer = true;
                // An auto-ending break whose time has already passed, for example after the app
                // was away, is ended with the current time and no timer is started.
                if (breakAutoEnd) {
                    try {
                        Date startTime = dateTimeHelper.dateObjectFromISO8601(breakTimesheetJSONObject.getString("start"));
                        int autoEndTimeSeconds = getAutoEndBreakDurationSeconds(new Date(), startTime);

                        if (autoEndTimeSeconds <= 0) {
                            // If the break should have already ended, end it and immediately dismiss the fragment
                            if (!dataHelper.endBreak(breakTimesheetId, true, new Date(), alertDialogHelper)) {
                                TLog.error(LOG_TAG, "OnBreakFragment - startBreakCountdownTimer, End Break Failed!");
                            }

                            dismissFragment();
                            startTimer = false;
                        }
                    } catch (JSONException e) {
                        TLog.error(LOG_TAG, "OnBreakFragment - startBreakCountdownTimer - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }

                if (startTimer) {
                    breakCountdownTimer = new Timer();
                    initializeBreakCountdownTimerTask();
                    // No initial delay, so the first tick fills the labels at once; later ticks
                    // follow every 1000 ms.
                    breakCountdownTimer.schedule(breakCountdownTimerTask, 0, 1000);
                }

            } else {
                // Reached when the jobcode could not be loaded, leaving the screen without
                // counters.
                TLog.error(LOG_TAG, "OnBreakFragment - breakJobcodeJSON is null. Break timesheet id <" + breakTimesheetId + ">. Break job code id <" + breakJobcodeId + ">");
            }
        }
    }
}
