package com.brivador.android.data;
import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.api.BrivaDorAPI;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.location.BrivaDorLocationHelper;
import com.brivador.android.location.BrivaDorLocationManager;
import com.brivador.android.location.v2.BrivaDorLocationService;
import com.brivador.android.objects.BrivaDorCustomField;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.receivers.NotificationBroadcastReceiver;
import com.brivador.android.utils.AlertDialogHelper;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.NotificationHelper;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class holding common actions the application needs to be able to do.
 */
public class BrivaDorDataHelper extends BaseObjectHelper {

    // Constants
    public final String LOG_TAG = getClass().getName();

    // Helpers
    private DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();

    /**
     * Shows the Google Play Services pop up.
     */
    public void showGooglePlayServices() {

        // The dialog needs a UI context, so it is skipped during unit tests.
        if (!isUnitTesting()) {

            AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
            alertDialogHelper.createGooglePlayServicesAlertDialog(context);
        }
    }

    /**
     * Determines if a user has used the application in the last n number of days.
     * Returns a boolean with the answer.
     */
    public boolean hasUserUsedAppInLastNNumberDays(int lastDays) {
        boolean hasUsedApplicationSufficiently = false;

        // Both times are reduced to whole seconds before comparing.
        long appUsedTime = dateTimeHelper.dateObjectFromISO8601(getApplicationLastUsedTime()).getTime() / 1000;
        long now = Calendar.getInstance().getTimeInMillis() / 1000;

        // Elapsed seconds must be strictly greater than lastDays in seconds. For example, with 30
        // days the limit is 2,592,000, so exactly 30 days still counts as used.
        if ((now - appUsedTime) > lastDays * 24 * 60 * 60) {

            TLog.info(LOG_TAG, "User has not used the application in more than " + lastDays + " days. Revoking access to Android Application. Last used date: " + getApplicationLastUsedTime());
            hasUsedApplicationSufficiently = false;
        } else {
            hasUsedApplicationSufficiently = true;
        }

        return hasUsedApplicationSufficiently;
    }

    // ========Interfaces========

    // isConnectedToInternet
    public interface onConnectedToInternet {
        void onConnectedToInternet(boolean isConnected);
    }

    // ========AsyncTasks========

    /**
     * Checks in the background whether an internet connection is available
     * and passes the result to the given callback.
     */
    public void isConnectedToInternet(onConnectedToInternet callback) {

        IsConnectedToInternetAsyncTask asyncTask = new IsConnectedToInternetAsyncTask();
        asyncTask.callback = callback;

        asyncTask.execute();
    }

    /**
     * A static nested class, so the task keeps no reference to the outer helper while it runs.
     */
    private static class IsConnectedToInternetAsyncTask extends AsyncTask<Void, Void, Boolean> {

        public BrivaDorDataHelper.onConnectedToInternet callback;

        @Override
        protected Boolean doInBackground(Void... params) {

            Boolean isConnected;
            try {
                URL myUrl = new URL("https://google.com");
                URLConnection connection = myUrl.openConnection();
                // Only the connect phase is limited to 2000 ms. A timeout, or any other failure,
                // reports false.
                connection.setConnectTimeout(2000);
                connection.connect();

                isConnected = true;
            } catch (Exception e) {
                isConnected = false;
            }

            return isConnected;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Runs on the main thread. The callback is set before execute() and is called exactly
            // once.
            this.callback.onConnectedToInternet(result);
        }
    }

