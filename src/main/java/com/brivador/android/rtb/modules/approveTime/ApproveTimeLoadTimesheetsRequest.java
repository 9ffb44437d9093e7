/*
 * Loads one user's timesheets for a date range on a background thread and pads the list with empty
 * placeholder timesheets so that days without time still appear as entries. The listener is told
 * before the load starts and receives the padded list afterwards on the main thread. Dates are
 * strings in yyyy-MM-dd form, and the padding keeps the list newest day first as long as the
 * loaded timesheets arrive in that order.
 */
package com.brivador.android.rtb.modules.approveTime;

import android.os.AsyncTask;

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.utils.helpers.DateTimeHelper;

import java.util.ArrayList;
import java.util.Date;

public class ApproveTimeLoadTimesheetsRequest extends AsyncTask<Void, Void, ArrayList<BrivaDorTimesheet>> {

    private int localUserId;
    private String startDate;
    private String endDate;

    private ApproveTimeLoadTimesheetsRequestListener callback;

    ApproveTimeLoadTimesheetsRequest(int userId, String startDate, String endDate,
                                     ApproveTimeLoadTimesheetsRequestListener listener) {
        localUserId = userId;
        this.startDate = startDate;
        this.endDate = endDate;
        callback = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (callback != null)
            callback.onPreExecute();
    }

    @Override
    protected ArrayList<BrivaDorTimesheet> doInBackground(Void... params) {
        ArrayList<BrivaDorTimesheet> timesheets = BrivaDorTimesheet.getTimesheetsForTimeFrameWithJobcodeNameAndType(localUserId, startDate, endDate);
        timesheets = loadEmptyStateTimesheets(timesheets);
        return timesheets;
    }

    @Override
    protected void onPostExecute(ArrayList<BrivaDorTimesheet> timesheets) {
        super.onPostExecute(timesheets);

        if (callback != null) {
            callback.onPostExecute(timesheets);
        }
    }

    /**
     * With no timesheets at all, it walks forward one day at a time from the start date and
     * inserts each placeholder at index 0, so the last day created ends up first. Otherwise it
     * fills gaps between consecutive timesheets in place, then puts leftover days before or after
     * the real ones.
     */
    private ArrayList<BrivaDorTimesheet> loadEmptyStateTimesheets(ArrayList<BrivaDorTimesheet> timesheets) {
        ArrayList<BrivaDorTimesheet> emptyStateTimesheets = new ArrayList<>();
        Date dateLooping = DateTimeHelper.getInstance().dateFromString(startDate, "yyyy-MM-dd");
        Date dateStartDate = DateTimeHelper.getInstance().dateFromString(startDate, "yyyy-MM-dd");
        Date dateEndDate = DateTimeHelper.getInstance().dateFromString(endDate, "yyyy-MM-dd");

        if (timesheets.size() == 0) {
            while (!DateTimeHelper.isAfterDate(dateEndDate, dateLooping)) {
                BrivaDorTimesheet timesheet = new BrivaDorTimesheet(BrivaDorMobile.getContext());
                timesheet.setDate(dateLooping);
                timesheet.setIsEmpty(true);
                timesheet.setUserId(localUserId);
                emptyStateTimesheets.add(0, timesheet);
                dateLooping = DateTimeHelper.getInstance().addDaysToDate(dateLooping, 1, false);
            }

        } else {
            //get all dates from timesheets array
            ArrayList<Date> timesheetDates = new ArrayList<>();
            for (int i = 0; i < timesheets.size(); i++) {
                timesheetDates.add(timesheets.get(i).getDate());
            }

            //create a list of all dates between the start and end date
            ArrayList<Date> emptyStateDates = new ArrayList<>();
            // Walking back from the end date makes emptyStateDates newest first, with the start
            // date added after the loop; if the end date is not after the start date, only the
            // start date is listed.
            while (dateEndDate.after(dateStartDate)) {
                emptyStateDates.add(dateEndDate);
                dateEndDate = DateTimeHelper.getInstance().addDaysToDate(dateEndDate, -1, false);
            }
            emptyStateDates.add(dateStartDate);

            //remove dates that are in the timesheets array from the date range
            emptyStateDates.removeAll(timesheetDates);

            for (int i = 0; i < timesheets.size(); i++) {
                BrivaDorTimesheet timesheet = timesheets.get(i);
                Date timesheetDate = timesheet.getDate();

                if (i == 0) {
                    emptyStateTimesheets.add(timesheet);

                } else {
                    Date previousIndexDate = timesheets.get(i - 1).getDate();
                    // Several timesheets on the same day stay together with no padding between
                    // them.
                    if (timesheetDate.equals(previousIndexDate)) {
                        emptyStateTimesheets.add(timesheet);

                    } else {
                        dateLooping = previousIndexDate;
                        // Steps back from the previous timesheet's day and fills each waiting day
                        // before the current timesheet. E.g. previous on the 10th, current on the
                        // 7th: placeholders for the 9th and 8th, then the 7th, already removed,
                        // gets none and the loop ends. This relies on timesheets arriving newest
                        // first.
                        while (dateLooping.after(timesheetDate)) {
                            dateLooping = DateTimeHelper.getInstance().addDaysToDate(dateLooping, -1, false);

                            if (emptyStateDates.contains(dateLooping)) {
                                BrivaDorTimesheet emptyStateTimesheet = new BrivaDorTimesheet(BrivaDorMobile.getContext());
                                emptyStateTimesheet.setDate(dateLooping);
                                emptyStateTimesheet.setIsEmpty(true);
                                emptyStateTimesheet.setUserId(localUserId);
                                emptyStateTimesheets.add(emptyStateTimesheet);
                                // Dropping the day keeps the final pass from adding it a second
                                // time.
                                emptyStateDates.remove(dateLooping);
                            }
                        }
                        emptyStateTimesheets.add(timesheet);
                    }
                }
            }

            // Leftovers are newer than the first timesheet or older than the last. Newer ones sit
            // at the front of emptyStateDates, so they go in at indexes 0, 1, ...; older ones are
            // appended. E.g. range 1st–12th with timesheets on the 10th and 7th leaves 12, 11, 6
            // ... 1 and gives 12, 11, 10, 9, 8, 7, 6 ... 1.
            if (!emptyStateDates.isEmpty()) {
                Date firstDate = timesheets.get(0).getDate();
                for (int i = 0; i < emptyStateDates.size(); i++) {
                    Date date = emptyStateDates.get(i);
                    BrivaDorTimesheet emptyStateTimesheet = new BrivaDorTimesheet(BrivaDorMobile.getContext());
                    emptyStateTimesheet.setDate(date);
                    emptyStateTimesheet.setIsEmpty(true);
                    emptyStateTimesheet.setUserId(localUserId);
                    if (date.after(firstDate)) {
                        emptyStateTimesheets.add(i, emptyStateTimesheet);
                    } else {
                        emptyStateTimesheets.add(emptyStateTimesheet);
                    }
                }
            }
        }

        return emptyStateTimesheets;
    }


    public interface ApproveTimeLoadTimesheetsRequestListener {
        void onPreExecute();

        void onPostExecute(ArrayList<BrivaDorTimesheet> result);
    }
}
