/*
 * Shows a spinner screen that runs the initial download of account data and then moves the user
 * on. onStart registers a local receiver that turns sync progress broadcasts into a status line.
 * It starts a SyncToDeviceRequest only when a first or forced sync is due and none is pending, and
 * onStop unregisters the receiver. The request reports to a FirstSyncListener. On success it loads
 * database indexes, schedules the repeating sync job and the minute alarm, then opens the main tab
 * screen or a view-only notice. On failure it offers a reset that wipes local data and returns to
 * login, while onResume sends the user into tour 1 whenever that tour is unseen or showing.
 */
package com.brivador.android.hammerhead;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.brivador.android.TSMTabBarController;
import com.brivador.android.BrivaDorActivity;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.api.BrivaDorSyncJob;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.location.BrivaDorLocationManager;
import com.brivador.android.mainFragments.ClockInFragment;
import com.brivador.android.mainFragments.ViewCurrentTimesheetFragment;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.modules.Tours.TourManager;
import com.brivador.android.network.SyncToDeviceRequest;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.receivers.NotificationBroadcastReceiver;
import com.brivador.android.utils.AlertDialogHelper;
import com.brivador.android.utils.ZalviriaBrivaDor;

import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Back presses do nothing, so the user leaves only through a screen that the code here starts: the
 * tour, the main tabs, a clock view or login.
 */
