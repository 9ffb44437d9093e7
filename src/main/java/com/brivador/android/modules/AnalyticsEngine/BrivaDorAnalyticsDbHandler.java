/*
 * Stores analytics events as rows of the analytics_events table and reads or deletes them through
 * the shared database handler. saveEvent writes action and label as display strings and time as an
 * ISO 8601 string. getAllEvents parses rows back into events that carry their row ids.
 * deleteAnalyticsEvents removes rows by those ids, and deleteAnalyticsEventsOlderThan removes rows
 * by age.
 */
package com.brivador.android.modules.AnalyticsEngine;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.utils.DateTimeHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BrivaDorAnalyticsDbHandler {

    public static final String TABLE_NAME = "analytics_events";

    /**
     * Expects events read back by getAllEvents, because it deletes by each event's id.
     */
    public static void deleteAnalyticsEvents(List<AnalyticsEvent> events) {
        // Build list of IDs to be used in the Delete IN () statement.
        List<Integer> ids = new ArrayList<Integer>();
        for (AnalyticsEvent event : events) {
            ids.add(event.getId());
        }
        // Ids 3, 7 and 9 give "3, 7, 9", so the where clause reads _id IN (3, 7, 9).
        String ids_string = StringUtils.join(ids, ", ");

        BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
        dbHandler.delete(TABLE_NAME, BaseColumns._ID + " IN (" + ids_string + ")", null);
    }

    /**
     * Removes rows stamped at or before the date DateTimeHelper gives for now shifted back
     * numberOfDays days; with 7, a row from eight days ago goes and one from yesterday stays.
     */
    public static void deleteAnalyticsEventsOlderThan(int numberOfDays) {
        Date now = new Date();
        Date olderThanDate = DateTimeHelper.getInstance().addDaysToDate(now, -numberOfDays, false);
        String olderThanDateISO = DateTimeHelper.getInstance().dateToISO8601String(olderThanDate);

        String[] olderThanDateWhereClause = { olderThanDateISO };

        BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
        // Both sides pass through SQLite DATETIME, so stored ISO strings are compared as times
        // rather than as raw text.
        int rowsDeleted = dbHandler.delete(TABLE_NAME, "DATETIME(time) <= DATETIME(?)", olderThanDateWhereClause);

        TLog.info(BrivaDorAnalyticsDbHandler.class.getName(), "Finished deleting " + rowsDeleted + " analytics events older than " + numberOfDays + " days ago.");
    }

    /**
     * The event's own id is not written; the database assigns a new row id, and a failed insert
     * (-1) is only logged, so the event is lost.
     */
    public static void saveEvent(AnalyticsEvent event) {
        ContentValues values = new ContentValues();
        values.put("action", event.getAction().toString());
        values.put("label", event.getLabel().toString());
        values.put("other", event.getOther());
        values.put("time", DateTimeHelper.getInstance().dateToISO8601String(event.getTime()));
        BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
        long newRowId = dbHandler.insert(TABLE_NAME, values);
        if(newRowId == -1) {
            TLog.error(BrivaDorAnalyticsDbHandler.class.getName(), "Failed to insert new AnalyticsEvent object: " + event.toString());
        }
    }

    public static List<AnalyticsEvent> getAllEvents() {
        List<AnalyticsEvent> events = new ArrayList<AnalyticsEvent>();
        Cursor resultCursor = null;

        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
            resultCursor = dbHandler.query(TABLE_NAME, null, null, null, null);
            while (resultCursor.moveToNext()) {
                HashMap<String, String> result = new HashMap<String, String>();
                for(String col : resultCursor.getColumnNames()) {
                    result.put(col, resultCursor.getString(resultCursor.getColumnIndex(col)));
                }

                // An id that is not an integer, or an action or label that no longer maps to a
                // constant, makes this throw. The row is then logged and skipped, so it is never
                // synced and stays until it is removed by age.
                try {
                    events.add(
                            new AnalyticsEvent(
                                    Integer.parseInt(result.get(BaseColumns._ID)),
                                    AnalyticsAction.fromString(result.get("action")),
                                    AnalyticsLabel.fromString(result.get("label")),
                                    result.get("other"),
                                    DateTimeHelper.getInstance().dateObjectFromISO8601(result.get("time"))
                            )
                    );
                } catch (Exception e) {
                    TLog.error(BrivaDorAnalyticsDbHandler.class.getName(), "Unable to convert db record to AnalyticsEvent: " + result.get(BaseColumns._ID) );
                }

            }
        } catch(Exception e) {
            // Any other failure returns the events read so far, possibly none, and the finally
            // block closes the cursor either way.
            TLog.error(BrivaDorAnalyticsDbHandler.class.getName(), "BrivaDorAnalyticsDbHandler - getAllEvents - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if(resultCursor != null) { resultCursor.close(); }
        }
        return events;
    }
}
