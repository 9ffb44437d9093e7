/*
 * Shows one scheduling event as a single list row, in either a read-only layout or an edit layout.
 * setSchedulingEvent wraps the event JSON in a one-element array, so the list has zero or one
 * rows. getView inflates the row once, caches its child views in a ScheduleViewHolder, and rebinds
 * every field on each call. The isEditing and isShowingCustomFieldsInEditMode flags are read only
 * while binding, so they take effect on the next getView call. Taps are forwarded to the
 * ScheduleEventDetailAdapterOnClick delegate, and the adapter only reads the event JSON. Employee
 * rows and custom-field rows are built by helper methods that empty and refill their container
 * layouts on every bind.
 */
package com.brivador.android.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.BrivaDorCustomFieldException;
import com.brivador.android.exceptions.BrivaDorCustomFieldItemException;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.interfaces.ScheduleEventDetailAdapterOnClick;
import com.brivador.android.objects.BrivaDorCustomField;
import com.brivador.android.objects.BrivaDorCustomFieldItem;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorJobcodeAssignment;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Backs a ListView with at most one row. The row is driven by JSON keys such as draft, jobcode_id,
 * title, start, end, all_day, notes, location, color and assigned_user_ids.
 */
public class ScheduleEventDetailsListAdapter extends BaseAdapter{
    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    public final String LOG_TAG = this.getClass().getName();

    private Context context;
    /**
     * Receives every click wired in getView and the helpers. It is called without a null check, so
     * a delegate passed in as null makes any wired tap throw NullPointerException.
     */
    private ScheduleEventDetailAdapterOnClick delegate;
    /**
     * Stays null until setSchedulingEvent gets a non-null object. getCount and getItem treat null
     * as an empty list.
     */
    private JSONArray scheduleListArray = null;
    /**
     * Chooses between the two layouts in getView. It also changes how configureEmployeeDisplay and
     * configureCustomFieldsDisplay render.
     */
    private boolean isEditing = false;
    /**
     * Only consulted when isEditing is true. True renders every custom field for editing. False
     * collapses them into a single "more" message row.
     */
    private boolean isShowingCustomFieldsInEditMode = false;

    /**
     * Built from the adapter's context. It supplies the duration text, the color names and the
     * custom-field lookups used while binding.
     */
    private BrivaDorDataHelper dataHelper;
    private DateTimeHelper dateTimeHelper;

    /**
     * The data helper is created here, once per adapter. DateTimeHelper is a shared instance from
     * getInstance.
     */
    public ScheduleEventDetailsListAdapter(Context context, ScheduleEventDetailAdapterOnClick delegate) {
        this.context = context;
        this.dataHelper = new BrivaDorDataHelper(this.context);
        this.dateTimeHelper = DateTimeHelper.getInstance();
        this.delegate = delegate;
    }

    /**
     * Only stores the flag. Nothing is redrawn until the list calls getView again.
     */
    public void setIsEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    public boolean getIsEditing() {
        return this.isEditing;
    }

    /**
     * Like setIsEditing, this has no effect until the next bind. Without edit mode it is ignored
     * entirely.
     */
    public void setShowCustomFields(boolean showCustomFields) {
        this.isShowingCustomFieldsInEditMode = showCustomFields;
    }

    public boolean getShowCustomFields() {
        return this.isShowingCustomFieldsInEditMode;
    }

    /**
     * A null argument is ignored and leaves any earlier event in place. A non-null one replaces
     * the whole array, so the adapter never holds more than one event.
     */
    public void setSchedulingEvent(JSONObject scheduleEventJSONObject) {
        if (scheduleEventJSONObject != null) {
            scheduleListArray = new JSONArray();
            scheduleListArray.put(scheduleEventJSONObject);
        }
    }

    /**
     * Returns 0 before an event is set and 1 afterwards.
     */
    @Override
    public int getCount() {
        if (scheduleListArray != null) {
            return scheduleListArray.length();
        } else {
            return 0;
        }
    }

    /**
     * Returns null when no event is set. An index past the end makes getJSONObject throw
     * JSONException, which is logged here and also yields null.
     */
    @Override
    public Object getItem(int position) {
        JSONObject returnObject = null;
        try {
            if (scheduleListArray != null) {
                returnObject = scheduleListArray.getJSONObject(position);
            }
        } catch (JSONException e) {
            TLog.debug(this.LOG_TAG, "Unable to return JSONObject from ScheduleEventDetailsListAdapter getItem");
            TLog.error(this.LOG_TAG, "ScheduleEventDetailsListAdapter - getItem - stackTrace: " + '\n' + Log.getStackTraceString(e));
        }
        return returnObject;
    }

