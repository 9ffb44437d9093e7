/*
 * Holds one dated time off balance for a user and jobcode, built from a server JSON entry and kept
 * only in memory, never in a table. The constructor checks the required fields and copies the
 * balance numbers. It then maps the given API user and jobcode ids to local ids, throwing if
 * either has no local row. The shared static userTimeoffBalances list is searched by
 * getUserTimeoffBalance for the balance that covers a date, and resetAll replaces it with an empty
 * list. compareTo orders balances by date alone.
 */
package com.brivador.android.rtb.modules.timeOffRequests;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.brivador.android.rtb.components.BrivaDorObject;
import com.brivador.android.rtb.components.BrivaDorObjectException;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BrivaDorUserTimeoffBalance extends BrivaDorObject implements Comparable<BrivaDorUserTimeoffBalance> {
    public static final String END_POINT_NAME = "user_time_off_balances";
    /**
     * Shared across all callers and filled outside this class; getUserTimeoffBalance reads its
     * entries in list order.
     */
    public static List<BrivaDorUserTimeoffBalance> userTimeoffBalances = new ArrayList<>();
    /**
     * Load flag beside the list; within this class only resetAll sets it, back to false.
     */
    public static Boolean haveLoadedUserTimeoffBalances = false;

    private Integer userId;
    private Integer jobcodeId;
    /**
     * The balance's day, parsed from yyyy-MM-dd; it is the key for compareTo and
     * getUserTimeoffBalance.
     */
    private Date date;
    private Integer currentBalance;
    private Integer accruedTime;
    private Integer maxBalance;
    private Integer predictedBalance;
    private Integer predictedWorkingBalance;
    private Integer pendingRequestBalance;
    private Integer approvedRequestBalance;
    private Integer requestTime;
    private Boolean reset;

    /**
     * Supplied by the caller, not read from the JSON, and package-private.
     */
    Date earliestRequestDate;
    Date latestRequestDate;

    public BrivaDorUserTimeoffBalance(Context context) {
        // The empty table name means these objects have no table; every field stays null.
        super(context, "");
    }

    /**
     * userId and jobcodeId here are API ids; the stored fields end up holding local ids.
     */
    public BrivaDorUserTimeoffBalance(Context context, Long userId, Long jobcodeId, String apiJSON, Date earliestRequestDate, Date latestRequestDate) throws BrivaDorObjectException {
        super(context, "");

        // Presence of all these is checked before any value is read, so a missing field fails
        // before anything is set.
        Set<String> requiredFields = new HashSet<>(Arrays.asList(
                "date",
                "current_balance",
                "accrued_time",
                "max_balance",
                "predicted_balance",
                "predicted_working_balance",
                "pending_request_balance",
                "approved_request_balance",
                "request_time",
                "reset"
        ));

        try {
            JSONObject jsonObject = new JSONObject(apiJSON);

            for (String field : requiredFields) {
                if (!jsonObject.has(field)) {
                    TLog.error("Not all required fields are present (" + field + ").");
                    throw new BrivaDorObjectException("Required field missing: " + field);
                }
            }

            setDate(DateTimeHelper.getInstance().dateFromString(jsonObject.getString("date"), "yyyy-MM-dd"));
            // getInt and getBoolean throw JSONException on a wrong type, rethrown below as
            // BrivaDorObjectException.
            setCurrentBalance(jsonObject.getInt("current_balance"));
            setAccruedTime(jsonObject.getInt("accrued_time"));
            setMaxBalance(jsonObject.getInt("max_balance"));
            setPredictedBalance(jsonObject.getInt("predicted_balance"));
            setPredictedWorkingBalance(jsonObject.getInt("predicted_working_balance"));
            setPendingRequestBalance(jsonObject.getInt("pending_request_balance"));
            setApprovedRequestBalance(jsonObject.getInt("approved_request_balance"));
            setRequestTime(jsonObject.getInt("request_time"));
            setReset(jsonObject.getBoolean("reset"));

            this.earliestRequestDate = earliestRequestDate;
            this.latestRequestDate = latestRequestDate;

            // Now look up the user's local ID
            Integer userLocalId = TimeDatabase.Companion.getUserDao().getLocalIdForApiId(userId);

            // Rejects the object instead of leaving userId null, which getUserTimeoffBalance would
            // unbox.
            if (userLocalId == null) {
                throw new BrivaDorObjectException("Unable to create DbUserTimeoffBalance object. No valid local user id found for BrivaDorID <" + userId + ">.");
            }

            setUserId(userLocalId);

            // Now look up the jobcode's local ID
            Integer jobcodeLocalId = getDbHelper().getLocalIdFromTsId("jobcodes", jobcodeId);

            if (jobcodeLocalId == null) {
                throw new BrivaDorObjectException("Unable to create DbUserTimeoffBalance object. No valid local jobcode id found for BrivaDorID <" + jobcodeId + ">.");
            }

            setJobcodeId(jobcodeLocalId);
        } catch (JSONException e) {
            TLog.error("DbUserTimeoffBalance - Constructor - stacktrace: \n" + Log.getStackTraceString(e));
            throw new BrivaDorObjectException("JSONException encountered when creating DbUserTimeoffBalance: " + e.getMessage());
        }
    }

    @Override
    public long save() throws BrivaDorObjectException {
        // Always throws, since balances are kept only in memory.
        throw new BrivaDorObjectException("Method not implemented. Objects cannot be saved");
    }

    @Override
    public Object delete() throws BrivaDorObjectException {
        throw new BrivaDorObjectException("Method not implemented. Objects cannot be deleted");
    }

    @Override
    public String toString() {
        return "DbUserTimeoffBalance {" +
                "userId='" + userId + "', " +
                "jobcodeId='" + jobcodeId + "', " +
                "date=" + date + ", " +
                "currentBalance='" + currentBalance + "', " +
                "accruedTime=" + accruedTime + ", " +
                "maxBalance='" + maxBalance + "', " +
                "predictedBalance='" + predictedBalance + "', " +
                "predictedWorkingBalance='" + predictedWorkingBalance + "', " +
                "pendingRequestBalance='" + pendingRequestBalance + "', " +
                "approvedRequestBalance='" + approvedRequestBalance + "', " +
                "requestTime='" + requestTime + "', " +
                "reset='" + reset + "', " +
                "earliestRequestDate=" + earliestRequestDate + ", " +
                "latestRequestDate=" + latestRequestDate +
                "}";
    }

    @Override
    public int compareTo(BrivaDorUserTimeoffBalance compareBrivaDorUserTimeoffBalance) {
        // Orders by date only, so balances for different users or jobcodes on the same day compare
        // as 0; both dates must be non-null.
        if (getDate().after(compareBrivaDorUserTimeoffBalance.getDate())) {
            return 1;
        } else if (getDate().equals(compareBrivaDorUserTimeoffBalance.getDate())) {
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public ContentValues prepForUpsert() {
        return new ContentValues();
    }

    /**
     * Returns BrivaDorUserTimeoffBalance for user and jobcode closest to date.
     *
     * @param userId    int
     * @param jobcodeId int
     * @param date      Date
     * @return BrivaDorUserTimeoffBalance
     */
    public static BrivaDorUserTimeoffBalance getUserTimeoffBalance(int userId, int jobcodeId, Date date) {
        List<BrivaDorUserTimeoffBalance> results = new ArrayList<>();

        // Query the static array for only those balances which match the passed in criteria
        for (BrivaDorUserTimeoffBalance u : userTimeoffBalances) {
            // Both Integers are unboxed for ==, so an entry with a null user or jobcode id, as
            // from the Context-only constructor, throws NullPointerException.
            if (u.getUserId() == userId && u.getJobcodeId() == jobcodeId) {
                results.add(u);
            }
        }

        // A single match is returned whatever its date.
        if (results.size() == 1) {
            return results.get(0);
        }

        // Return the balance dated on or before the date parameter whose following balance in the list is dated after it;
        // otherwise the last balance in the list
        BrivaDorUserTimeoffBalance previous = null;
        // The pair test treats the matches as ascending by date. Example: matches dated d1 < d2 <
        // d3 and a date between d2 and d3: the d1/d2 pair fails because d2 is not after the date,
        // then the d2/d3 pair returns d2. A date before d1 or after d3 falls through to d3, the
        // last match.
        for (BrivaDorUserTimeoffBalance current : results) {
            if (previous == null) {
                previous = current;
            } else {
                // Compare dates and return accordingly
                if (date.compareTo(previous.getDate()) >= 0 && current.getDate().compareTo(date) > 0) {
                    return previous;
                } else {
                    previous = current;
                }
            }
        }
        // Also null when nothing matches, since the loop never runs.
        return previous;
    }

    /**
     * Resets static variables to original values. This should be called any time you want to repopulate the data.
     */
    public static void resetAll() {
        // Assigns a new list instead of clearing the old one, so references taken earlier keep
        // their old entries.
        userTimeoffBalances = new ArrayList<>();
        haveLoadedUserTimeoffBalances = false;
    }

    public Integer getAccruedTime() {
        return accruedTime;
    }

    public Integer getApprovedRequestBalance() {
        return approvedRequestBalance;
    }

    public Integer getCurrentBalance() {
        return currentBalance;
    }

    public Date getDate() {
        return date;
    }

    public Date getEarliestRequestDate() {
        return earliestRequestDate;
    }

    public Integer getJobcodeId() {
        return jobcodeId;
    }

    public Date getLatestRequestDate() {
        return latestRequestDate;
    }

    public Integer getMaxBalance() {
        return maxBalance;
    }

    public Integer getPendingRequestBalance() {
        return pendingRequestBalance;
    }

    public Integer getPredictedBalance() {
        return predictedBalance;
    }

    public Integer getPredictedWorkingBalance() {
        return predictedWorkingBalance;
    }

    public Integer getUserId() {
        return userId;
    }

    @Override
    public JSONObject toTableJSON() {
        return null;
    }

    @Override
    public String getValuesInsertStatement() {
        return "";
    }

    public BrivaDorUserTimeoffBalance setAccruedTime(Integer accruedTime) {
        this.accruedTime = accruedTime;
        return this;
    }

    public BrivaDorUserTimeoffBalance setApprovedRequestBalance(Integer approvedRequestBalance) {
        this.approvedRequestBalance = approvedRequestBalance;
        return this;
    }

    public BrivaDorUserTimeoffBalance setCurrentBalance(Integer currentBalance) {
        this.currentBalance = currentBalance;
        return this;
    }

    public BrivaDorUserTimeoffBalance setDate(Date date) {
        this.date = date;
        return this;
    }

    public BrivaDorUserTimeoffBalance setJobcodeId(Integer jobcodeId) {
        this.jobcodeId = jobcodeId;
        return this;
    }

    public BrivaDorUserTimeoffBalance setMaxBalance(Integer maxBalance) {
        this.maxBalance = maxBalance;
        return this;
    }

    public BrivaDorUserTimeoffBalance setPendingRequestBalance(Integer pendingRequestBalance) {
        this.pendingRequestBalance = pendingRequestBalance;
        return this;
    }

    public BrivaDorUserTimeoffBalance setPredictedBalance(Integer predictedBalance) {
        this.predictedBalance = predictedBalance;
        return this;
    }

    public BrivaDorUserTimeoffBalance setPredictedWorkingBalance(Integer predictedWorkingBalance) {
        this.predictedWorkingBalance = predictedWorkingBalance;
        return this;
    }

    public BrivaDorUserTimeoffBalance setRequestTime(Integer requestTime) {
        this.requestTime = requestTime;
        return this;
    }

    public BrivaDorUserTimeoffBalance setReset(Boolean reset) {
        this.reset = reset;
        return this;
    }

    public BrivaDorUserTimeoffBalance setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }
}
