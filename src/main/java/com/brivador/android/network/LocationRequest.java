/*
 * Fetches one user's geolocation records for a date window in a background task, page by page, and
 * hands them back as JSON strings sorted oldest first. doInBackground keeps requesting the next
 * page while the response's "more" field is "true" and flattens every entry into a string map. A
 * failure on any page drops everything gathered so far and records the exception. onPostExecute
 * then reports either that exception or the list to the listener on the main thread.
 */
package com.brivador.android.network;

import android.content.Context;
import android.os.AsyncTask;

import com.brivador.android.api.BrivaDorAPI;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.utils.DateTimeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class LocationRequest extends AsyncTask<Void, Void, ArrayList> {

    public interface LocationRequestListener {
        void onRequestFailure(Exception error);

        void onRequestSuccess(ArrayList results);
    }
    private String LOG_TAG = getClass().getName();
    private LocationRequestListener callback;
    private Context context;

    private String brivadorUserId;
    private String fromDateString;
    private String toDateString;
     static private BrivaDorDbHandler db = null;
    private Exception error;

    /**
     * The three strings are sent as the user_ids, modified_since and modified_before values on
     * every page.
     */
    public LocationRequest(Context context, String brivadorUserId, String fromDateString, String toDateString, LocationRequestListener callback) {
        this.context = context;
        this.brivadorUserId = brivadorUserId;
        this.fromDateString = fromDateString;
        this.toDateString = toDateString;
        this.callback = callback;
        db = BrivaDorDbHandler.getInstance(this.context);
    }

    @Override
    protected ArrayList doInBackground(Void... voids) {

        // returns an ArrayList of JSONObjects in a String
        ArrayList<HashMap<String, String>> locationsList = new ArrayList<HashMap<String, String>>();
        BrivaDorAPI api = new BrivaDorAPI(context);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_ids", brivadorUserId);
        params.put("modified_since", fromDateString);
        params.put("modified_before", toDateString);

        String postMore;
        int requestPageCounter = 0;
        try {
            do {
                // Pages are numbered from 1; the same params map is reused, and only its page
                // entry changes between calls.
                requestPageCounter++;
                params.put("page", Integer.toString(requestPageCounter));
                JSONObject response = api.apiGet("geolocations", params);
                JSONObject resultsObject = response.getJSONObject("results");
                JSONObject geolocations = resultsObject.getJSONObject("geolocations");
                Iterator<String> geolocationsBrivaDorIdKeys = geolocations.keys();

                while (geolocationsBrivaDorIdKeys.hasNext()) {

                    HashMap<String, String> responseGeolocation = new HashMap<String, String>();
                    String userBrivaDorId = geolocationsBrivaDorIdKeys.next();
                    // getString throws if any of the listed fields is missing from an entry, which
                    // fails the whole request through the catch below.
                    JSONObject geoTotal = geolocations.getJSONObject(userBrivaDorId);
                    responseGeolocation.put("id", geoTotal.getString("id"));
                    responseGeolocation.put("source", geoTotal.getString("source"));
                    responseGeolocation.put("altitude", geoTotal.getString("altitude"));
                    responseGeolocation.put("user_id", geoTotal.getString("user_id"));
                    responseGeolocation.put("heading", geoTotal.getString("heading"));
                    responseGeolocation.put("speed", geoTotal.getString("speed"));
                    responseGeolocation.put("latitude", geoTotal.getString("latitude"));
                    responseGeolocation.put("longitude", geoTotal.getString("longitude"));
                    responseGeolocation.put("accuracy", geoTotal.getString("accuracy"));
                    responseGeolocation.put("device_identifier", geoTotal.getString("device_identifier"));
                    responseGeolocation.put("created", geoTotal.getString("created"));
                    // Each entry gets an empty address rather than one read from the response.
                    responseGeolocation.put("address", "");
                    locationsList.add(responseGeolocation);
                }

                // Only the exact string "true" asks for another page; a missing "more" field
                // throws and ends the request as a failure.
                postMore = response.getString("more");
            } while (postMore.equals("true"));

        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception encountered attempting to get who is working! Stack Trace - " + e.getMessage());
            error=e;
            // Returning null with error set makes onPostExecute report failure, so no partial list
            // reaches the listener.
            return null;
        }

        Collections.sort(locationsList, new Comparator<HashMap<String,String>>() {
            public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                Date lhsDate;
                Date rhsDate;
                // Sorts ascending, so the earliest created time comes first; the comparator needs
                // every created value to parse to a Date.
                lhsDate = DateTimeHelper.getInstance().dateObjectFromISO8601(lhs.get("created"));
                rhsDate = DateTimeHelper.getInstance().dateObjectFromISO8601(rhs.get("created"));
                return lhsDate.compareTo(rhsDate);
            }
        });

        ArrayList<String> jsonLocationList = new ArrayList<String>();
        for (HashMap<String, String> geo : locationsList) {
            // Each map becomes one JSON object string, so the listener receives an ArrayList of
            // Strings rather than maps.
            jsonLocationList.add(new JSONObject(geo).toString());
        }

        return jsonLocationList;
    }

    protected void onPostExecute(ArrayList result) {
        super.onPostExecute(result);

        // When the task is cancelled, AsyncTask skips onPostExecute, so neither listener method
        // runs.
        if ((callback!=null)) {
            if (error!=null) {
                callback.onRequestFailure(error);
            } else if (result != null) {
                callback.onRequestSuccess(result);
            }
        }        
    }
}