    /**
     * Posts the analytics event in the background, ignoring the result.
     */
    public void postToBrivaDorAnalytics(final Context context, final String eventAction, final String eventLabel) {
        // Runs in the background and returns nothing. API failures are logged only and never reach
        // the caller.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                BrivaDorAPI apiHelper = new BrivaDorAPI(context, false);

                try {
                    apiHelper.postToBrivadorAnalytics(eventAction, eventLabel, true);
                } catch (Exception e) {
                    TLog.error(LOG_TAG, "BrivaDorDataHelper - postToBrivaDorAnalytics - stacktrace: \n" + Log.getStackTraceString(e));
                }

                return null;
            }
        }.execute();

    }

    /**
     * Clocks the user out of the given break timesheet and, when possible, clocks them back
     * in to the timesheet they were on before the break.
     */
    public boolean endBreak(int breakTimesheetId, boolean startNotificationsOnSuccess, Date endDateTime, AlertDialogHelper alertDialogHelper) {
        boolean breakEnded = false;
        JSONObject breakTimesheetJSONObject;
        int breakJobcodeId;


        // If the break timesheet cannot be read or has no jobcode_id, this returns false before
        // anything is changed.
        try {
            String breakTimesheetString = getTimesheet(breakTimesheetId);
            breakTimesheetJSONObject = new JSONObject(breakTimesheetString);
            breakJobcodeId = breakTimesheetJSONObject.getInt("jobcode_id");
        } catch (JSONException ex) {
            TLog.error(LOG_TAG, "dataHelper - endBreak - stackTrace: \n" + Log.getStackTraceString(ex));
            return false;
        }

        TLog.info(LOG_TAG, "END-BREAK: OnBreakFragment");

        // Check if user is about to end the wrong timesheet
        if (breakTimesheetId == 0 || !isUserOnTheClock(BrivaDorUser.getLoggedInUserId())) {

            breakEnded = true;
            TLog.info(LOG_TAG, "User is no longer on break!");
        } else {
            try {
                JSONObject currentBreakTimesheetJSONObject = null;

                // Check if the currently active timesheet is the timesheet that started the break
                String currentBreakTimesheetJSONString = getActiveTimesheet(BrivaDorUser.getLoggedInUserId());

                if (currentBreakTimesheetJSONString != null) {
                    currentBreakTimesheetJSONObject = new JSONObject(currentBreakTimesheetJSONString);
                }

                // The user is on the clock but no active timesheet was found, so the break cannot
                // be ended.
                if (currentBreakTimesheetJSONObject == null) {
                    TLog.error(LOG_TAG, "Ending break - Error, CurrentTimesheetJSONObject is null.");
                    return false;
                }

                int currentTimesheetId = currentBreakTimesheetJSONObject.getInt("_id");

                if (currentTimesheetId == breakTimesheetId) {
                    /**** Active timesheet is the break being ended *****/
                    try {

                        // Only a manual-break jobcode is closed here. Otherwise breakEnded stays
                        // false and no re-clock-in or notification step runs.
                        if (BrivaDorJobcode.isManualBreakJobcode(breakJobcodeId)) {
                            breakEnded = saveRegularTimesheet(breakTimesheetId, BrivaDorUser.getLoggedInUserId(), breakJobcodeId, currentBreakTimesheetJSONObject.getString("start"), dateTimeHelper.dateToISO8601String(endDateTime), new HashMap<Integer, String>(), "", currentBreakTimesheetJSONObject.getString("json_object"), 201);
                        } else {
                            TLog.info(LOG_TAG, "The currently active timesheet is not a break!");
                        }
                    } catch (TimesheetInvalidException te) {
                        TLog.error(LOG_TAG, "Problem ending break: " + te.getMessage());
                        if(alertDialogHelper != null) {
                            alertDialogHelper.createAlertDialog(te.getTitle(), te.getMessage(), context);
                        }
                        return false;
                    }

                    if (breakEnded) {
                        boolean breakedEndedThenClockedIn = true;

                        /**** Asking for permission if needed, then checking permission ****/
                        if (BrivaDorLocationHelper.isLocationTrackingRequired(BrivaDorMobile.getContext())) {

                            if (alertDialogHelper.shouldAskForPermission(BrivaDorMobile.getContext(), Manifest.permission
                                    .ACCESS_FINE_LOCATION)) {

                                if (BrivaDorMobile.getActivity() != null) {

                                    TLog.info(LOG_TAG, "Requesting location permission");
                                    alertDialogHelper.askForPermission(BrivaDorMobile.getActivity(), Manifest.permission
                                            .ACCESS_FINE_LOCATION, 601);
                                } else {
                                    TLog.info(LOG_TAG, "Was going to request location permission " +
                                            "but current activity is null, ignoring.");
                                }
                                // Whenever permission must be asked, re-clock-in is skipped even
                                // if the request is shown. The user resumes work once permission
                                // is granted.
                                breakedEndedThenClockedIn = false;
                            }
                            // This check runs even when permission was just requested, so a second
                            // reason to skip re-clock-in may also log and toast.
                            if (!BrivaDorLocationHelper.hasAccessToLocationServices(BrivaDorMobile.getContext())) {

                                TLog.error(LOG_TAG, "Unable to clock in to previous timesheet after a break. " + "Location services required.");
                                Toast.makeText(BrivaDorMobile.getContext(), "Turn on Location to clock back in", Toast.LENGTH_LONG).show();
                                breakedEndedThenClockedIn = false;
                            }
                        }

                        /**** Creates New Timesheet ******/
                        boolean newTimesheetSaved = false;
                        if (breakedEndedThenClockedIn) {
                            Toast.makeText(BrivaDorMobile.getContext(), "End of break", Toast.LENGTH_LONG).show();
                            // Querying for the previous timesheet
                            int maxDuration = getMaxDurationBetweenBreakAndPreviousPreBreakTimesheet();
                            // The window is measured from the break's start, not from endDateTime.
                            Date breakTimesheetStartDateTime = dateTimeHelper.dateObjectFromISO8601(currentBreakTimesheetJSONObject.getString("start"));

                            // The search window starts maxDuration seconds before the break began.
                            // For example, with maxDuration 300 and a break starting at 12:00:00,
                            // timesheets ending after 11:55:00 are returned.
                            Date dateTimeEndTimeAfter = new Date(breakTimesheetStartDateTime.getTime() - (maxDuration * 1000));

                            ArrayList<String> nonBreakTimesheetArray = getTimesheetsWithEndtimeAfter(BrivaDorUser.getLoggedInUserId(), dateTimeEndTimeAfter);

                            // At least two entries are needed: the break itself, expected last,
                            // and the timesheet before it. With zero or one entry the break stays
                            // ended but nothing is re-clocked in.
                            if (nonBreakTimesheetArray.size() > 1) {

                                JSONObject lastTimesheetJSON = new JSONObject(nonBreakTimesheetArray.get(nonBreakTimesheetArray.size() - 1));

                                // Re-clocking in relies on the break being the last entry in the
                                // list. If it is not, the entry before it is not treated as the
                                // pre-break timesheet.
                                if (lastTimesheetJSON.getInt("_id") == breakTimesheetJSONObject.getInt("_id")) {

                                    JSONObject finalTimesheetBeforeBreakJSON = new JSONObject(nonBreakTimesheetArray.get(nonBreakTimesheetArray.size() - 2));

                                    int previousNonBreakTimesheetJobcodeId = finalTimesheetBeforeBreakJSON.getInt("jobcode_id");
                                    // Two breaks in a row do not lead back to work, so no new
                                    // timesheet is created.
                                    if (!BrivaDorJobcode.isManualBreakJobcode(previousNonBreakTimesheetJobcodeId)) {
                                        try {
                                            JSONObject previousTimesheetJSONObject = new JSONObject(finalTimesheetBeforeBreakJSON.getString("json_object"));
                                            HashMap<Integer, String> customfields = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(previousTimesheetJSONObject.getString("customfields"));

                                            // Id 0 and a null end create a new open timesheet. It
                                            // starts when the break ends and copies the jobcode,
                                            // custom fields, notes and json_object of the
                                            // pre-break timesheet.
                                            newTimesheetSaved = saveRegularTimesheet(0, BrivaDorUser.getLoggedInUserId(), previousNonBreakTimesheetJobcodeId, dateTimeHelper.dateToISO8601String(endDateTime), null, customfields, previousTimesheetJSONObject.getString("notes"), previousTimesheetJSONObject.toString(), 200);

                                        } catch (TimesheetInvalidException te) {
                                            TLog.error(LOG_TAG, "Ending break - Error attempting to re-clock in to the previous timesheet! " + te.getMessage());
                                            if(alertDialogHelper != null) {
                                                alertDialogHelper.createAlertDialog(te.getTitle(), te.getMessage(), context);
                                            }
                                        }
                                    } else {
                                        TLog.info(LOG_TAG, "Ending break - The previous timesheet was also a break. Not going to re-clock in.");
                                    }
                                } else {
                                    TLog.error(LOG_TAG, "Ending break - The last timesheet id in list should match the break timesheet id!");
                                }
                            } else {
                                TLog.info(LOG_TAG, "Ending break - Only found " + nonBreakTimesheetArray.size() + " timesheets when querying for all timesheets that ended after " + currentBreakTimesheetJSONObject.getString("start"));
                            }
                        }

                        /**** Starts Notification ******/
                        if (startNotificationsOnSuccess) {

                            // A clock-in location update is forced only when a new timesheet was
                            // actually saved.
                            if (newTimesheetSaved) {
                                BrivaDorLocationManager.forceLocationUpdate(BrivaDorLocationService.locationEventClockIn);
                            }

                            // Passes the seconds left in the current minute, e.g. 15 at hh:mm:45
                            // and 60 at hh:mm:00, so the alarm lines up with the next whole
                            // minute.
                            new NotificationBroadcastReceiver().setAlarm(BrivaDorMobile.getContext(), 60 - Calendar.getInstance().get(Calendar.SECOND), true);
                        }

                        // Runs for every successful break end, whether or not the user was clocked
                        // back in.
                        NotificationHelper.cancelNotification(414);
                    }
                } else {
                    TLog.info(LOG_TAG, "User is no longer on the break timesheet for which this OnBreakFragment was started with!");
                    breakEnded = true;
                }

            } catch (JSONException ex) {
                TLog.error(LOG_TAG, "OnBreakFragment - endBreak - stackTrace: \n" + Log.getStackTraceString(ex));
                breakEnded = false;
            }

        }

        return breakEnded;
    }

    /**
     * Keeps only the rows whose mapping state matches isMapped. Null input gives an empty list,
     * and rows that fail to parse are logged and dropped.
     */
    public ArrayList<String> getFilteredListForTableRows(ArrayList<String> rows, boolean isMapped, String tableName) {

        ArrayList<String> filteredRows = new ArrayList<String>();

        Context context = BrivaDorMobile.getContext();
        BrivaDorDbHandler db = BrivaDorDbHandler.getInstance(context);

        if (rows != null) {

            for (String row : rows) {

                JSONObject rowJSONObject = null;

                try {

                    rowJSONObject = new JSONObject(row);

                    Integer rowBrivaDorId = db.getTsIdFromLocalId(tableName, (int) rowJSONObject.getInt("_id"));

                    // Keep unmapped rows (no BrivaDor id) or mapped rows, depending on isMapped
                    if ((!isMapped && rowBrivaDorId == 0) || (isMapped && rowBrivaDorId != 0)) {
                        filteredRows.add(row);
                    }

                } catch (JSONException ex) {

                    TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - getFilteredListForTableRows - stackTrace: \n" + Log.getStackTraceString(ex), null, rowJSONObject, null, tableName);
                }
            }
        }

        return filteredRows;
    }

    /**
     * Returns a JSONObject from a JSON String
     * If there is a validation error it will capture the error and return a null object
     */
    public JSONObject getJSONObjectOrNull(String jsonString) {

        JSONObject jsonObject = null;

        try {
            // Catching Exception, not just JSONException, turns any parse failure, including null
            // input, into a null result.
            jsonObject = new JSONObject(jsonString);
        } catch (Exception ex) {

        }

        return jsonObject;
    }

    /**
     * This checks if the json_object field from the localTable
     * has a non-empty attached_files field. If so generate an
     * ArrayList for the tsids of each record with an
     * attached_files.
     *
     * @param localTableName String, the local table to check.
     * @return tsAttachedFileIds ArrayList of BrivaDor ids of records with attached files.
     */
    public ArrayList<Integer> getAllBrivaDorIdsThatHaveAttachmentsFromJSON(String localTableName) {
        ArrayList<Integer> tsAttachedFileIds = new ArrayList<Integer>();
        TLog.info(LOG_TAG, "Retrieving all objects that have file attachments for <" + localTableName + ">.");
        Cursor localItems = null;

        try {
            //Fetch _id to look up the brivadorId and json_object to do the json check in one step.
            String[] allCursorPropertiesDesired = {"_id", "json_object"};
            localItems = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(localTableName, allCursorPropertiesDesired, null, null, null);

            //getting all the ids for the brivador objects that have at least one attached_file by building
            //an arrayList of the tsheetIds
            String fileRegExStringInsertedIntoThePatternObjectTemplate = (".*\"" + ("attached_files") + "\":\\[\\s*\\d+.*");

            while (localItems.moveToNext()) {
                String localJsonObjectString = localItems.getString(localItems.getColumnIndex("json_object"));
                if (localJsonObjectString.matches(fileRegExStringInsertedIntoThePatternObjectTemplate)) {
                    int localId = localItems.getInt(localItems.getColumnIndex("_id"));
                    int brivadorId = this.getTsIdFromLocalId(localTableName, localId);
                    // Only records with a server id are collected. Unmapped records are logged and
                    // left out.
                    if (brivadorId > 0) {
                        tsAttachedFileIds.add(brivadorId);
                    } else {
                        TLog.error(LOG_TAG, "Could not find brivador id for local id <" + String.valueOf(localId) + "> for table <" + localTableName + ">.");
                    }
                }
            }

        } catch (Exception ex) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getAllBrivaDorIdsThatHaveAttachmentsFromJSONForTable - stackTrace: \n" + Log.getStackTraceString(ex));
        } finally {
            if (localItems != null) {
                localItems.close();
            }
        }
        TLog.info(LOG_TAG, tsAttachedFileIds.size() + " objects have file attachments for <" + localTableName + ">.");

        return tsAttachedFileIds;
    }

    /**
     * This checks if the json_object field from the localTable
     * has a non-empty locations field. If so generate an
     * ArrayList for the tsids of each record with
     * locations.
     *
     * @param localTableName String, the local table to check.
     * @return tsLocationsIds ArrayList of BrivaDor ids of records with locations.
     */
    public ArrayList<Integer> getAllBrivaDorIdsThatHaveLocationsFromJSON(String localTableName) {
        ArrayList<Integer> tsLocationsIds = new ArrayList<Integer>();
        TLog.info(LOG_TAG, "Retrieving all objects that have locations for <" + localTableName + ">.");
        Cursor localItems = null;

        try {
            //Fetch _id to look up the brivadorId and json_object to do the json check in one step.
            String[] allCursorPropertiesDesired = {"_id", "json_object"};
            localItems = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(localTableName, allCursorPropertiesDesired, null, null, null);

            //getting all the ids for the brivador objects that have at least one location by building
            //an arrayList of the tsheetIds
            String fileRegExStringInsertedIntoThePatternObjectTemplate = (".*\"" + ("locations") + "\":\\[\\s*\\d+.*");

            while (localItems.moveToNext()) {
                String localJsonObjectString = localItems.getString(localItems.getColumnIndex("json_object"));
                if (localJsonObjectString.matches(fileRegExStringInsertedIntoThePatternObjectTemplate)) {
                    int localId = localItems.getInt(localItems.getColumnIndex("_id"));
                    int brivadorId = this.getTsIdFromLocalId(localTableName, localId);
                    // Only records with a server id are collected. Unmapped records are logged and
                    // left out.
                    if (brivadorId > 0) {
                        tsLocationsIds.add(brivadorId);
                    } else {
                        TLog.error(LOG_TAG, "Could not find brivador id for local id <" + String.valueOf(localId) + "> for table <" + localTableName + ">.");
                    }
                }
            }

        } catch (Exception ex) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getAllBrivaDorIdsThatHaveLocationsFromJSON - stackTrace: \n" + Log.getStackTraceString(ex));
        } finally {
            if (localItems != null) {
                localItems.close();
            }
        }
        TLog.info(LOG_TAG, tsLocationsIds.size() + " objects have locations for <" + localTableName + ">.");

        return tsLocationsIds;
    }
}
