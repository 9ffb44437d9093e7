/*
 * Gives data helpers shared access to the database handler for mapping server (ts) ids to local
 * row ids and back, counting table rows, and keeping a name/value "preferences" table. Each query
 * opens a cursor, reads the last returned row, and closes the cursor in a finally block. Query
 * failures are logged and turn into a default result (0 or null) instead of an exception.
 * Preferences written by savePreference are read back as strings by getPreference, which also
 * backs isFirstSync.
 */
package com.brivador.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

/**
 * Base for data helpers. Each instance shares the handler returned by BrivaDorDbHandler.getInstance
 * and keeps the context it was built with.
 */
public class BaseObjectHelper {

    /**
     * Resolved at run time, so it holds the concrete subclass name when a subclass is built.
     */
    public final String LOG_TAG = getClass().getName();

    protected BrivaDorDbHandler brivaDorDbHandler = null;

    protected Context context;

    public BaseObjectHelper(Context context) {
        this.context = context;
        brivaDorDbHandler = BrivaDorDbHandler.getInstance(context);
    }

    /**
     * Returns 0 when the handler throws NullPointerException, so 0 also stands for an id that
     * could not be mapped; other exceptions propagate to the caller.
     */
    public int getLocalIdFromTsId(String table, int tsId) {
        int localId = 0;
        try {
            localId = brivaDorDbHandler.getLocalIdFromTsId(table, tsId);
        } catch (NullPointerException e){

        }
        return localId;
    }

    /**
     * Unlike getLocalIdFromTsId, nothing is caught here and the handler's Integer is passed
     * through as is.
     */
    public Integer getTsIdFromLocalId(String table, int localId) {
        return brivaDorDbHandler.getTsIdFromLocalId(table, localId);
    }

    /**
     * Maps a comma-separated list of BrivaDor ids to local ids, keeping order and duplicates. For
     * example, " 12, 34" is trimmed per entry and joined back without spaces as "a,b". An empty
     * string returns "". A non-numeric entry throws NumberFormatException.
     */
    public String translateToLocalIdsFromBrivaDorIds(String idsString, String tableName) {
        String idsOut = "";
        if(idsString.length() > 0){
            ArrayList<Integer> tempLocalIdList = new ArrayList<Integer>();
            for (String id : idsString.split(",")) {
                    // Each entry maps on its own, so a lookup that throws NullPointerException
                    // puts 0 in that position and the output keeps one entry per input entry.
                    int localId = getLocalIdFromTsId(tableName, Integer.parseInt(id.trim()));
                    tempLocalIdList.add(localId);
            }
            idsOut = TextUtils.join(",", tempLocalIdList);
        }
        return idsOut;
    }


    /**
     * Reverse of translateToLocalIdsFromBrivaDorIds, with the same splitting, trimming and
     * empty-input rules.
     */
    public String translateToBrivaDorIdsFromLocalIds(String idsString, String tableName) {
        String idsOut = "";
        if(idsString.length() > 0){
            ArrayList<Integer> tempLocalIdList = new ArrayList<Integer>();
            for (String id : idsString.split(",")) {
                    int tsId = getTsIdFromLocalId(tableName, Integer.parseInt(id.trim()));
                    tempLocalIdList.add(tsId);
            }
            idsOut = TextUtils.join(",", tempLocalIdList);
        }
        return idsOut;
    }

    public Integer getRowCount(String table) {

        Integer rowCount = 0;

        // A single aggregate column aliased as count, so the cursor holds one row that is read by
        // that alias below.
        String[] columns = new String[] { "COUNT(*) AS count" };
        String selection = null;
        String[] selectionArgs = null;
        String orderBy = null;

        Cursor dbCursor = null;

        try {
            dbCursor = brivaDorDbHandler.query(table, columns, selection, selectionArgs, orderBy);
            if(dbCursor == null) {
                TLog.error(LOG_TAG, "[getRowCount] Database cursor is null!");
            } else if (dbCursor.getCount() < 1) {
                TLog.info(LOG_TAG, "[getRowCount] Query returned no results.");
            } else {
                // The loop keeps the value of the last row; COUNT(*) yields exactly one row.
                while (dbCursor.moveToNext()) {
                    rowCount = dbCursor.getInt(dbCursor.getColumnIndex("count"));
                }
            }
        } catch (Exception e) {
            // Any failure leaves rowCount at 0, so callers cannot tell an empty table from a
            // failed query.
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BaseObjectHelper - getRowCount - stackTrace: \n" +Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return rowCount;
    }

    public boolean savePreference(String prefName, String prefValue) {

        boolean isSuccess = false;

        ContentValues contentValues = new ContentValues();
        // String.valueOf turns a null argument into the text "null", which getPreference later
        // reads back as null.
        contentValues.put("name", String.valueOf(prefName));
        contentValues.put("value", String.valueOf(prefValue));

        long id = -1;

        try {
            // An exception returns false before the -1 check below; a returned id of -1 is also
            // treated as failure.
            id = brivaDorDbHandler.upsert("preferences", contentValues);
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Error during brivaDorDbHandler insert: " + e.getMessage() + " :: " + e.getCause());
            return isSuccess;
        }

        if (id == -1) {
            TLog.error(LOG_TAG, "Failed to insert new preference " + prefName + ":" + prefValue + " !");
        } else {
            TLog.debug5(LOG_TAG, "Preference " + prefName + ":" + prefValue + " inserted with id: " + id);
            isSuccess = true;
        }
        return isSuccess;
    }

    public String getPreference(String prefName, String defaultValue) {
        // Falls back only when no row matches or the stored text is "null" in any case; for
        // example, a stored "NULL" returns defaultValue.
        String value = getPreference(prefName);

        if (value != null) {
            return value;
        } else {
            return defaultValue;
        }
    }

    public String getPreference(String prefName) {
        String table = "preferences";

        String[] columns = new String[]{"value"};
        String selection = "name = ?";
        String[] selectionArgs = new String[]{prefName};
        String orderBy = null;

        String value = null;
        Cursor dbCursor = null;

        try {
            dbCursor = brivaDorDbHandler.query(table, columns, selection, selectionArgs, orderBy);
            if(dbCursor == null) {
                TLog.error(LOG_TAG, "[getPreference] Database cursor is null!");
            } else if (dbCursor.getCount() < 1) {
                TLog.debug5(LOG_TAG, "[getPreference] Query returned no results.");
            } else {
                // If several rows share the name, the value from the last row read wins.
                while (dbCursor.moveToNext()) {
                    value = dbCursor.getString(dbCursor.getColumnIndex("value"));
                }
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BaseObjectHelper - getPreference - stackTrace: \n" +Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        // Maps the literal text "null", in any case, back to null, matching how savePreference
        // stores a null value.
        if(value == null || value.equalsIgnoreCase("null")) {
            value = null;
        }

        return value;
    }

    public void deletePreference(String prefName) {
        String table = "preferences";

        String whereClause = "name = ? ";
        String[] whereArgs = new String[]{prefName};

        // Returns nothing and lets handler exceptions propagate, unlike the query methods above.
        brivaDorDbHandler.delete(table, whereClause, whereArgs);
    }

    public boolean isFirstSync() {
        // With no stored row the default "true" applies, so a fresh install counts as a first
        // sync; the comparison is case-sensitive, so "TRUE" counts as false.
        String firstSync = getPreference("first_sync" , "true");
        return firstSync.equals("true");
    }

}