public class FirstSyncSpinnerActivity extends BrivaDorActivity {
    /**
     * getClass() is resolved at run time, so a subclass would log under its own name.
     */
    public final String LOG_TAG = this.getClass().getName();
    /**
     * These three are static so they are shared by every instance. A recreated screen that returns
     * while a request is pending sees listeningForFirstSyncResults still true and does not start a
     * second one; it makes firstSyncListener its own, so the pending results reach it.
     */
    private static SyncToDeviceRequest firstSyncRequest = null;
    private static FirstSyncListener firstSyncListener = null;
    private static boolean listeningForFirstSyncResults = false;
    /**
     * Bound in onCreate, written by the progress receiver, and emptied when the sync succeeds.
     */
    private TextView syncText;
    /**
     * Read from the force_sync extra only when that extra is present. A true value from an earlier
     * launch therefore stays set until a listener callback clears it, and while it is true
     * onResume never leaves for the main tabs.
     */
    private static boolean forceSyncAttempt = false;
    /**
     * Created anew in each onStart and set back to null once unregistered, so onStop can tell
     * whether anything is registered.
     */
    public BroadcastReceiver firstSyncBroadcastReceiver;
    private BrivaDorDbHandler db = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "First Sync");
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        db = BrivaDorDbHandler.getInstance(this);
        setContentView(R.layout.activity_sync_spinner);
        // Without this check, a launch lacking the extra would reset a pending forced attempt to
        // false.
        if (getIntent().hasExtra("force_sync")) {
            forceSyncAttempt = getIntent().getBooleanExtra("force_sync", false);
        }
        // Must follow setContentView, because the view only exists once the layout is inflated.
        syncText = (TextView)findViewById(R.id.firstSyncSyncText);
    }

    @Override
    protected void onStart(){
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.FIRSTSYNC);
        firstSyncBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // While tour 1 is displayed, progress broadcasts are ignored and the status text
                // keeps its last value.
                if(intent != null && !TourManager.isDisplayingTour(BrivaDorMobile.getContext(),1)){
                    String currentEndPoint = intent.getStringExtra("endPoint");
                    // Missing extras read as 0; the endpoint name stays as sent.
                    int itemSyncCount = intent.getIntExtra("itemSyncCount",0);
                    int endPointIndex = intent.getIntExtra("endPointIndex",0);
                    int totalEndPointsSyncing = intent.getIntExtra("totalEndPointsSyncing", 0);
                    if(intent.getAction().equals("sync_down_step")){
                        // -1 marks an endpoint outside the known list; no label case then matches,
                        // and the raw endpoint name is shown as received.
                        int stepIndex = -1;
                        //order of downstream endpoints
                        switch (currentEndPoint) {
                            case "users":
                                stepIndex = 0;
                                break;
                            case "jobcode_assignments":
                                stepIndex = 1;
                                break;
                            case "customfields":
                                stepIndex = 2;
                                break;
                            case "customfielditems":
                                stepIndex = 3;
                                break;
                            case "timesheets":
                                stepIndex = 4;
                                break;
                            case "timesheets_deleted":
                                stepIndex = 5;
                                break;
                            case "effective_settings":
                                stepIndex = 6;
                                break;
                            case "geolocations":
                                stepIndex = 7;
                                break;
                            case "schedule_calendars":
                                stepIndex = 8;
                                break;
                            case "schedule_events":
                                stepIndex = 9;
                                break;
                            case "reminders":
                                stepIndex = 10;
                                break;
                            case "break_rules":
                                stepIndex = 11;
                                break;
                        }
                        // Turns the step index into a readable label, e.g. "timesheets_deleted"
                        // gives 5 and then "Deleted Timesheets".
                        switch (stepIndex) {
                            case 0:
                                currentEndPoint = "Users";
                                break;
                            case 1:
                                currentEndPoint = "Jobcodes";
                                break;
                            case 2:
                                currentEndPoint = "Custom Fields";
                                break;
                            case 3:
                                currentEndPoint = "Custom Field Items";
                                break;
                            case 4:
                                currentEndPoint = "Timesheets";
                                break;
                            case 5:
                                currentEndPoint = "Deleted Timesheets";
                                break;
                            case 6:
                                currentEndPoint = "Settings";
                                break;
                            case 7:
                                currentEndPoint = "Locations";
                                break;
                            case 8:
                                currentEndPoint = "Schedule Calendars";
                                break;
                            case 9:
                                currentEndPoint = "Schedule Events";
                                break;
                            case 10:
                                currentEndPoint = "Reminders";
                                break;
                            case 11:
                                currentEndPoint = "Break Rules";
                                break;
                        }
                        // With itemSyncCount 12 on "timesheets" this reads "Syncing 12
                        // Timesheets...".
                        syncText.setText("Syncing " + itemSyncCount + " " + currentEndPoint + "...");
                    }
                    else if(intent.getAction().equals("sync_up_step")) {
                        // Upload steps show no item count, only the label, and an unknown name
                        // again falls through as is.
                        int upStepIndex = -1;
                        //order of upstream endpoints
                        switch(currentEndPoint){
                            case "geolocations":
                                upStepIndex = 1;
                                break;
                            case "timesheets":
                                upStepIndex = 0;
                                break;
                            case "users":
                                upStepIndex = 2;
                                break;
                            case "jobcodes":
                                upStepIndex = 3;
                                break;
                            case "jobcode_assignments":
                                upStepIndex = 4;
                                break;
                            case "reminders":
                                upStepIndex = 5;
                                break;
                            case "schedule_events":
                                upStepIndex = 6;
                                break;
                        }

                        // e.g. "schedule_events" gives 6 and then "Schedule Events", shown as
                        // "Syncing Schedule Events...".
                        switch(upStepIndex){
                            case 0:
                                currentEndPoint = "Timesheets";
                                break;
                            case 1:
                                currentEndPoint = "Locations";
                                break;
                            case 2:
                                currentEndPoint = "Users";
                                break;
                            case 3:
                                currentEndPoint = "Jobcodes";
                                break;
                            case 4:
                                currentEndPoint = "Jobcode Assignments";
                                break;
                            case 5:
                                currentEndPoint = "Reminders";
                                break;
                            case 6:
                                currentEndPoint = "Schedule Events";
                                break;
                        }
                        syncText.setText("Syncing " + currentEndPoint + "...");
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sync_down_step");
        intentFilter.addAction("sync_up_step");
        // A local registration, so only broadcasts sent through LocalBroadcastManager in this
        // process reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(firstSyncBroadcastReceiver,intentFilter);
        // A request starts only when one is due and none is pending. For example, a rotation
        // during a first sync reaches here with listeningForFirstSyncResults true and takes the
        // else branch.
        if ((forceSyncAttempt || dataHelper.isFirstSync()) && !listeningForFirstSyncResults) {
            TLog.info(LOG_TAG, "Initiating first sync from FirstSyncSpinnerActivity.");
            //listening for firstSync
            listeningForFirstSyncResults = true;
            firstSyncListener = new FirstSyncListener();
            // No extra parameters are sent; the listener is kept in the static field so that later
            // instances can take over its results.
            firstSyncRequest = new SyncToDeviceRequest(this, new HashMap<String, Object>(), firstSyncListener);
            firstSyncRequest.execute();
        }
        else {
            // This branch is also reached when no sync is due at all; firstSyncListener is then
            // left unchanged.
            TLog.info(LOG_TAG, "Returned to the FirstSyncSpinnerActivity screen while first sync still underway.");
            if (listeningForFirstSyncResults) {
                firstSyncListener = new FirstSyncListener();
            }
        }
        ZalviriaBrivaDor.show(this, ZalviriaBrivaDor.TAG_SCREEN_FIRST_SYNC);
    }

    @Override
    protected void onResume(){
        super.onResume();

        TLog.info(LOG_TAG,"BEGIN: onResume");

        // redirectToTour reduces to "displaying or not yet seen": an unseen tour and a tour still
        // on screen both go back to tour 1.
        boolean isDisplayingTour = TourManager.isDisplayingTour(BrivaDorMobile.getContext(),1);
        boolean redirectToTour = (!isDisplayingTour && !TourManager.hasSeenTour(BrivaDorMobile.getContext(),1)) || (isDisplayingTour);
        if(redirectToTour){
            //displaying tour for first time
            TLog.info(LOG_TAG,"TourManager - redirecting to "+TourManager.getTourName(1));
            // Each resume while the tour is unseen or active sends the user back into it.
            TourManager.displayTour(this,1);
        }
        else if(!isDisplayingTour && !dataHelper.isFirstSync() && !forceSyncAttempt) {
            //user has finished the tour and firstSync is complete
            TLog.info(LOG_TAG,"User has completed the ("+TourManager.getTourName(1)+") and First Sync is also complete.");
            // Reached only when the tour is seen and not showing, no first sync is due and none is
            // forced; this call passes false, while the failure reset passes true.
            TourManager.finishTour(BrivaDorMobile.getContext(),1,false);

            Intent layoutActivity = new Intent(this, TSMTabBarController.class);
            // CLEAR_TASK with NEW_TASK drops this spinner from the back stack, so back from the
            // tabs cannot return here.
            layoutActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(layoutActivity);
        }
        TLog.info(LOG_TAG,"END: onResume");
    }

    /**
     * Disabled back navigation
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Inner class, so it holds this activity. A listener that is no longer firstSyncListener hands
     * its result on to that one, whose activity is the current screen. There, both callbacks clear
     * the static flags first, which lets a later onStart start a new attempt.
     */
    public class FirstSyncListener implements SyncToDeviceRequest.SyncToDeviceRequestListener{
        /**
         * Shadows the outer LOG_TAG; getClass() here names the inner listener class.
         */
        public final java.lang.String LOG_TAG = this.getClass().getName();

        @Override
        public void onRequestFailure(Exception exception) {
            // A stale listener forwards the call, so dialogs and navigation run against the live
            // screen rather than a destroyed one.
            if (firstSyncListener != this) {
                firstSyncListener.onRequestFailure(exception);
                return;
            }

            TLog.info(LOG_TAG,"BEGIN: onRequestFailure");

            forceSyncAttempt = false;
            listeningForFirstSyncResults = false;

            // The full trace is logged; only the cause's message is shown to the parsing below.
            final String stackTrace = Log.getStackTraceString(exception);
            TLog.error(LOG_TAG, "FirstSyncSpinnerActivity - onRequestFailure - stackTrace: \n" + stackTrace);
            // Only the cause's message is parsed. "Unknown" is kept when the exception has no
            // cause or the cause has no message.
            String problemToReportToUser = "Unknown";
            if (exception.getCause() != null && exception.getCause().getMessage() != null) {
                problemToReportToUser = exception.getCause().getMessage();
            }
            TLog.error(LOG_TAG, "Sync Problem => " + problemToReportToUser);

            // regex exceptions
            problemToReportToUser = problemToReportToUser.replaceAll("\\\\", "");
            // All three stay empty when nothing matches, so the code checks below fall through to
            // the final else.
            String regex_parameter_code = "";
            String regex_parameter_detail = "";
            String regex_parameter_reason = "";
            // Backslashes are stripped first so that escaped quotes match. The leading greedy .*
            // settles on the last "code": in the text, e.g. {"code": 402, "message": "Payment
            // Required"} gives group 1 "402" and group 2 "Payment Required".
            Pattern pRestler = Pattern.compile(".*\"code\": (.*?)," + ".*\"message\": \"(.*?)\"", Pattern.MULTILINE|Pattern.DOTALL);
            Matcher m = pRestler.matcher(problemToReportToUser);
            // If find succeeds more than once, the last match's values are kept.
            while (m.find()) {
                regex_parameter_code = m.group(1);
                regex_parameter_detail = m.group(2);
                TLog.debug(LOG_TAG, "code:" + regex_parameter_code + ", detail:" + regex_parameter_detail);
            }

            // While the tour is showing, the error dialog is built on the tour's context instead
            // of this activity.
            final boolean isDisplayingTour = TourManager.isDisplayingTour(BrivaDorMobile.getContext(),1);
            TLog.info(LOG_TAG,(isDisplayingTour ? "Currently displaying " + TourManager.getTourName(1) : "No tour is currently being displayed."));


            // 402 - payment required
            final Context activityContext = (isDisplayingTour) ? TourManager.getTourContext(BrivaDorMobile.getContext(),1) : FirstSyncSpinnerActivity.this;

            // A 999 code is only logged, and the error dialog below still appears for it.
            if (regex_parameter_code.equals("999")) {
                TLog.debug(LOG_TAG,"999 Response code received: " + regex_parameter_reason);
                //hey show the dialog anyway...
            } else if (regex_parameter_code.equals("402")) {
                TLog.debug(LOG_TAG,"402 Response code received: " + regex_parameter_reason);
                // For 402, a user on the clock goes to the current timesheet view and any other
                // user to clock-in. Both clear the task, and the error dialog below is still
                // built.
                if (dataHelper.isUserOnTheClock(BrivaDorUser.getLoggedInUserId())) {
                    Intent viewCurrentTimesheetIntent = new Intent(activityContext, ViewCurrentTimesheetFragment.class);
                    viewCurrentTimesheetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(viewCurrentTimesheetIntent);
                } else {
                    Intent clockInIntent = new Intent(activityContext, ClockInFragment.class);
                    clockInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(clockInIntent);
                }
            } else {
                TLog.error(LOG_TAG,"Sync failure: " + problemToReportToUser);
            }
            // No second dialog is stacked on one already showing, and the null check covers
            // getTourContext giving no context.
            if(!alertDialogHelper.isDialogShowing() && activityContext != null){
                AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                final Context context = activityContext;
                // The support number comes from string resources, so it can change without code
                // changes.
                String brivadorPhoneNumber = getResources().getString(R.string.support_number);
                builder.setTitle("ERROR");
                builder.setMessage("We were unable to sync your data. Please contact Worktime Support at: " + brivadorPhoneNumber);
                //delete the db
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Deleting and then recreating leaves an empty database, so the next login
                        // starts its first sync from nothing.
                        db.deleteDatabase(db.getDb());
                        db.createDatabase(db.getDb());
                        BrivaDorSyncJob sync = new BrivaDorSyncJob(context);
                        // Background sync, the notification alarm and location updates are stopped
                        // so that nothing runs for the logged-out account.
                        sync.cancelRepeatingSyncJob();
                        NotificationBroadcastReceiver alarm = new NotificationBroadcastReceiver();
                        alarm.cancelAlarm(getApplicationContext());
                        BrivaDorLocationManager.stopLocationServices();
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = prefs.edit();
                        // Removing the token and the current user logs the account out. commit
                        // writes synchronously, so both are gone before login opens.
                        editor.remove("apiToken");
                        editor.remove("current_user");
                        editor.commit();
                        Intent loginIntent = new Intent(context, LoginActivity.class);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(loginIntent);
                        // While the tour is showing, this activity is not finished here; the tour
                        // is closed instead.
                        if(!isDisplayingTour) {
                            finish();
                        } else {
                            TourManager.finishTour(BrivaDorMobile.getContext(),1, true);
                        }
                    }
                });

                // Not cancelable, so OK and its full reset is the only way out of the dialog.
                builder.setCancelable(false);
                alertDialogHelper.showDialog(builder,activityContext,false);
                TLog.info(LOG_TAG,"END: onRequestFailure");
            }
        }

        @Override
        public void onRequestSuccess(JSONObject jsonResponse){
            if (firstSyncListener != this) {
                firstSyncListener.onRequestSuccess(jsonResponse);
                return;
            }
            TLog.info(LOG_TAG,"BEGIN: onRequestSuccess");

            forceSyncAttempt = false;
            listeningForFirstSyncResults = false;
            // Clears the last progress label before leaving the screen.
            syncText.setText("");

            //must load db indexes when user logs in!
            db.loadIndexes(db.getDb());
            // An empty string means the settings are compatible; any other text becomes the body
            // of the View Only dialog below.
            String readOnlyMessage = dataHelper.incompatibleSettings();
            BrivaDorSyncJob sync = new BrivaDorSyncJob(getApplicationContext());
            // The two constants bound the window between background syncs.
            sync.createRepeatingSyncJob(BrivaDorSyncJob.SECONDS_IN_BETWEEN_SYNCS_WINDOW_START,BrivaDorSyncJob.SECONDS_IN_BETWEEN_SYNCS_WINDOW_END,false);

            // At second 45 the delay is 60 - 45 = 15, landing on the next minute; at second 0 it
            // is a full 60.
            NotificationBroadcastReceiver alarm = new NotificationBroadcastReceiver();
            // (60 - SECOND_HAND) allows repeating schedule notifications to pop every minute, on the minute.
            alarm.setAlarm(getApplicationContext(), 60 - Calendar.getInstance().get(Calendar.SECOND), true);

            // While tour 1 is showing, nothing navigates here; only the log line below runs.
            if(!TourManager.isDisplayingTour(BrivaDorMobile.getContext(),1)){

                // If a dialog or permission request is already up, the callback returns without
                // navigating and without the END log. Only a non-empty read-only message with
                // nothing showing reaches the dialog.
                if (!readOnlyMessage.isEmpty() || alertDialogHelper.isDialogShowing() || AlertDialogHelper.isRequestingPermission) {
                    if(alertDialogHelper.isDialogShowing() || AlertDialogHelper.isRequestingPermission){
                        return;
                    }
                    // Built on this activity; its OK button is the only route on to the main tabs
                    // in this case.
                    AlertDialog.Builder builder = new AlertDialog.Builder(FirstSyncSpinnerActivity.this);
                    builder.setTitle("View Only");
                    builder.setMessage(readOnlyMessage);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            TLog.debug2(LOG_TAG,"Users has incompatible addon settings. Was placed into read-only mode");

                            Intent layoutActivity = new Intent(FirstSyncSpinnerActivity.this, TSMTabBarController.class);
                            layoutActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(layoutActivity);
                        }
                    });
                    builder.setCancelable(false);
                    alertDialogHelper.showDialog(builder,FirstSyncSpinnerActivity.this, false);


                }
                else{
                    // No read-only message and nothing in the way, so the user goes straight to
                    // the main tabs.
                    Intent layoutActivity = new Intent(FirstSyncSpinnerActivity.this, TSMTabBarController.class);
                    layoutActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(layoutActivity);
                }
            }
            else{
                TLog.info(LOG_TAG,"TourManager - currently displaying " + TourManager.getTourName(1));
            }
            TLog.info(LOG_TAG,"END: onRequestSuccess");
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        //unregister broadcast receiver
        if(firstSyncBroadcastReceiver != null){
            // Pairs with the registration in onStart; setting the field to null keeps a repeated
            // onStop from unregistering twice.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(firstSyncBroadcastReceiver);
            firstSyncBroadcastReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void repaint(){
    }
}
