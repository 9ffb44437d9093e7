/*
 * Backs a RecyclerView that shows one row per time off entry on a request, followed by a single
 * footer row for adding a day. Each entry is paired by index with a display model built by
 * TimeOffRequestRequestDetailsModel.getRequestDetails, so the entry list and the model list must
 * keep the same length and order. Item rows open date, duration, start and end pickers. Each
 * picker edit is first proposed to the delegate's canChangeEntry, and only when that returns true
 * is the entry changed in place, its model rebuilt, the affected rows refreshed and onEntryChanged
 * called. The parent replaces the whole data set through setTimeOffData.
 */
package com.brivador.android.rtb.modules.timeOffRequests;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.components.BrivaDorDatePickerDialog;
import com.brivador.android.rtb.components.BrivaDorTimePickerDialog;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.utils.DateExtenstionsKt;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.AlertDialogHelper;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.HelperLibrary;
import com.brivador.android.utils.helpers.PickerHelper;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.IllegalFormatConversionException;
import java.util.List;

import kotlin.Unit;

/**
 * The adapter for displaying a list of time off entries on a TimeOffRequest
 */
public class TimeOffRequestRequestDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflation and theme color lookup, and as the owner of every picker and alert dialog
     * this adapter opens.
     */
    private Context context;
    /**
     * Only used to split a stored time into the hour and minute values that seed the start and end
     * time pickers.
     */
    private BrivaDorDataHelper dataHelper;
    private LayoutInflater inflater;

    /**
     * View type codes returned by getItemViewType; the footer is the single row at index
     * timeOffEntries.size().
     */
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM_VIEW = 1;
    /**
     * Entries shown by the item rows and edited in place by the pickers; the same list is handed
     * to the delegate and returned by getTimeOffEntries, and it must support set.
     */
    private List<BrivaDorTimeOffEntry> timeOffEntries;
    /**
     * Display models kept in step with timeOffEntries: index i renders entry i, which getItem and
     * every picker rely on when they read or replace a model by position.
     */
    private List<TimeOffRequestRequestDetailsModel> requestDetailsModels;
    /**
     * May be null; when present, its earliest and latest request dates bound the date picker and
     * decide whether the footer is enabled.
     */
    private BrivaDorUserTimeoffBalance userTimeoffBalance;
    /**
     * Assigned only at construction and reused whenever the whole model list is rebuilt.
     */
    private BrivaDorUserPTOSetting userPTOSetting;
    /**
     * May be null, in which case no row or footer gets click listeners and the list is display
     * only.
     */
    private RequestDetailsAdapterDelegate delegate;
    /**
     * Tracks the fallback date alert so that repeated taps do not stack a second one.
     */
    private AlertDialogHelper alertDialogHelper;

    /**
     * Builds the initial model list from the entries, balance and PTO setting, so getItem works
     * before any call to setTimeOffData.
     */
    TimeOffRequestRequestDetailsAdapter(Context context,
                                        List<BrivaDorTimeOffEntry> timeOffEntries,
                                        BrivaDorUserTimeoffBalance userTimeoffBalance,
                                        BrivaDorUserPTOSetting userPTOSetting,
                                        RequestDetailsAdapterDelegate delegate) {
        this.context = context;
        this.timeOffEntries = timeOffEntries;
        this.requestDetailsModels = TimeOffRequestRequestDetailsModel.getRequestDetails(timeOffEntries, userTimeoffBalance, userPTOSetting);
        this.userTimeoffBalance = userTimeoffBalance;
        this.userPTOSetting = userPTOSetting;
        this.delegate = delegate;
        this.dataHelper = new BrivaDorDataHelper(context);
        this.inflater = LayoutInflater.from(context);
        this.alertDialogHelper = new AlertDialogHelper();
    }

    /**
     * Updates the entries and the user balance
     */
    public void setTimeOffData(List<BrivaDorTimeOffEntry> timeOffEntries,
                               BrivaDorUserTimeoffBalance userTimeoffBalance) {
        this.timeOffEntries = timeOffEntries;
        this.userTimeoffBalance = userTimeoffBalance;
        // Rebuilt after both fields are assigned so the models reflect the new entries and
        // balance; the PTO setting kept from construction is reused.
        this.requestDetailsModels = TimeOffRequestRequestDetailsModel.getRequestDetails(timeOffEntries, userTimeoffBalance, userPTOSetting);
        // A full refresh is needed because the entry count may differ from the previous data.
        notifyDataSetChanged();
    }

    /**
     * Checks if there are any time off entries on this request that are in an error state
     */
    public Integer areTimeOffEntriesInErrorState() {
        // Returns the first error state equal to 1 if any model has one. Otherwise the loop leaves
        // the last model's state, and 0 when there are no models. For the states 0, 2, 0 the
        // result is 0; for 0, 1, 2 the loop stops at 1.
        Integer doesTimeOffEntryHaveError = 0;
        for (TimeOffRequestRequestDetailsModel requestDetailsModel : requestDetailsModels) {
            doesTimeOffEntryHaveError = requestDetailsModel.getErrorState();
            if (doesTimeOffEntryHaveError == 1) {
                break;
            }
        }
        return doesTimeOffEntryHaveError;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer and item rows inflate different layouts; the holder class chosen here is what
        // onBindViewHolder tests with instanceof.
        if (viewType == TYPE_FOOTER) {
            View view = inflater.inflate(R.layout.time_off_requests_list_item_request_details_add_day, parent, false);
            return new TimeOffRequestsRequestDetailsFooterHolder(view);
        } else if (viewType == TYPE_ITEM_VIEW) {
            View view = inflater.inflate(R.layout.time_off_requests_list_item_request_details_day_information, parent, false);
            return new TimeOffRequestsRequestDetailsViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null for the footer position; only the item branch uses it.
        TimeOffRequestRequestDetailsModel requestDetailsModel = getItem(position);
        if (holder instanceof TimeOffRequestsRequestDetailsFooterHolder) {
            Boolean enabled = true;
            // With no entries the footer stays enabled; otherwise the limit check starts from the
            // date of the last entry in the list.
            if (timeOffEntries.size() > 0) {
                BrivaDorTimeOffEntry lastEntry = timeOffEntries.get(timeOffEntries.size() -1);
                Date nextDate = DateTimeHelper.getInstance().dateFromString(lastEntry.getDate(), "yyyy-MM-dd");
                nextDate.setTime(nextDate.getTime() + 86400);
                // disable the button if there is no next day
                if (userTimeoffBalance != null && nextDate.compareTo(userTimeoffBalance.getLatestRequestDate()) >= 0) {
                    enabled = false;
                }
            }
            ((TimeOffRequestsRequestDetailsFooterHolder)holder).enable(enabled);
            ((TimeOffRequestsRequestDetailsFooterHolder)holder).setData();
        } else if (holder instanceof TimeOffRequestsRequestDetailsViewHolder) {
            ((TimeOffRequestsRequestDetailsViewHolder)holder).setData(position, requestDetailsModel);
        }
    }

    /**
     * Always one more than the entry count, so an empty request still shows the footer alone at
     * position 0.
     */
    @Override
    public int getItemCount() {
        // One extra row for the footer
        return timeOffEntries.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionFooter(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM_VIEW;
    }

    /**
     * Returns the model at position, or null for the footer
     */
    public TimeOffRequestRequestDetailsModel getItem(int position) {
        // When the two lists are in step, the footer index equals the model list's size, so
        // returning early avoids reading past its end.
        if (isPositionFooter(position)) {
            return null;
        }
        return requestDetailsModels.get(position);
    }

    private boolean isPositionFooter(int position) {
        // The footer is always the last row, directly after the final entry.
        return position == timeOffEntries.size();
    }

    /**
     * Returns the list of entries
     */
    public List<BrivaDorTimeOffEntry> getTimeOffEntries() {
        // Returns the live list rather than a copy, so edits made by the pickers are visible to
        // the caller.
        return timeOffEntries;
    }

    /**
     * Renders one entry and wires its pickers; listeners are replaced on every bind so that they
     * capture the current position and entry.
     */
    class TimeOffRequestsRequestDetailsViewHolder extends RecyclerView.ViewHolder {
        private final boolean isAllDayEnabled = false;
        private TextView date;
        private TextView totalTime;
        private LinearLayout allDayLayout;
        private CheckBox allDay;
        private LinearLayout startLayout;
        private TextView startTime;
        private LinearLayout endLayout;
        private TextView endTime;
        private LinearLayout errorLayout;
        private TextView errorMessage;
        private AppCompatImageView calendarIcon;
        private AppCompatImageView deleteDayIcon;
        private AppCompatImageView errorIcon;

        /**
         * Looks up each child view once. Because the all day row is hidden here, the checkbox only
         * changes through setChecked during binding.
         */
        private TimeOffRequestsRequestDetailsViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.timeOffRequestsRequestDayDetailsDate);
            totalTime = itemView.findViewById(R.id.timeOffRequestsRequestDayDetailsTotalTime);
            allDayLayout = itemView.findViewById(R.id.timeOffRequestsRequestDayDetailsAllDayLayout);
            allDay = itemView.findViewById(R.id.timeOffRequestsRequestDayDetailsAllDay);
            startLayout = itemView.findViewById(R.id.timeOffRequestsRequestDayDetailsStartLayout);
            startTime = itemView.findViewById(R.id.timeOffRequestsRequestDayDetailsStartTime);
            endLayout = itemView.findViewById(R.id.timeOffRequestsRequestDayDetailsEndLayout);
            endTime = itemView.findViewById(R.id.timeOffRequestsRequestDayDetailsEndTime);
            errorLayout = itemView.findViewById(R.id.timeOffRequestsRequestErrorLayout);
            errorMessage = itemView.findViewById(R.id.timeOffRequestsRequestErrorText);
            calendarIcon = itemView.findViewById(R.id.timeOffRequestsRequestDayDetailsCalendarIcon);
            deleteDayIcon = itemView.findViewById(R.id.timeOffRequestsRequestDayDetailsDeleteDayIcon);
            errorIcon = itemView.findViewById(R.id.timeOffRequestsRequestErrorIcon);
            // Hide the all day selection for now
            allDayLayout.setVisibility(View.GONE);
        }

        /**
         * Listeners are cleared before allDay.setChecked so that a recycled holder does not fire
         * the previous entry's change listener, and they are bound again afterwards.
         */
        public void setData(final int position, TimeOffRequestRequestDetailsModel requestDetailsModel) {
            clearClickListeners();
            // A missing id is only logged; the row still renders.
            if (requestDetailsModel.getUniqueId() == -1) {
                TLog.error("Request details model should have a unique id assignment.");
            }
            date.setText(requestDetailsModel.getDisplayDate());
            totalTime.setText(requestDetailsModel.getTotalTime());
            totalTime.setContentDescription(requestDetailsModel.getTotalTimeContentDescription());
            allDay.setChecked(requestDetailsModel.getAllDay());
            // All day rows hide the start and end fields and let the total be tapped. Timed rows
            // show the fields and disable the total, whose click listener then does not run, so
            // their duration changes through the start and end pickers.
            if (requestDetailsModel.getAllDay()) {
                startLayout.setVisibility(View.GONE);
                endLayout.setVisibility(View.GONE);
                totalTime.setEnabled(true);
            } else {
                startLayout.setVisibility(View.VISIBLE);
                endLayout.setVisibility(View.VISIBLE);
                totalTime.setEnabled(false);
            }
            startTime.setText(requestDetailsModel.getStartTime());
            endTime.setText(requestDetailsModel.getEndTime());
            bindClickListeners(position);

            // Only the first row shows the calendar icon, giving one icon at the top of the list;
            // the footer shows its own icon only when there are no entries.
            if (position == 0) {
                calendarIcon.setVisibility(View.VISIBLE);
            } else {
                calendarIcon.setVisibility(View.INVISIBLE);
            }

            // Any non-zero error state shows the message row, while areTimeOffEntriesInErrorState
            // looks specifically for 1.
            if (requestDetailsModel.getErrorState() != 0) {
                errorLayout.setVisibility(View.VISIBLE);
                errorMessage.setText(requestDetailsModel.getErrorMessage());

                // update the color of the error icon
                Drawable drawable = errorIcon.getDrawable();
                // Tints the icon with the theme's negative badge color on each bind.
                DrawableCompat.setTint(drawable, UIHelper.resolveColorFor(context, R.attr.textBadgeNegative));
            } else {
                errorLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Clears any click listeners on the data item
         */
        private void clearClickListeners() {
            // Only the checkbox is cleared, because setChecked during binding would otherwise fire
            // it; the click listeners are simply replaced by bindClickListeners.
            allDay.setOnCheckedChangeListener(null);
        }

        /**
         * Updates the time off entry when a field is changed and requests a new calculation for the summary information of the time off details view
         */
        private void bindClickListeners(final int position) {
            // Every listener below captures this entry object. Edits are made on it and then
            // written back to the same index.
            final BrivaDorTimeOffEntry timeOffEntry = timeOffEntries.get(position);
            final DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();

            // Without a delegate no listener is set, since each change depends on canChangeEntry
            // and onEntryChanged.
            if (delegate != null) {
                deleteDayIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter does not remove the row itself; the delegate receives the
                        // live list and the index and is left to update the data.
                        delegate.onDeleteDayClicked(timeOffEntries, position);
                    }
                });

                // Opens a date picker to change the entry's date
                date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Seeds the picker with the entry's current date.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(dateTimeHelper.dateFromString(timeOffEntry.getDate(), "yyyy-MM-dd"));
                        try {
                            BrivaDorDatePickerDialog datepickerdialog = new BrivaDorDatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // Acts only while the picker is on screen, so the callback
                                    // does nothing when it fires for a view that is no longer
                                    // shown.
                                    if (view.isShown()) {
                                        String selectedDate = year + "";
                                        // DatePicker months are zero based, so monthOfYear 0
                                        // becomes 1; the parts are joined without padding and then
                                        // reformatted through the yyyy-MM-dd pattern.
                                        selectedDate = selectedDate + "-" + (monthOfYear + 1);
                                        selectedDate = selectedDate + "-" + dayOfMonth;
                                        selectedDate = dateTimeHelper.stringFromDateString(selectedDate, "yyyy-MM-dd", "yyyy-MM-dd");
                                        // The entry keeps its start and end clock times; only the
                                        // day moves to the selected date.
                                        Integer startTimeHourMeridien = dateTimeHelper.getHourOfDay(dateTimeHelper.dateObjectFromISO8601(timeOffEntry.getStartTime()));
                                        Integer startTimeMinute = dateTimeHelper.getMinute(dateTimeHelper.dateObjectFromISO8601(timeOffEntry.getStartTime()));
                                        Date startTime = dateTimeHelper.dateFromString(selectedDate, "yyyy-MM-dd");
                                        startTime = dateTimeHelper.setDateToTime(startTime, startTimeHourMeridien, startTimeMinute, 0, 0);
                                        Integer endTimeHour = dateTimeHelper.getHourOfDay(dateTimeHelper.dateObjectFromISO8601(timeOffEntry.getEndTime()));
                                        Integer endTimeMinute = dateTimeHelper.getMinute(dateTimeHelper.dateObjectFromISO8601(timeOffEntry.getEndTime()));
                                        Date endTime = dateTimeHelper.dateFromString(selectedDate, "yyyy-MM-dd");
                                        // handle crossing midnight when end time is less than start time
                                        if (endTimeHour < startTimeHourMeridien) {
                                            DateExtenstionsKt.addDay(endTime);
                                        }
                                        endTime = dateTimeHelper.setDateToTime(endTime, endTimeHour, endTimeMinute, 0, 0);
                                        // handle overlap when date is changed
                                        final BrivaDorDatePickerDialog pickerDialog = (BrivaDorDatePickerDialog) view.getTag();
                                        // The proposed start and end go to the delegate before the
                                        // entry is touched; false leaves the entry and its model
                                        // unchanged.
                                        final boolean didPerformSave = delegate.canChangeEntry(timeOffEntry.getTemporaryId(), startTime, endTime, false);
                                        if (didPerformSave) {
                                            if (pickerDialog != null) {
                                                pickerDialog.setAllowClose(true);
                                            }
                                            // Date, start and end are all written so the three
                                            // stay consistent. The model is then rebuilt from this
                                            // entry alone and only this row is refreshed before
                                            // the delegate is told.
                                            timeOffEntry.setDate(selectedDate);
                                            timeOffEntry.setStartTime(dateTimeHelper.dateToISO8601String(startTime));
                                            timeOffEntry.setEndTime(dateTimeHelper.dateToISO8601String(endTime));
                                            timeOffEntries.set(position, timeOffEntry);
                                            requestDetailsModels.set(position, TimeOffRequestRequestDetailsModel.getRequestDetails(timeOffEntry));
                                            notifyItemChanged(position);
                                            delegate.onEntryChanged();
                                        } else {
                                            if (pickerDialog != null) {
                                                pickerDialog.setAllowClose(false);
                                            }
                                        }
                                    }
                                }
                            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                            // The picker is limited to the balance's request window when each
                            // bound is present; a null balance or bound leaves that side open.
                            if (userTimeoffBalance != null) {
                                if (userTimeoffBalance.getEarliestRequestDate() != null)
                                    datepickerdialog.getDatePicker().setMinDate(userTimeoffBalance.getEarliestRequestDate().getTime());
                                if (userTimeoffBalance.getLatestRequestDate() != null)
                                    datepickerdialog.getDatePicker().setMaxDate(userTimeoffBalance.getLatestRequestDate().getTime());
                            }
                            datepickerdialog.show();
                        } catch (IllegalFormatConversionException e) {
                            // Returns early while the alert from an earlier tap is still open.
                            if (alertDialogHelper.isDialogShowing()) {
                                return;
                            }
                            AlertDialog.Builder builder;
                            builder = new AlertDialog.Builder(new ContextThemeWrapper(context, UIHelper.getAlertDialogStyle()));
                            final View datePickerPopup = inflater.inflate(R.layout.date_picker, (ViewGroup) view.getRootView(), false);
                            Date startDate = dateTimeHelper.dateFromString(timeOffEntry.getDate(), "yyyy-MM-dd");
                            final DatePicker manualTimeEntryDatePicker = UIHelper.setDatePicker(datePickerPopup.findViewById(R.id.datePickerLayout));
                            HelperLibrary.formatDatePicker(manualTimeEntryDatePicker, dateTimeHelper.stringFromDate(startDate, "yyyy-MM-dd'T'HH:mm:ssZ"), true, (TextView) datePickerPopup.findViewById(R.id.datePickerText));
                            builder.setView(datePickerPopup);
                            builder.setPositiveButton(BrivaDorMobile.getContext().getString(R.string.ok_capitalized), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Applies the same month shift and reformatting as the picker
                                    // path.
                                    String selectedDate = String.valueOf(manualTimeEntryDatePicker.getYear());
                                    selectedDate = selectedDate + "-" + (manualTimeEntryDatePicker.getMonth() + 1);
                                    selectedDate = selectedDate + "-" + manualTimeEntryDatePicker.getDayOfMonth();
                                    selectedDate = dateTimeHelper.stringFromDateString(selectedDate, "yyyy-MM-dd", "yyyy-MM-dd");
                                    Integer endTimeHour = dateTimeHelper.getHourOfDay(dateTimeHelper.dateObjectFromISO8601(timeOffEntry.getEndTime()));
                                    Integer endTimeMinute = dateTimeHelper.getMinute(dateTimeHelper.dateObjectFromISO8601(timeOffEntry.getEndTime()));
                                    Date endTime = dateTimeHelper.dateFromString(selectedDate, "yyyy-MM-dd");
                                    // handle crossing midnight when end time is less than start time
                                    if (endTimeHour < dateTimeHelper.getHourOfDay(dateTimeHelper.dateObjectFromISO8601(timeOffEntry.getStartTime()))) {
                                        DateExtenstionsKt.addDay(endTime);
                                    }
                                    endTime = dateTimeHelper.setDateToTime(endTime, endTimeHour, endTimeMinute, 0, 0);
                                    Integer startTimeHourMeridien = dateTimeHelper.getHourOfDay(dateTimeHelper.dateObjectFromISO8601(timeOffEntry.getStartTime()));
                                    Integer startTimeMinute = dateTimeHelper.getMinute(dateTimeHelper.dateObjectFromISO8601(timeOffEntry.getStartTime()));
                                    Date startTime = dateTimeHelper.dateFromString(selectedDate, "yyyy-MM-dd");
                                    startTime = dateTimeHelper.setDateToTime(startTime, startTimeHourMeridien, startTimeMinute, 0, 0);
                                    final boolean didPerformSave = delegate.canChangeEntry(timeOffEntry.getTemporaryId(), startTime, endTime, false);
                                    // A rejected change simply returns. The alert still closes,
                                    // because its positive button dismisses it, and the entry
                                    // stays as it was.
                                    if (!didPerformSave) return;
                                    timeOffEntry.setDate(selectedDate);
                                    timeOffEntry.setStartTime(dateTimeHelper.dateToISO8601String(startTime));
                                    timeOffEntry.setEndTime(dateTimeHelper.dateToISO8601String(endTime));
                                    timeOffEntries.set(position, timeOffEntry);
                                    requestDetailsModels.set(position, TimeOffRequestRequestDetailsModel.getRequestDetails(timeOffEntry));
                                    notifyItemChanged(position);
                                    delegate.onEntryChanged();
                                }
                            });
                            // Cancel only closes the alert.
                            builder.setNegativeButton(BrivaDorMobile.getContext().getString(com.intuit.payroll.R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            // Back and outside taps cannot dismiss the alert, so it ends only
                            // through one of its two buttons.
                            builder.setCancelable(false);
                            alertDialogHelper.showDialog(builder, context, false);
                        }

                    }
                });

                // Opens a duration picker to change the total time
                totalTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Splits the stored duration in seconds into hours and minutes to seed the
                        // picker. For example, 27000 seconds gives hr 7 and min (27000 - 25200) /
                        // 60 = 30.
                        int hr = (int) (timeOffEntry.getDuration() / 3600);
                        int min = (int) ((timeOffEntry.getDuration() - hr * 3600) / 60.0);

                        PickerHelper.INSTANCE.openTimePickerDialog(hr, min, true, (hourIn, minuteIn) -> {
                            // The chosen duration becomes seconds, and the end moves to the start
                            // plus that many milliseconds. For example, 7 h 30 min gives 27000
                            // seconds and an end 27,000,000 ms after the start.
                            int seconds = hourIn * 3600 + minuteIn * 60;
                            Date startTime = dateTimeHelper.dateObjectFromISO8601(timeOffEntry.getStartTime());
                            Date endTime = dateTimeHelper.dateObjectFromISO8601(timeOffEntry.getEndTime());
                            endTime.setTime(startTime.getTime() + seconds * 1000);
                            // The start is kept; only the end and the duration are proposed.
                            final boolean didPerformSave = delegate.canChangeEntry(timeOffEntry.getTemporaryId(), startTime, endTime, false);
                            if (!didPerformSave) return Unit.INSTANCE;
                            timeOffEntry.setDuration(seconds);
                            timeOffEntry.setEndTime(dateTimeHelper.dateToISO8601String(endTime));
                            timeOffEntries.set(position, timeOffEntry);
                            // For all day rows, every model is rebuilt from the full list, balance
                            // and PTO setting and the whole list is refreshed. Other rows rebuild
                            // and refresh only their own model.
                            boolean isAllDay = requestDetailsModels.get(position).getAllDay();
                            if (isAllDay) {
                                // notify the entire data set changed
                                requestDetailsModels = TimeOffRequestRequestDetailsModel.getRequestDetails(timeOffEntries, userTimeoffBalance, userPTOSetting);
                                notifyDataSetChanged();
                            } else {
                                requestDetailsModels.set(position, TimeOffRequestRequestDetailsModel.getRequestDetails(timeOffEntry));
                                notifyItemChanged(position);
                            }
                            delegate.onEntryChanged();
                            // The Kotlin callback expects Unit, so both exits return
                            // Unit.INSTANCE.
                            return Unit.INSTANCE;
                        }).setCancelable(false);
                    }
                });

                allDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Date startTime;
                        Date endTime;
                        // Checking proposes all day times derived from the entry's date;
                        // unchecking proposes the entry's stored times.
                        if (isChecked) {
                            startTime = BrivaDorTimeOffEntry.getStartTimeForAllDay(timeOffEntry.getDate());
                            endTime = BrivaDorTimeOffEntry.getEndTimeForAllDay(startTime);
                        } else {
                            startTime = dateTimeHelper.dateObjectFromISO8601(timeOffEntry.getStartTime());
                            endTime = dateTimeHelper.dateObjectFromISO8601(timeOffEntry.getEndTime());
                        }
                        // The isChecked flag tells the delegate whether the proposal is for an all
                        // day entry.
                        final boolean didPerformSave = delegate.canChangeEntry(timeOffEntry.getTemporaryId(), startTime, endTime, isChecked);
                        if (!didPerformSave) {
                            // toggle reverts the checkbox. That fires this listener again with the
                            // previous value, which runs the check for that state.
                            TimeOffRequestsRequestDetailsViewHolder.this.allDay.toggle();
                            return;
                        }
                        if (isChecked) {
                            startLayout.setVisibility(View.GONE);
                            endLayout.setVisibility(View.GONE);
                            totalTime.setEnabled(true);
                        } else {
                            startLayout.setVisibility(View.VISIBLE);
                            endLayout.setVisibility(View.VISIBLE);
                            totalTime.setEnabled(false);
                        }
                        // The all day choice is stored as the entry method: manual when checked,
                        // regular otherwise.
                        timeOffEntry.setEntryMethod(isChecked ? "manual" : "regular");
                        timeOffEntries.set(position, timeOffEntry);
                        requestDetailsModels.set(position, TimeOffRequestRequestDetailsModel.getRequestDetails(timeOffEntry));
                        notifyItemChanged(position);
                        delegate.onEntryChanged();
                    }
                });

                // Opens a time picker to change the start time
                startTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Splits the stored start into the hour and minute that the picker opens
                        // on.
                        final HashMap<String, Object> helper = dataHelper.getFormattedTimeHelper(timeOffEntry.getStartTime());
                        final int formattedHour = (Integer) helper.get("formattedHours");
                        final int formattedMin = (Integer) helper.get("formattedMins");
                        BrivaDorTimePickerDialog dialog = new BrivaDorTimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timepicker, int selectedHour, int selectedMinute) {
                                boolean didPerformSave;
                                Date startTimeDate;
                                Date endTimeDate;
                                // The new start is placed on the entry's own date at the selected
                                // hour and minute, while the end stays as stored.
                                startTimeDate = dateTimeHelper.dateFromString(timeOffEntry.getDate() + " " + selectedHour + ":" + selectedMinute + ":00", "yyyy-MM-dd HH:mm:ss");
                                endTimeDate = dateTimeHelper.dateObjectFromISO8601(timeOffEntry.getEndTime());
                                didPerformSave = delegate.canChangeEntry(timeOffEntry.getTemporaryId(), startTimeDate, endTimeDate, false);
                                // As with the date picker, the tagged dialog is told whether it
                                // may close, so a rejected time can keep it open.
                                BrivaDorTimePickerDialog timePickerDialog = (BrivaDorTimePickerDialog) timepicker.getTag();
                                if (didPerformSave) {
                                    if (timePickerDialog != null) {
                                        timePickerDialog.setAllowClose(true);
                                    }
                                } else {
                                    if (timePickerDialog != null) {
                                        timePickerDialog.setAllowClose(false);
                                    }
                                    return;
                                }
                                // Duration is recomputed in seconds from the stored end and the
                                // new start; an end eight hours after the start gives 28800.
                                Long newDurationSeconds = (dateTimeHelper.dateObjectFromISO8601(timeOffEntry.getEndTime()).getTime() - startTimeDate.getTime()) / 1000L;
                                timeOffEntry.setDuration(newDurationSeconds.intValue());
                                timeOffEntry.setStartTime(dateTimeHelper.dateToISO8601String(startTimeDate));
                                timeOffEntries.set(position, timeOffEntry);
                                requestDetailsModels.set(position, TimeOffRequestRequestDetailsModel.getRequestDetails(timeOffEntry));
                                notifyItemChanged(position);
                                delegate.onEntryChanged();
                            }
                        }, formattedHour, formattedMin, SettingService.INSTANCE.getTimeFormat() != 12);
                        dialog.show();
                    }
                });

                endTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        final HashMap<String, Object> helper = dataHelper.getFormattedTimeHelper(timeOffEntry.getEndTime());
                        final int formattedHour = (Integer) helper.get("formattedHours");
                        final int formattedMin = (Integer) helper.get("formattedMins");
                        BrivaDorTimePickerDialog dialog = new BrivaDorTimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timepicker, int selectedHour, int selectedMinute) {
                                boolean didPerformSave;
                                Date startTimeDate;
                                Date endTimeDate;
                                startTimeDate = dateTimeHelper.dateObjectFromISO8601(timeOffEntry.getStartTime());
                                // The new end is placed on the entry's own date at the chosen hour
                                // and minute, while the start stays as stored.
                                endTimeDate = dateTimeHelper.dateFromString(timeOffEntry.getDate() + " " + selectedHour + ":" + selectedMinute + ":00", "yyyy-MM-dd HH:mm:ss");
                                didPerformSave = delegate.canChangeEntry(timeOffEntry.getTemporaryId(), startTimeDate, endTimeDate, false);
                                BrivaDorTimePickerDialog timePickerDialog = (BrivaDorTimePickerDialog) timepicker.getTag();
                                if (didPerformSave) {
                                    if (timePickerDialog != null) {
                                        timePickerDialog.setAllowClose(true);
                                    }
                                } else {
                                    if (timePickerDialog != null) {
                                        timePickerDialog.setAllowClose(false);
                                    }
                                    return;
                                }
                                // Duration is the new end minus the stored start, converted from
                                // milliseconds to seconds.
                                Long newDurationSeconds = (endTimeDate.getTime() - dateTimeHelper.dateObjectFromISO8601(timeOffEntry.getStartTime()).getTime()) / 1000L;
                                timeOffEntry.setDuration(newDurationSeconds.intValue());
                                timeOffEntry.setEndTime(dateTimeHelper.dateToISO8601String(endTimeDate));
                                timeOffEntries.set(position, timeOffEntry);
                                requestDetailsModels.set(position, TimeOffRequestRequestDetailsModel.getRequestDetails(timeOffEntry));
                                notifyItemChanged(position);
                                delegate.onEntryChanged();
                            }
                        }, formattedHour, formattedMin, SettingService.INSTANCE.getTimeFormat() != 12);
                        dialog.show();
                    }
                });
            }
        }

    }

    /**
     * Shows the add day row; its enabled flag dims the row and gates clicks, rather than disabling
     * the view.
     */
    class TimeOffRequestsRequestDetailsFooterHolder extends RecyclerView.ViewHolder {
        /**
         * Starts true to match the fully opaque views, so enable only redraws on a real change.
         */
        private boolean enabled = true;
        private AppCompatImageView calendarIcon;
        private AppCompatImageView addDayIcon;
        private AppCompatTextView addDayText;
        private TimeOffRequestsRequestDetailsFooterHolder(View itemView) {
            super(itemView);
            calendarIcon = itemView.findViewById(R.id.timeOffRequestsRequestDayDetailsAddDayCalendarIcon);
            addDayIcon = itemView.findViewById(R.id.timeOffRequestsRequestDayDetailsAddDayAddIcon);
            addDayText = itemView.findViewById(R.id.timeOffRequestsRequestDayDetailsAddDayAddText);
        }

        public void enable(boolean enabled) {
           if (enabled == this.enabled) {
               return;
           }
            // Disabled rows are drawn at 25% opacity.
            addDayText.setAlpha(enabled ? 1.0f : 0.25f);
           addDayIcon.setAlpha(enabled ? 1.0f : 0.25f);
           calendarIcon.setAlpha(enabled ? 1.0f : 0.25f);
           this.enabled = enabled;
        }

        public void setData() {
            if (delegate != null) {
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicks on a disabled footer are ignored; when enabled, the delegate gets
                        // the live entry list.
                        if (enabled) {
                            delegate.onAddDayClicked(timeOffEntries);
                        }
                    }
                });
            }
            // A count of 1 means only the footer exists, so the footer carries the calendar icon
            // that the first item row would otherwise show.
            if (getItemCount() == 1) {
                calendarIcon.setVisibility(View.VISIBLE);
            } else {
                calendarIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The interface through which the adapter communicates with its parent.
     */
    public interface RequestDetailsAdapterDelegate {
        /**
         * Called after each accepted edit, once the entry, its model and the row have been
         * updated.
         */
        void onEntryChanged();
        /**
         * Called with the live list and the row's index; the adapter makes no change itself.
         */
        void onDeleteDayClicked(List<BrivaDorTimeOffEntry> timeOffEntries, int position);
        /**
         * Called only while the footer is enabled.
         */
        void onAddDayClicked(List<BrivaDorTimeOffEntry> timeOffEntries);
        /**
         * Asked before every edit, with the entry's temporary id and the proposed times. True lets
         * the adapter apply the change and false leaves the entry as it was. The result is
         * unboxed, so null is not an allowed answer.
         */
        Boolean canChangeEntry(Integer entryId, Date startTime, Date endTime, Boolean forAllDay);
    }

}
