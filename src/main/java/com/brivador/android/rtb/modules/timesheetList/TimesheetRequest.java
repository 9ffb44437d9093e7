/*
 * Runs a blocking timesheet sync for a set of users and a date range off the main thread and
 * reports back through a listener. The constructor converts local user ids to API ids,
 * doInBackground parses the ISO date strings and calls the sync strategy, and the AsyncTask
 * callbacks relay the start and the outcome to the listener.
 */
package com.brivador.android.rtb.modules.timesheetList;

import android.os.AsyncTask;

import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.syncEngine.strategies.TimesheetSyncStrategy;
import com.brivador.android.utils.TLog;

import java.util.ArrayList;
import java.util.stream.Collectors;

public class TimesheetRequest extends AsyncTask<Void, Void, Boolean> {

    /**
     * Called on the main thread: onPreExecute before the background work, then one of the two
     * result methods after it.
     */
    public interface TimesheetRequestListener {
        void onPreExecute();

        void onRequestSuccess(Boolean data);

        void onRequestFailure();
    }

    private ArrayList<Integer> brivadorUserIds;
    private String startDate;
    private String endDate;
    private TimesheetRequestListener callback;

    /**
     * Local ids whose API id lookup returns null are dropped, so the sync may cover fewer users
     * than were passed in; the DAO lookups run on the constructing thread.
     */
    public TimesheetRequest(ArrayList<Integer> userIdsFromParams, String startDateStr, String endDateStr, TimesheetRequestListener callbackFromFragment) {
        brivadorUserIds = new ArrayList<Integer>();

        startDate = startDateStr;
        endDate = endDateStr;
        callback = callbackFromFragment;

        // We have local users as params, but we need API ids
        for (Integer localUserId : userIdsFromParams) {
            // Here we pull the API id from the local id that was given to us
            Long potentialApiId = TimeDatabase.Companion.getUserDao().getApiIdForLocalId(localUserId);

            if (potentialApiId != null) {
                brivadorUserIds.add(potentialApiId.intValue());
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // Integer ids are widened to long for the sync call; both dates must be ISO
            // yyyy-MM-dd, otherwise parsing throws and the method returns false.
            TimesheetSyncStrategy.INSTANCE.syncDownDateRangeBlocking(brivadorUserIds.stream().map(i -> (long) i).collect(Collectors.toList()),
                    kotlinx.datetime.LocalDate.Companion.parse(startDate, kotlinx.datetime.LocalDate.Formats.INSTANCE.getISO()),
                    kotlinx.datetime.LocalDate.Companion.parse(endDate, kotlinx.datetime.LocalDate.Formats.INSTANCE.getISO()));
            return true;
        } catch(Exception e) {
            TLog.error("Failed to sync timesheets by date range!", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (callback != null) {
            // Both true and false reach onRequestSuccess; false means the sync threw.
            if (result != null) {
                callback.onRequestSuccess(result);
            } else {
                callback.onRequestFailure();
            }
        }
    }

}
