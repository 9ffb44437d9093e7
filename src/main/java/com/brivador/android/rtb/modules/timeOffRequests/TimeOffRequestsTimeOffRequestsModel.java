/*
 * Turns a user's stored time-off requests into display models for the request list.
 * getTimeOffRequests loads the requests with flags set from the direct-entry setting. When direct
 * entry is off it sorts them by their first entries; when it is on it keeps the order they were
 * loaded in. It then builds one model per request: status text and color, the first entry's
 * jobcode name with the summed duration of all entries, and a single date or a first-to-last date
 * range. Requests with no entries are skipped, and requests whose jobcode lookup throws are logged
 * and left out. The result can therefore be shorter than the list loaded.
 */
package com.brivador.android.rtb.modules.timeOffRequests;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeException;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.UIHelper;
import com.brivador.android.utils.helpers.UIHelperKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TimeOffRequestsTimeOffRequestsModel {

    private String dateRange;
    private String timeOffTypeWithTotalDuration;
    private String timeOffTypeWithTotalDurationContentDescription;
    private String requestStatus;
    /**
     * A resolved color value ready for setTextColor, not a resource or attribute id.
     */
    private int requestStatusColor;
    /**
     * Local id of the source request, carried so a displayed row can be traced back to its
     * request.
     */
    private int timeOffRequestLocalId;

    public static List<TimeOffRequestsTimeOffRequestsModel> getTimeOffRequests(int userId) {

        List<TimeOffRequestsTimeOffRequestsModel> models = new ArrayList<>();
        Boolean directEntryEnabled = TimeOffService.INSTANCE.isTimeOffRequestsDirectEntryEnabled();
        // Of the last two flags, the first is true when direct entry is off and the second when it
        // is on; nothing else varies the query.
        List<BrivaDorTimeOffRequest> timeOffRequests = BrivaDorTimeOffRequest.getTimeOffRequests(userId, true, !directEntryEnabled, directEntryEnabled);
        // Sort feed
        if (!directEntryEnabled) {
            // Requests that both have entries are ordered by their first entries' natural order.
            // When either has none, Boolean.compare on isEmpty puts requests with entries before
            // empty ones: empty t1 against non-empty t2 gives compare(true, false) = 1, so t1 goes
            // after, and two empty requests compare as equal.
            Collections.sort(timeOffRequests, new Comparator<BrivaDorTimeOffRequest>() {
                @Override
                public int compare(BrivaDorTimeOffRequest t1, BrivaDorTimeOffRequest t2) {
                    List<BrivaDorTimeOffEntry> t1Entries = t1.getEntries();
                    if (t1Entries.size() > 0) {
                        List<BrivaDorTimeOffEntry> t2Entries = t2.getEntries();
                        if (t2Entries.size() > 0) {
                            BrivaDorTimeOffEntry t1Entry = t1Entries.get(0);
                            BrivaDorTimeOffEntry t2Entry = t2Entries.get(0);
                            int comparisonValue = t1Entry.compareTo(t2Entry);
                            if (comparisonValue == 0) {
                                // Longer durations first
                                return Integer.compare(t2Entry.getDuration(), t1Entry.getDuration());
                            }
                            return comparisonValue;
                        }
                    }
                    return Boolean.compare(t1.getEntries().isEmpty(), t2.getEntries().isEmpty());
                }
            });
        }

        for (BrivaDorTimeOffRequest timeOffRequest : timeOffRequests) {
            try {
                TimeOffRequestsTimeOffRequestsModel item = new TimeOffRequestsTimeOffRequestsModel();
                List<BrivaDorTimeOffEntry> requestEntries = timeOffRequest.getEntries();
                // An entry-less request has no date or jobcode to show, so no model is made for
                // it.
                if (requestEntries.size() == 0) {
                    continue;
                }

                item.setTimeOffRequestLocalId(timeOffRequest.getLocalId());

                // The capitalized status is for display only; the color below is chosen from the
                // raw lowercase status.
                item.setRequestStatus(UIHelper.capitalizeFirstLetter(timeOffRequest.getStatus()));
                // The theme is applied to the application context before theme attributes are
                // resolved into colors.
                UIHelperKt.INSTANCE.setTheme(BrivaDorMobile.getContext());
                switch (timeOffRequest.getStatus()) {
                    case "approved":
                        item.setRequestStatusColor(UIHelper.resolveColorFor(BrivaDorMobile.getContext(), R.attr.trackTimeGreenButton));
                        break;
                    case "denied":
                        item.setRequestStatusColor(UIHelper.resolveColorFor(BrivaDorMobile.getContext(), R.attr.trackTimeRedButton));
                        break;
                    // Any status other than approved or denied, for example pending, uses the
                    // normal text color.
                    default:
                        item.setRequestStatusColor(UIHelper.resolveColorFor(BrivaDorMobile.getContext(), R.attr.primaryTextColor));
                        break;
                }
                // Sums the durations of every entry in the request, in the same units the standard
                // hours-and-minutes helpers take.
                int totalDuration = 0;
                for (BrivaDorTimeOffEntry timeOffEntry : requestEntries) {
                    totalDuration += timeOffEntry.getDuration();
                }
                // The type name comes only from the first entry's jobcode. A lookup failure throws
                // BrivaDorJobcodeException, which is caught below.
                BrivaDorJobcode jobcode = new BrivaDorJobcode(BrivaDorMobile.getContext(), requestEntries.get(0).getJobcodeId());
                item.setTimeOffTypeWithTotalDuration(String.format(BrivaDorMobile.getContext().getString(R.string.time_off_requests_time_off_requests_jobcode_duration), jobcode.getName(), UIHelper.getStandardHoursAndMinutesTimeDisplay(totalDuration)));
                item.setTimeOffTypeWithTotalDurationContentDescription(String.format(BrivaDorMobile.getContext().getString(R.string.time_off_requests_time_off_requests_jobcode_duration), jobcode.getName(), UIHelper.getStandardHoursAndMinutesContentDescription(totalDuration)));

                // With several entries the range runs from the first listed entry's date to the
                // last listed entry's date; each entry date is parsed as yyyy-MM-dd.
                if (requestEntries.size() > 1) {
                    Date startDate = DateTimeHelper.getInstance().dateFromString(requestEntries.get(0).getDate(), "yyyy-MM-dd");
                    Date endDate = DateTimeHelper.getInstance().dateFromString(requestEntries.get(requestEntries.size() - 1).getDate(), "yyyy-MM-dd");

                    item.setDateRange(String.format(BrivaDorMobile.getContext().getString(R.string.time_off_requests_time_off_requests_date_range),
                            DateTimeHelper.getInstance().getPrettyShortDateString(startDate, false),
                            DateTimeHelper.getInstance().getPrettyShortDateString(endDate, false)));

                } else {
                    Date startDate = DateTimeHelper.getInstance().dateFromString(requestEntries.get(0).getDate(), "yyyy-MM-dd");
                    item.setDateRange(DateTimeHelper.getInstance().getPrettyShortDateString(startDate, false));
                }

                models.add(item);
            } catch (BrivaDorJobcodeException e) {
                TLog.error("Unable to find jobcode. Not adding time off request to model");
            }
        }

        return models;
    }

    private void setDateRange(String dateRange) {
        this.dateRange = dateRange;
    }

    private void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    private void setRequestStatusColor(int requestStatusColor) {
        this.requestStatusColor = requestStatusColor;
    }

    /**
     * Unlike the other setters this one is public, so code outside the class can reassign the id
     * on a model.
     */
    public void setTimeOffRequestLocalId(int timeOffRequestId) {
        this.timeOffRequestLocalId = timeOffRequestId;
    }

    private void setTimeOffTypeWithTotalDuration(String timeOffTypeWithTotalDuration) {
        this.timeOffTypeWithTotalDuration = timeOffTypeWithTotalDuration;
    }

    private void setTimeOffTypeWithTotalDurationContentDescription(String timeOffTypeWithTotalDurationContentDescription) {
        this.timeOffTypeWithTotalDurationContentDescription = timeOffTypeWithTotalDurationContentDescription;
    }

    public String getDateRange() {
        return this.dateRange;
    }

    public String getRequestStatus() {
        return this.requestStatus;
    }

    public int getRequestStatusColor() {
        return this.requestStatusColor;
    }

    public int getTimeOffRequestLocalId() {
        return this.timeOffRequestLocalId;
    }

    public String getTimeOffTypeWithTotalDuration() {
        return this.timeOffTypeWithTotalDuration;
    }

    public String getTimeOffTypeWithTotalDurationContentDescription() {
        return this.timeOffTypeWithTotalDurationContentDescription;
    }
}
