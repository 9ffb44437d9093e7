package com.brivador.android.network;

import android.content.Context;
import android.os.AsyncTask;

import com.brivador.android.api.BrivaDorAPI;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDbHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhosWorkingRequest extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

    private final WhosWorkingRequestListener callback;
    private Context context;
    private String LOG_TAG = getClass().getName();
    private static BrivaDorDbHandler db = null;

    public WhosWorkingRequest(Context context, WhosWorkingRequestListener callback) {
        this.context = context;
        this.callback = callback;

        db = BrivaDorDbHandler.getInstance(this.context);
    }

    /**
     * Returns null on any failure inside the paging loop, so callers can tell failure apart from
     * an empty list; an empty current_totals gives an empty list.
     */
    public ArrayList loadDataFromNetwork() throws Exception {
        ArrayList<HashMap<String,String>> whoIsWorkingList = new ArrayList<>();

        HashMap<String,String> responseUser;

        //get Who Is Working data via API POST
        BrivaDorAPI api = new BrivaDorAPI(context);

        //build request POST params
        JSONObject postParameters = new JSONObject();
        postParameters.put("on_the_clock", "both");
        postParameters.put("order_by", "day_seconds");
        postParameters.put("order_desc", "true");
        postParameters.put("per_page", "50");

        try {
            int requestPageCounter = 0;
            String postMore;

            do {
                // Checked before each page request, so a cancel stops paging early. A cancelled
                // AsyncTask calls onCancelled instead of onPostExecute, so this partial list never
                // reaches the callback.
                if (isCancelled()) { return whoIsWorkingList; }
                requestPageCounter++;
                // postParameters is reused across iterations and only "page" changes. With
                // per_page 50, page 3 covers entries 101 to 150.
                postParameters.put("page", requestPageCounter); //manually set current page

                JSONArray postArguments = new JSONArray();
                postArguments.put(postParameters);

                JSONObject postRequest = api.apiPost("reports/current_totals", postParameters);
                JSONObject postResults = postRequest.getJSONObject("results");
                JSONObject postSupplementals = postRequest.getJSONObject("supplemental_data");

                JSONObject currentTotals = postResults.getJSONObject("current_totals");
                Iterator<String> userBrivaDorIdKeys = currentTotals.keys(); //gets object of all userBrivaDorIds returned in current_totals object

                while (userBrivaDorIdKeys.hasNext()) {
                    responseUser = new HashMap<>();

                    String userBrivaDorId = userBrivaDorIdKeys.next();

                    // Every user id in current_totals must also exist under supplemental users,
                    // and for users on the clock under jobcodes and timesheets. A missing key
                    // throws a JSONException, and the catch below turns the whole request into
                    // null, dropping the pages already read.
                    JSONObject userTotal = currentTotals.getJSONObject(userBrivaDorId);

                    //fullname from supplementals
                    responseUser.put("full_name", postSupplementals
                            .getJSONObject("users")
                            .getJSONObject(userBrivaDorId)
                            .getString("first_name")
                            + " " +
                            postSupplementals
                                    .getJSONObject("users")
                                    .getJSONObject(userBrivaDorId)
                                    .getString("last_name"));

                    responseUser.put("first_name", postSupplementals
                            .getJSONObject("users")
                            .getJSONObject(userBrivaDorId)
                            .getString("first_name"));

                    responseUser.put("last_name", postSupplementals
                            .getJSONObject("users")
                            .getJSONObject(userBrivaDorId)
                            .getString("last_name"));

                    //on the clock from totals
                    responseUser.put("on_the_clock", userTotal.getString("on_the_clock"));

                    //get shift location availability
                    responseUser.put("shift_geolocations_available", userTotal.getString("shift_geolocations_available")); //true or false

                    //user id from totals
                    responseUser.put("user_id", userBrivaDorId);

                    //if record is on the clock
                    if (userTotal.getString("on_the_clock").equals("true")) {
                        //jobcode id from totals
                        String jobcodeBrivaDorId = userTotal.getString("jobcode_id");
                        //get local jobcode Id from server jobcode Id

                        Integer localJobcodeId = db.getLocalIdFromTsId("jobcodes", Integer.parseInt(jobcodeBrivaDorId));

                        // This lookup runs before the id 0 check, so even the shift total entry
                        // must be present in supplemental jobcodes.
                        JSONObject currentJobcode = postSupplementals.getJSONObject("jobcodes").getJSONObject(jobcodeBrivaDorId);

                        // for shift total (BrivaDor jobcodeId = "0") just set the name to something generic
                        String fullJobcodeName;
                        // BrivaDor jobcode id 0 is the shift total, which has no path to build.
                        if (Integer.parseInt(jobcodeBrivaDorId) == 0)
                            fullJobcodeName = "Shift Total";
                        else //get full jobcode path
                            fullJobcodeName = getJobcodeFullPath(currentJobcode.getInt("id"), currentJobcode.getString("name"),
                                    postSupplementals.getJSONObject("jobcodes"));
                        //add jobcode name to hashmap
                        responseUser.put("jobcode_name", fullJobcodeName);

                        //add local jobcode id to hashmap
                        responseUser.put("jobcode_id", localJobcodeId != null ? localJobcodeId.toString() : "-1");

                        //if shift_geolocations_available is true add timesheet id and timesheet starttime to get shift geolocations
                        if (userTotal.getBoolean("shift_geolocations_available")) {
                            //get local timesheet id
                            String timesheetBrivadorId = userTotal.getString("timesheet_id");
                            // -1 marks a timesheet or jobcode that has no local row yet. Consumers
                            // must not look it up.
                            Integer localTimesheetId = db.getLocalIdFromTsId("timesheets", Integer.parseInt(timesheetBrivadorId));

                            //add timesheet id and start time to user hashmap to get shift_geolocations
                            responseUser.put("timesheet_id", localTimesheetId != null ? localTimesheetId.toString() : "-1");

                            //get timesheet start to get shift_geolocations for location tracking
                            responseUser.put("timesheet_start", postSupplementals
                                    .getJSONObject("timesheets")
                                    .getJSONObject(timesheetBrivadorId)
                                    .getString("start"));
                        }
                    }

                    //check if shift time totals exist
                    if (!userTotal.isNull("shift_seconds")) {
                        //shift_seconds from totals
                        responseUser.put("shift_seconds", userTotal.getString("shift_seconds"));
                    } else {
                        // -1 marks a missing total and must not be added into sums.
                        responseUser.put("shift_seconds", "-1");
                    }

                    //check if daily time totals exist
                    if (!userTotal.isNull("day_seconds")) {
                        //day_seconds from totals
                        responseUser.put("day_seconds", userTotal.getString("day_seconds"));
                    } else {
                        responseUser.put("day_seconds", "-1");
                    }

                    //profile_image_url from supplementals
                    responseUser.put("profile_image_url", postSupplementals
                            .getJSONObject("users")
                            .getJSONObject(userBrivaDorId)
                            .getString("profile_image_url"));

                    //add user hashmap object to arraylist for Who Is Working
                    whoIsWorkingList.add(responseUser);
                }

                //set loop to run again with more=true
                postMore = postRequest.getString("more");

                //at this point, this current page processing should be finished. check whether to request the next page
            } while (postMore.equals("true"));

            // Paging stops on any "more" value other than the exact string "true".
            return whoIsWorkingList;
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception encountered attempting to get who is working! Stack Trace - " + e.getMessage());
            return null;
        }
    }

    /**
     * Walks parent_id links upward, prepending each parent's name. For example, child "Paint" with
     * parent 3 "Site A", where 3 has parent_id 0, gives "Site A › Paint". A missing entry logs the
     * error and returns the path built so far.
     */
    public String getJobcodeFullPath(int brivadorJobcodeId, String jobcodeChildName, JSONObject postSupplementalJobcodeData) {
        try {
            int parentJobcodeId = postSupplementalJobcodeData.getJSONObject(String.valueOf(brivadorJobcodeId)).getInt("parent_id");
            if (parentJobcodeId != 0) {
                String parentName = postSupplementalJobcodeData.getJSONObject(String.valueOf(parentJobcodeId)).getString("name");
                return getJobcodeFullPath(parentJobcodeId, parentName + " › " + jobcodeChildName, postSupplementalJobcodeData);

            } else {
                //this is the 'top of the chain' so only return childname
                return jobcodeChildName;
            }
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to get jobcode full path! Stack trace - " + e.getMessage());
        }
        return jobcodeChildName;
    }

    @Override
    protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
        // Stays null when loadDataFromNetwork throws, and onPostExecute reports that as a failure.
        ArrayList<HashMap<String, String>> result = null;
        try {
            result = loadDataFromNetwork();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Reports the result to the listener
     */
    @Override
    protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
        super.onPostExecute(result);
        // Any non-null list counts as success, even an empty one. With no callback the result is
        // dropped.
        if (result != null && callback != null) {
            callback.onRequestSuccess(result);
        }
        else if (callback != null)
            callback.onRequestFailure();

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        TLog.info(LOG_TAG, "WhosWorkingRequest cancelled");

    }

    public interface WhosWorkingRequestListener {
        /**
         * Each list element is a HashMap keyed by the names put in loadDataFromNetwork.
         */
        void onRequestSuccess(ArrayList whoIsWorking);

        void onRequestFailure();
    }
}