    /**
     * The position doubles as the id, so ids are not tied to the event itself.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds the single event into a recycled or freshly inflated row. Every visibility, text and
     * listener is set on each call, because a recycled view keeps whatever state the previous bind
     * left behind.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ScheduleViewHolder scheduleViewHolder;

        // reused views
        if (view == null) {
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null root; the row is attached later by the list.
            view = inflator.inflate(R.layout.schedule_event_detail_list_item, null);

            // configure holder
            scheduleViewHolder = new ScheduleViewHolder();
            scheduleViewHolder.viewLayout = (LinearLayout) view.findViewById(R.id.scheduleEventDetailViewLayout);
            scheduleViewHolder.isDraftBadge = (TextView) view.findViewById(R.id.scheduleEventDetailIsDraftBadge);
            scheduleViewHolder.title = (TextView) view.findViewById(R.id.scheduleEventDetailViewTitle);
            scheduleViewHolder.shiftTime = (TextView) view.findViewById(R.id.scheduleEventDetailViewShiftTime);
            scheduleViewHolder.scheduleDate = (TextView) view.findViewById(R.id.scheduleEventDetailViewShiftDate);
            scheduleViewHolder.jobcodePath = (TextView) view.findViewById(R.id.scheduleEventDetailViewJobcodePath);
            scheduleViewHolder.jobcodeIcon = view.findViewById(R.id.scheduleEventDetailViewJobcodeIcon);
            scheduleViewHolder.jobcodeClearButton = (ImageView) view.findViewById(R.id.scheduleEventDetailViewJobcodeClearButtonIcon);
            scheduleViewHolder.notesIcon = view.findViewById(R.id.scheduleEventDetailViewNotesIcon);
            scheduleViewHolder.notes = (TextView) view.findViewById(R.id.scheduleEventDetailViewNotes);
            scheduleViewHolder.customFieldsIcon = view.findViewById(R.id.scheduleEventDetailViewCustomFieldsIcon);
            scheduleViewHolder.customFieldsLayout = (LinearLayout) view.findViewById(R.id.scheduleEventDetailViewCustomFieldsLayout);
            scheduleViewHolder.customFieldsContentLayout = (LinearLayout) view.findViewById(R.id.scheduleEventDetailViewCustomFieldsContentLayout);
            scheduleViewHolder.locationIcon = view.findViewById(R.id.scheduleEventDetailViewLocationIcon);
            scheduleViewHolder.location = (TextView) view.findViewById(R.id.scheduleEventDetailViewLocation);
            scheduleViewHolder.employeeLayout = (LinearLayout) view.findViewById(R.id.scheduleEventDetailViewEmployeeLayout);
            scheduleViewHolder.employeeCaption = (TextView) view.findViewById(R.id.scheduleEventDetailViewEmployeeCaption);
            scheduleViewHolder.employeeContentLayout = (LinearLayout) view.findViewById(R.id.scheduleEventDetailViewEmployeeContentLayout);
            scheduleViewHolder.colorIndicator = view.findViewById(R.id.scheduleEventDetailViewColor);
            scheduleViewHolder.colorName = (TextView) view.findViewById(R.id.scheduleEventDetailViewColorCaption);

            // switch
            scheduleViewHolder.allDaySwitch = (Switch) view.findViewById(R.id.scheduleEventDetailAllDaySwitch);

            // edititing options
            scheduleViewHolder.editStartTime = (TextView) view.findViewById(R.id.scheduleEventDetailViewEditStartTime);
            scheduleViewHolder.editEndTime = (TextView) view.findViewById(R.id.scheduleEventDetailViewEditEndTime);
            scheduleViewHolder.editDate = (TextView) view.findViewById(R.id.scheduleEventDetailViewEditDate);

            // dividers
            scheduleViewHolder.dividerTitleDate = view.findViewById(R.id.scheduleEventDetailViewDividerTitleDate);
            scheduleViewHolder.dividerDateJobcode = view.findViewById(R.id.scheduleEventDetailViewDividerDateJobcode);
            scheduleViewHolder.dividerJobcodeEmployees = view.findViewById(R.id.scheduleEventDetailViewDividerJobcodeEmployees);
            scheduleViewHolder.dividerEmployeesLocation = view.findViewById(R.id.scheduleEventDetailViewDividerEmployeesLocation);
            scheduleViewHolder.dividerLocationColor = view.findViewById(R.id.scheduleEventDetailViewDividerLocationColor);
            scheduleViewHolder.dividerColorNotes = view.findViewById(R.id.scheduleEventDetailViewDividerColorNotes);
            scheduleViewHolder.dividerNotesCustomFields = view.findViewById(R.id.scheduleEventDetailViewDividerNotesCustomFields);

            // set the tag
            view.setTag(scheduleViewHolder);
        } else {
            // view has been recycled
            scheduleViewHolder = (ScheduleViewHolder) view.getTag();
        }

        // repopulate the views in the viewHolder
        JSONObject scheduleItem = (JSONObject) getItem(position);
        // A value of 12 selects the 12-hour pattern "h:mma", so 14:30 renders as 2:30PM. Any other
        // value selects "HH:mm", so the same time renders as 14:30.
        Integer formatTwentyFour = BrivaDorSetting.getTimeFormat();
        String startEndDateFormatString;
        if (formatTwentyFour == 12) {
            startEndDateFormatString = "h:mma";
        } else {
            startEndDateFormatString = "HH:mm";
        }

        // Any missing key throws JSONException. That ends the bind at that point, the error is
        // only logged below, and the row keeps whatever was already set.
        try {
            Boolean isDraft = scheduleItem.getBoolean("draft");
            int jobcodeId = scheduleItem.getInt("jobcode_id");
            // The clear button is hidden on every bind. The edit branch shows it again only for a
            // positive jobcode id, so a recycled row never keeps a stale button.
            scheduleViewHolder.isDraftBadge.setVisibility(isDraft ? View.VISIBLE : View.GONE);
            scheduleViewHolder.jobcodeClearButton.setVisibility(View.GONE);

            // configure some fields here
            // "no title" placeholder if no title was entered
            if (scheduleItem.getString("title").isEmpty()) {
                scheduleViewHolder.title.setText(context.getResources().getString(R.string.activity_schedule_no_title));
            } else {
                scheduleViewHolder.title.setText(scheduleItem.getString("title"));
            }

            // "tracked time" placeholder if no jobcodeId and no jobcodes are assigned
            String displayJobcodePath = context.getResources().getString(R.string.shift_total_string);
            if (jobcodeId == 0 && BrivaDorJobcodeAssignment.hasJobcodesAssigned(BrivaDorUser.getLoggedInUserId())) {
                displayJobcodePath = "";
            } else if (jobcodeId != 0) {
                displayJobcodePath = BrivaDorJobcode.getJobcodeFullPath(jobcodeId, true);
            }

            // setting all the values for each item in the array
            scheduleViewHolder.viewLayout.setVisibility(View.VISIBLE);

            // this is all the form field stuff that will ultimately be slightly different for the editing view, so conditionalize
            Boolean isAllDay = scheduleItem.getBoolean("all_day");
            // The stored start is parsed with "yyyy-MM-dd'T'HH:mm:ssZ". View mode shows full
            // weekday and month names, while edit mode uses the abbreviated "E, MMM d, yyyy" form
            // to fit beside the edit controls.
            String startDate = dateTimeHelper.stringFromDateString(scheduleItem.getString("start"), "yyyy-MM-dd'T'HH:mm:ssZ", (!isEditing ? "EEEE, MMMM d, yyyy" : "E, MMM d, yyyy"));
            String notes = scheduleItem.getString("notes");
            String location = scheduleItem.getString("location");

            // Read-only layout: bold title, the edit controls hidden, and a single shiftTime line
            // in their place.
            if (!isEditing) {
                // hiding the divider that doesn't need to be visisble
                scheduleViewHolder.title.setTypeface(null, Typeface.BOLD);
                // GONE removes a divider from layout, while INVISIBLE keeps its space without
                // drawing it. The edit branch resets all of these to VISIBLE.
                scheduleViewHolder.dividerDateJobcode.setVisibility(View.GONE);
                scheduleViewHolder.dividerTitleDate.setVisibility(View.INVISIBLE);
                scheduleViewHolder.dividerColorNotes.setVisibility(View.INVISIBLE);
                scheduleViewHolder.dividerLocationColor.setVisibility(View.INVISIBLE);

                // hiding other fields we don't need to see
                scheduleViewHolder.scheduleDate.setText(startDate);
                scheduleViewHolder.allDaySwitch.setVisibility(View.GONE);
                scheduleViewHolder.editDate.setVisibility(View.GONE);
                scheduleViewHolder.editStartTime.setVisibility(View.GONE);
                scheduleViewHolder.editEndTime.setVisibility(View.GONE);
                scheduleViewHolder.shiftTime.setVisibility(View.VISIBLE);

                // shift Time
                String shiftTime;
                // For a non-all-day event in 12-hour format, this gives something like "9:00AM",
                // then the en_dash_string resource, then "5:30PM", two spaces, and the duration
                // text from getScheduleDurationValue. All-day events show only the all-day label.
                if (isAllDay) {
                    shiftTime = context.getResources().getString(R.string.activity_schedule_all_day);
                } else {
                    shiftTime = dateTimeHelper.stringFromDateString(scheduleItem.getString("start"), "yyyy-MM-dd'T'HH:mm:ssZ", startEndDateFormatString) + context.getResources().getString(R.string.en_dash_string) + dateTimeHelper.stringFromDateString(scheduleItem.getString("end"), "yyyy-MM-dd'T'HH:mm:ssZ", startEndDateFormatString);
                    String durationTime = dataHelper.getScheduleDurationValue(scheduleItem.getString("start"), scheduleItem.getString("end"));
                    shiftTime += "  " + durationTime;
                }
                scheduleViewHolder.shiftTime.setText(shiftTime);

                // location | notes | jobcode
                scheduleViewHolder.location.setText(location);
                scheduleViewHolder.notes.setText(notes);
                scheduleViewHolder.jobcodePath.setText(displayJobcodePath);

                // hiding each field if entries are empty
                scheduleViewHolder.location.setVisibility(location.isEmpty() ? View.GONE : View.VISIBLE);
                scheduleViewHolder.locationIcon.setVisibility(location.isEmpty() ? View.GONE : View.VISIBLE);
                scheduleViewHolder.dividerEmployeesLocation.setVisibility(location.isEmpty() ? View.GONE : View.INVISIBLE);

                scheduleViewHolder.notes.setVisibility(notes.isEmpty() ? View.GONE : View.VISIBLE);
                scheduleViewHolder.notesIcon.setVisibility(notes.isEmpty() ? View.GONE : View.VISIBLE);
                scheduleViewHolder.dividerNotesCustomFields.setVisibility(notes.isEmpty() ? View.GONE : View.INVISIBLE);

                // The jobcode row disappears only when the path was set to "" above. The
                // shift_total_string placeholder still counts as content.
                scheduleViewHolder.jobcodePath.setVisibility(displayJobcodePath.isEmpty() ? View.GONE : View.VISIBLE);
                scheduleViewHolder.jobcodeIcon.setVisibility(displayJobcodePath.isEmpty() ? View.GONE : View.VISIBLE);
                scheduleViewHolder.dividerJobcodeEmployees.setVisibility(displayJobcodePath.isEmpty() ? View.GONE : View.INVISIBLE);

                // remove edit click handlers left from an earlier edit-mode bind
                ((View) scheduleViewHolder.title.getParent()).setOnClickListener(null);
                ((View) scheduleViewHolder.notes.getParent()).setOnClickListener(null);
                ((View) scheduleViewHolder.jobcodePath.getParent()).setOnClickListener(null);
                // Unlike the other rows, the employee listener is set on employeeLayout itself
                // rather than on a parent, so it is cleared directly. The edit date, time and
                // clear-button views keep their listeners, but they are GONE in this mode. The
                // location listener is not cleared because it is set for both modes further down.
                scheduleViewHolder.employeeLayout.setOnClickListener(null);
                ((View) scheduleViewHolder.colorName.getParent()).setOnClickListener(null);

            //** EDITING VIEW **
            } else {
                // need to show all dividers
                scheduleViewHolder.title.setTypeface(null, Typeface.NORMAL);
                // All seven dividers are shown in edit mode. This overrides the GONE and INVISIBLE
                // states a view-mode bind may have left on a recycled row.
                scheduleViewHolder.dividerTitleDate.setVisibility(View.VISIBLE);
                scheduleViewHolder.dividerDateJobcode.setVisibility(View.VISIBLE);
                scheduleViewHolder.dividerColorNotes.setVisibility(View.VISIBLE);
                scheduleViewHolder.dividerEmployeesLocation.setVisibility(View.VISIBLE);
                scheduleViewHolder.dividerLocationColor.setVisibility(View.VISIBLE);
                scheduleViewHolder.dividerJobcodeEmployees.setVisibility(View.VISIBLE);
                scheduleViewHolder.dividerNotesCustomFields.setVisibility(View.VISIBLE);

                // In edit mode the scheduleDate view shows the all-day label, and the actual date
                // moves to editDate.
                scheduleViewHolder.scheduleDate.setText(context.getResources().getString(R.string.activity_schedule_all_day));
                scheduleViewHolder.shiftTime.setVisibility(View.GONE);

                // date
                scheduleViewHolder.editDate.setVisibility(View.VISIBLE);
                scheduleViewHolder.editDate.setText(startDate);

                // start/end times
                scheduleViewHolder.allDaySwitch.setVisibility(View.VISIBLE);
                // The listener from the earlier bind is detached before setChecked, so a changed
                // checked state does not reach the delegate during binding.
                scheduleViewHolder.allDaySwitch.setOnCheckedChangeListener(null);
                scheduleViewHolder.allDaySwitch.setChecked(isAllDay);
                // The start and end time views are hidden for all-day events, but they are still
                // filled below, so toggling the switch needs no rebind to show times.
                scheduleViewHolder.editStartTime.setVisibility(isAllDay ? View.GONE : View.VISIBLE);
                scheduleViewHolder.editEndTime.setVisibility(isAllDay ? View.GONE : View.VISIBLE);
                // Uses the same 12/24-hour pattern chosen from BrivaDorSetting above.
                scheduleViewHolder.editStartTime.setText(dateTimeHelper.stringFromDateString(scheduleItem.getString("start"), "yyyy-MM-dd'T'HH:mm:ssZ", startEndDateFormatString));
                scheduleViewHolder.editEndTime.setText(dateTimeHelper.stringFromDateString(scheduleItem.getString("end"), "yyyy-MM-dd'T'HH:mm:ssZ", startEndDateFormatString));

                // location | notes | jobcode
                // if any of these fields are empty, ensure they display their placeholder text
                scheduleViewHolder.location.setText(location.isEmpty() ? context.getResources().getString(R.string.activity_schedule_add_location) : location);
                // The add-jobcode placeholder appears only when the path is "", that is, jobcodeId
                // 0 while the user has jobcode assignments. The shift_total_string text is shown
                // as is.
                scheduleViewHolder.notes.setText(notes.isEmpty() ? context.getResources().getString(R.string.activity_schedule_add_note) : notes);
                scheduleViewHolder.jobcodePath.setText(displayJobcodePath.isEmpty() ? context.getResources().getString(R.string.activity_schedule_add_jobcode) : displayJobcodePath);

                // adding click handlers to each appropriate piece of the view
                // title
                LinearLayout titleField = (LinearLayout) scheduleViewHolder.title.getParent();
                // The listener goes on the parent so a tap anywhere on the title row counts. The
                // cast needs that parent to be a LinearLayout in the layout file, or it throws
                // ClassCastException. A view holds one click listener, so each bind replaces the
                // previous one.
                titleField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delegate.scheduleEventDetailsEditTitleClickHandler(view);
                    }
                });
                // date
                scheduleViewHolder.editDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delegate.scheduleEventDetailsEditDateClickHandler(view);
                    }
                });
                // start time
                scheduleViewHolder.editStartTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delegate.scheduleEventDetailsEditStartTimeClickHandler(view);
                    }
                });
                // end time
                scheduleViewHolder.editEndTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delegate.scheduleEventDetailsEditEndTimeClickHandler(view);
                    }
                });
                // notes
                LinearLayout notesField = (LinearLayout) scheduleViewHolder.notes.getParent();
                // Like the title, the whole parent row of the notes text is made clickable.
                notesField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delegate.scheduleEventDetailsEditNotesClickHandler(view);
                    }
                });
                // jobcode edit
                LinearLayout jobcodeField = (LinearLayout) scheduleViewHolder.jobcodePath.getParent();
                // A tap on the jobcode row opens editing through the delegate. Clearing goes
                // through the separate clear button below.
                jobcodeField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delegate.scheduleEventDetailsEditJobcodeClickHandler(view);
                    }
                });
                // assigned employees edit
                scheduleViewHolder.employeeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delegate.scheduleEventDetailsEditEmployeeClickHandler(view);
                    }
                });
                // color name edit
                LinearLayout colorLayout = (LinearLayout) scheduleViewHolder.colorName.getParent();
                // The color row is clickable through the parent of the color-name text, including
                // the color indicator if it shares that parent.
                colorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delegate.scheduleEventDetailsEditColorClickHandler(view);
                    }
                });

                // switch use case is different than the rest...
                final ScheduleViewHolder holder = scheduleViewHolder;
                // Attached only after setChecked, so binding never triggers it. The callback
                // passes the Switch from the holder rather than the compoundButton argument; both
                // refer to the same view, and the holder is copied to a final local so the
                // anonymous class can capture it.
                scheduleViewHolder.allDaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        delegate.scheduleEventDetailsSwitchAlldayClickHandler(holder.allDaySwitch);
                    }
                });

                // adding clear button when jobcode field is not empty
                if (jobcodeId > 0) {
                    // Only a positive jobcode id gets a clear button. Both jobcodeId 0 and a
                    // negative id leave it hidden from the reset above.
                    scheduleViewHolder.jobcodeClearButton.setVisibility(View.VISIBLE);
                    scheduleViewHolder.jobcodeClearButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            delegate.scheduleEventDetailsJobcodeClearClickHandler(view);
                        }
                    });
                }
            }

            // has to be set for both init view and edit modes
            LinearLayout locationField = (LinearLayout) scheduleViewHolder.location.getParent();
            // Set in both modes, so a tap on the location row reaches the delegate even in the
            // read-only layout.
            locationField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delegate.scheduleEventDetailsLocationClickHandler(view);
                }
            });

            // pull custom field details since they can be managed-list and free-form fields
            HashMap<Integer, String> customFieldValues = dataHelper.getLocalCustomFieldsFromSchedulingEvent(scheduleItem);

            // set background color to TSWhite
            view.setBackgroundColor(context.getResources().getColor(R.color.TSWhite));

            // managing color indicator and color name
            GradientDrawable colorIndicatorDrawable = (GradientDrawable) scheduleViewHolder.colorIndicator.getBackground();
            // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
            // IllegalArgumentException otherwise, which the JSONException handler does not catch.
            // The cast expects the indicator's background to be a GradientDrawable shape.
            colorIndicatorDrawable.setColor(Color.parseColor(scheduleItem.getString("color")));
            // The display name is looked up from the same color string that set the indicator.
            scheduleViewHolder.colorName.setText(dataHelper.getScheduleEventColorName(scheduleItem.getString("color")));

            // show employees
            configureEmployeeDisplay(scheduleViewHolder.employeeContentLayout, scheduleViewHolder.employeeCaption, scheduleItem);

            // show custom fields
            boolean isCustomFieldLayoutVisible = configureCustomFieldsDisplay(customFieldValues, scheduleViewHolder.customFieldsContentLayout, scheduleViewHolder.customFieldsIcon, scheduleItem);
            // The section is shown only when the helper rendered at least one field or the
            // edit-mode "more" message. Otherwise the header and its content go away together.
            scheduleViewHolder.customFieldsLayout.setVisibility(isCustomFieldLayoutVisible ? View.VISIBLE : View.GONE);

        } catch (JSONException e) {
            // This is reached only after an earlier step of the bind has already run, so the
            // returned view may be partly updated.
            TLog.error(LOG_TAG, "ScheduleEventDetailsListAdapter - getView - stackTrace: " + '\n' + Log.getStackTraceString(e));
        }

        return view;
    }

    /**
     * Fills the employee area from the comma-separated assigned_user_ids string. View mode
     * inflates one row per active user with initials and an optional photo, and sets a count
     * caption. Edit mode hides the rows and puts the joined names into the caption. A
     * JSONException or BrivaDorUserException is logged, and it stops processing of any remaining
     * ids.
     */
    private void configureEmployeeDisplay(LinearLayout employeeNamesLayout, TextView employeeCaptionTextView, JSONObject activityScheduleEventItemJSONObject) {
        // clear all employee names initially
        employeeNamesLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            // An empty id string keeps this empty array, so the loop never runs and parseInt is
            // never called on "".
            String[] assignedUserIds = {};
            String assignedUserIdString = activityScheduleEventItemJSONObject.getString("assigned_user_ids");
            if (assignedUserIdString.length() > 0) {
                assignedUserIds = TextUtils.split(assignedUserIdString, ",");
            }

            if (!isEditing) {
                // Visibility depends on the raw string. If every listed user is inactive, the
                // container stays visible but empty while the caption reads unassigned.
                employeeNamesLayout.setVisibility(assignedUserIdString.length() > 0 ? View.VISIBLE : View.GONE);
                int employeeFetchCount = 0;
                for (int i = 0; i < assignedUserIds.length; i++) {
                    // A non-numeric entry makes Integer.parseInt throw NumberFormatException,
                    // which neither catch block handles.
                    int localUserId = Integer.parseInt(assignedUserIds[i]);

                    View employeeListItemView = inflater.inflate(R.layout.employee_display_item,  null);
                    TextView employeeListItemNameView = ((TextView) employeeListItemView.findViewById(R.id.scheduleEventDetailViewEmployee));
                    TextView employeeListItemInitialsTextView = ((TextView) employeeListItemView.findViewById(R.id.scheduleEventDetailViewUserNameInitialsView));
                    ImageView employeeListItemProfilePicture = (ImageView) employeeListItemView.findViewById(R.id.scheduleEventDetailViewUserProfileImageView);
                    View clockedInIndicator = employeeListItemView.findViewById(R.id.scheduleEventDetailViewClockedInIndicator);

                    // If this constructor throws BrivaDorUserException, the catch below ends the
                    // loop, so later ids are skipped and the caption is not updated.
                    BrivaDorUser brivaDorUser = new BrivaDorUser(context, localUserId);
                    if (brivaDorUser.getActive()) {
                        employeeListItemNameView.setText(brivaDorUser.getFullName());
                        employeeListItemInitialsTextView.setText(brivaDorUser.getInitials());
                        employeeListItemInitialsTextView.setVisibility(View.VISIBLE);
                        employeeListItemProfilePicture.setVisibility(View.GONE);
                        // INVISIBLE keeps space for the clocked-in indicator so rows stay aligned,
                        // even though the indicator is never shown here.
                        clockedInIndicator.setVisibility(View.INVISIBLE);

                        // The row is added showing initials first. displayProfileImage may replace
                        // them with a photo when its callback runs.
                        employeeNamesLayout.addView(employeeListItemView);

                        //display the image
                        displayProfileImage(brivaDorUser, employeeListItemInitialsTextView, employeeListItemProfilePicture);

                        // Counts only active users that were added as rows, and drives the
                        // caption. For example, ids "4,9,12" with user 9 inactive give two rows
                        // and "2 employees". A single user gives "1 employee", and none gives the
                        // unassigned string.
                        employeeFetchCount++;
                    }
                }

                // handle caption text based on employee count
                employeeCaptionTextView.setText(employeeFetchCount == 0 ? context.getResources().getString(R.string.activity_schedule_unassigned) : (employeeFetchCount == 1 ? "1 employee" : employeeFetchCount + " employees"));
            } else {
                // set employees caption string
                employeeNamesLayout.setVisibility(View.GONE);
                // In edit mode the names are passed through getUserNameList as one string. An
                // empty result falls back to the unassigned string.
                String employeeNameList = BrivaDorUser.getUserNameList(assignedUserIds, true);
                if (employeeNameList.isEmpty()) {
                    employeeCaptionTextView.setText(context.getResources().getString(R.string.activity_schedule_unassigned));
                } else {
                    employeeCaptionTextView.setText(employeeNameList);
                }
            }

        } catch (JSONException e) {
            TLog.error(LOG_TAG, "SchedulEventDetailsListAdapter - configureEmployeeDisplay - stackTrace: " + '\n' + Log.getStackTraceString(e));
        } catch (BrivaDorUserException e) {
            TLog.error(LOG_TAG, "SchedulEventDetailsListAdapter - configureEmployeeDisplay - stackTrace: " + '\n' + Log.getStackTraceString(e));
        }
    }

    /**
     * Asks BrivaDorUser for the user's image and swaps it in only when the returned bytes decode
     * to a Bitmap. With null data or bytes that BitmapFactory cannot decode, the initials stay
     * visible. The corner radius is 100 times the display density divided by 2, so a density of
     * 2.0 gives 100 pixels, a circle for a 200-pixel-wide image.
     */
    private void displayProfileImage(BrivaDorUser brivaDorUser, final TextView initialsTextView, final ImageView profileImageView) {
        BrivaDorUser.displayBrivadorImageForUser(context, brivaDorUser, new BrivaDorUser.UserProfileDisplayImageListener() {
            @Override
            public void completionHandler(byte[] profileImageData) {
                if (profileImageData != null) {
                    Bitmap bm = BitmapFactory.decodeByteArray(profileImageData, 0, profileImageData.length);
                    if(bm != null) {
                        initialsTextView.setVisibility(View.GONE);
                        profileImageView.setVisibility(View.VISIBLE);

                        Bitmap bmRounded = UIHelper.roundCornerImage(bm, bm.getWidth(), bm.getHeight(), ((100 * BrivaDorMobile.getContext().getResources().getDisplayMetrics().density) / 2));
                        BitmapDrawable profilePicture = new BitmapDrawable(BrivaDorMobile.getContext().getResources(), bmRounded);
                        profileImageView.setImageDrawable(profilePicture);
                        // The tag is set only after a photo has been shown.
                        profileImageView.setTag(-1);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the custom-field rows for the event's jobcode and returns whether the section
     * should be visible. The container and its click listener are reset first, because a recycled
     * row may still hold rows or a "more" handler from an earlier bind. A negative jobcode_id is
     * logged and yields false.
     */
    private boolean configureCustomFieldsDisplay(HashMap<Integer, String> customFieldDetails, LinearLayout customFieldDisplayLayout, View customFieldHeaderIconView, JSONObject activityScheduleEventItemJSONObject) {
        customFieldDisplayLayout.removeAllViews();
        customFieldDisplayLayout.setOnClickListener(null);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // default values
        boolean shouldDisplayCustomFields = false;
        // The header icon is visible by default. It is set to INVISIBLE only when the "more"
        // message is shown.
        customFieldHeaderIconView.setVisibility(View.VISIBLE);

        // main logic
        try {
            int jobCodeId = activityScheduleEventItemJSONObject.getInt("jobcode_id");
            if (jobCodeId < 0) {
                // configuration error here
                TLog.error(LOG_TAG, "ScheduleEventDetailsListAdapter - configureCustomFieldsDisplay - Jobcode should not be less than 0!");
            } else {
                int totalCustomFieldCount = 0;
                int customFieldsVisibleCount = 0;

                // dataHelper returns a list of timecard fields
                ArrayList<JSONObject> customFieldDisplayInfo = dataHelper.getTimecardFields(jobCodeId, customFieldDetails);
                for (JSONObject customField: customFieldDisplayInfo) {
                    // Only process custom fields
                    String customFieldType = customField.getString("type");
                    if (customFieldType.equals("customfield")) {
                        // Counted before any visibility decision, so the edit-mode "more" branch
                        // can tell that fields exist even when none were rendered.
                        totalCustomFieldCount++;
                        String customFieldLocalId = customField.getString("id");
                        String customFieldItemValue = customField.getString("previousValue");
                        // Edit mode renders every field only when custom fields are being shown.
                        // View mode renders only fields with a stored value. For example, two
                        // fields with values "" and "7" give one row in view mode, no rows in edit
                        // mode with the flag off, and two rows with it on.
                        if ((isEditing && isShowingCustomFieldsInEditMode) || (!isEditing && !customFieldItemValue.isEmpty())) {
                            try {
                                // A BrivaDorCustomFieldException is caught per field, so a bad
                                // field skips only its own row and is not counted as visible.
                                BrivaDorCustomField brivaDorCustomField = new BrivaDorCustomField(context, Integer.valueOf(customFieldLocalId));

                                View customFieldView = inflater.inflate(R.layout.custom_field_display_item, null);
                                TextView customFieldDisplayName = ((TextView) customFieldView.findViewById(R.id.scheduleEventDetailViewCustomFieldName));
                                customFieldDisplayName.setText(brivaDorCustomField.getName() + ":");

                                // Resolve the display value: managed-list items are looked up by local id, free-form values are used as is
                                String customFieldValue = "";
                                // For a managed-list field, previousValue holds a local item id,
                                // which is resolved to the item's name. If the lookup fails, the
                                // value stays "" and the hint is shown. Types other than
                                // managed-list and free-form also end up with the hint.
                                if (brivaDorCustomField.getType().equals("managed-list")) {
                                    if (!customFieldItemValue.isEmpty()) {
                                        try {
                                            BrivaDorCustomFieldItem brivaDorCustomFieldItem = new BrivaDorCustomFieldItem(context, Integer.valueOf(Integer.parseInt(customFieldItemValue)));
                                            customFieldValue = brivaDorCustomFieldItem.getName();
                                        } catch (BrivaDorCustomFieldItemException e) {
                                            TLog.error(LOG_TAG, "Error accessing BrivaDorCustomFieldItem with local id (" + Integer.parseInt(customFieldItemValue) + ") - stackTrace: " + '\n' + Log.getStackTraceString(e));
                                        }
                                    }
                                } else if (brivaDorCustomField.getType().equals("free-form")) {
                                    customFieldValue = customFieldItemValue;
                                }

                                // Show or hide the clear button image
                                ImageView clearButtonImage = ((ImageView) customFieldView.findViewById(R.id.scheduleEventDetailViewCustomFieldClearButtonIcon));
                                // The clear button appears only in edit mode with a resolved
                                // non-empty value. A managed-list field whose item lookup failed
                                // therefore gets no clear button.
                                clearButtonImage.setVisibility(((isEditing) && (!customFieldValue.isEmpty())) ? View.VISIBLE : View.GONE);
                                if ((isEditing) && (!customFieldValue.isEmpty())) {
                                    // tag the button with the custom field id so the right field can be cleared
                                    clearButtonImage.setTag(customFieldLocalId.toString());
                                    clearButtonImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            delegate.scheduleEventDetailsCustomFieldClearClickHandler(view);
                                        }
                                    });
                                }

                                // The hint is substituted only after the clear-button decision, so
                                // a field showing the hint never gets a clear button.
                                customFieldValue = customFieldValue.isEmpty() ? context.getResources().getString(R.string.activity_schedule_customfields_hint) : customFieldValue;
                                TextView customFieldValueTextView = ((TextView) customFieldView.findViewById(R.id.scheduleEventDetailViewCustomFieldValue));
                                customFieldValueTextView.setText(customFieldValue);
                                customFieldValueTextView.setTag(customFieldLocalId.toString());
                                // Attached in both modes. In view mode this only applies to rows
                                // that were rendered because they have a stored value.
                                customFieldValueTextView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        delegate.scheduleEventDetailsCustomFieldItemClickHandler(view);
                                    }
                                });

                                customFieldsVisibleCount++;
                                customFieldDisplayLayout.addView(customFieldView);
                            } catch (BrivaDorCustomFieldException e) {
                                TLog.error(LOG_TAG, "Error accessing BrivaDorCustomField with local id (" + customFieldLocalId + ") - stackTrace: " + '\n' + Log.getStackTraceString(e));
                            }
                        }
                    }
                }

                // With edit mode on, custom fields hidden, and at least one custom field present,
                // no field rows were added above. A single message row stands in for them, and
                // tapping the whole container goes to the delegate's "more" handler.
                if ((isEditing) && (!isShowingCustomFieldsInEditMode) && totalCustomFieldCount > 0) {
                    customFieldHeaderIconView.setVisibility(View.INVISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // configure the view
                    TextView customFieldMessageView = new TextView(context);
                    customFieldMessageView.setText(context.getResources().getString(R.string.activity_schedule_customfields_more));
                    // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX keeps the
                    // size from being scaled a second time.
                    customFieldMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_body));
                    // The bottom margin of 16 is in raw pixels, not density-independent units.
                    layoutParams.setMargins(0, 0, 0, 16);
                    customFieldDisplayLayout.addView(customFieldMessageView, layoutParams);
                    customFieldDisplayLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            delegate.scheduleEventDetailsCustomFieldsMoreClickHandler(view);
                        }
                    });

                    // The section is forced visible here even though customFieldsVisibleCount is
                    // 0.
                    shouldDisplayCustomFields = true;
                } else if (customFieldsVisibleCount > 0) {
                    // there is at least one field!
                    shouldDisplayCustomFields = true;
                }
            }

        } catch (JSONException e) {
            TLog.error(LOG_TAG, "SchedulEventDetailsListAdapter - configureCustomFieldsDisplay - stackTrace: " + '\n' + Log.getStackTraceString(e));
        }

        return shouldDisplayCustomFields;
    }

    /**
     * Caches the row's child views, found once per inflated row and reused when the row is
     * recycled. The fields are package-private and hold no logic.
     */
    static class ScheduleViewHolder {
        LinearLayout viewLayout;
        TextView isDraftBadge;
        TextView title;
        TextView shiftTime;
        TextView scheduleDate;
        TextView jobcodePath;
        View jobcodeIcon;
        ImageView jobcodeClearButton;
        TextView notes;
        View notesIcon;
        View customFieldsIcon;
        LinearLayout customFieldsLayout;
        LinearLayout customFieldsContentLayout;
        View locationIcon;
        TextView location;
        LinearLayout employeeLayout;
        TextView employeeCaption;
        LinearLayout employeeContentLayout;
        View colorIndicator;
        TextView colorName;

        // switch for all-day event
        Switch allDaySwitch;

        // edit text views
        TextView editStartTime;
        TextView editEndTime;
        TextView editDate;

        // dividers for entire cell
        View dividerTitleDate;
        /**
         * View mode sets some of these dividers to GONE and some to INVISIBLE depending on
         * content. Edit mode shows all seven.
         */
        View dividerDateJobcode;
        View dividerJobcodeEmployees;
        View dividerEmployeesLocation;
        View dividerLocationColor;
        View dividerColorNotes;
        View dividerNotesCustomFields;
    }
}
