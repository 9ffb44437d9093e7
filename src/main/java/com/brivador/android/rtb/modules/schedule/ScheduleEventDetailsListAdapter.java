/*
 * Binds at most one schedule event into a single list row, either as a read-only summary or as an
 * edit form whose rows pass taps to the delegate. setSchedulingEvent supplies the event, and
 * setIsEditing and setShowCustomFields pick the mode. None of these refresh the list; the new
 * state shows at the next getView. getView fills the cached row views, then hands the employee and
 * custom-field sections to two helpers. The custom-field helper's return value decides whether
 * that section is shown. Because rows are recycled, each bind resets every visibility and listener
 * an earlier bind may have changed.
 */
package com.brivador.android.rtb.modules.schedule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomField;
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldException;
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItem;
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItemException;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeAssignment;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.rtb.modules.users.UserIconView;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleEventDetailsListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until a non-null event is set, and then always a list of exactly one event, so the
     * adapter shows zero or one row.
     */
    private ArrayList<BrivaDorScheduleEvent> scheduleList;
    private BrivaDorDataHelper dataHelper;
    private DateTimeHelper dateTimeHelper;
    /**
     * Receives every click from the row; the adapter changes no event data itself.
     */
    private ScheduleEventDetailAdapterOnClick delegate;
    /**
     * Switches getView between the display layout and the edit layout; read on every bind.
     */
    private boolean isEditing;
    /**
     * Only matters in edit mode: false collapses the custom fields behind a single "more" entry,
     * true lists every custom field of the jobcode.
     */
    private boolean isShowingCustomFieldsInEditMode;

    public ScheduleEventDetailsListAdapter(Context context, ScheduleEventDetailAdapterOnClick delegate) {
        this.scheduleList = null;
        this.isEditing = false;
        this.isShowingCustomFieldsInEditMode = false;
        this.context = context;
        this.dataHelper = new BrivaDorDataHelper(this.context);
        this.dateTimeHelper = DateTimeHelper.getInstance();
        this.delegate = delegate;
    }

    /**
     * Replaces any earlier event with a fresh one-element list. A null event leaves the earlier
     * list in place rather than clearing it.
     */
    public void setSchedulingEvent(BrivaDorScheduleEvent scheduleEvent) {
        if (scheduleEvent != null) {
            this.scheduleList = new ArrayList<>();
            this.scheduleList.add(scheduleEvent);
        }
    }

    @Override
    public int getCount() {
        return this.scheduleList != null ? this.scheduleList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // The position is not checked, so with the one-element list only position 0 is valid.
        return this.scheduleList != null ? this.scheduleList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, since the list never holds more than one event.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Standard holder pattern: the first bind inflates the layout and caches every lookup in
        // the view's tag, and later binds on a recycled view reuse that holder.
        ScheduleViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(this.context, R.layout.schedule_event_detail_list_item, null);
            viewHolder = new ScheduleViewHolder();
            viewHolder.viewLayout = (LinearLayout) view.findViewById(R.id.scheduleEventDetailViewLayout);
            viewHolder.isDraftBadge = (TextView) view.findViewById(R.id.scheduleEventDetailIsDraftBadge);
            viewHolder.title = (TextView) view.findViewById(R.id.scheduleEventDetailViewTitle);
            viewHolder.shiftTime = (TextView) view.findViewById(R.id.scheduleEventDetailViewShiftTime);
            viewHolder.scheduleDate = (TextView) view.findViewById(R.id.scheduleEventDetailViewShiftDate);
            viewHolder.jobcodePath = (TextView) view.findViewById(R.id.scheduleEventDetailViewJobcodePath);
            viewHolder.jobcodeIcon = view.findViewById(R.id.scheduleEventDetailViewJobcodeIcon);
            viewHolder.jobcodeClearButton = (ImageView) view.findViewById(R.id.scheduleEventDetailViewJobcodeClearButtonIcon);
            viewHolder.notesIcon = view.findViewById(R.id.scheduleEventDetailViewNotesIcon);
            viewHolder.notes = (TextView) view.findViewById(R.id.scheduleEventDetailViewNotes);
            viewHolder.customFieldsIcon = view.findViewById(R.id.scheduleEventDetailViewCustomFieldsIcon);
            viewHolder.customFieldsLayout = (LinearLayout) view.findViewById(R.id.scheduleEventDetailViewCustomFieldsLayout);
            viewHolder.customFieldsContentLayout = (LinearLayout) view.findViewById(R.id.scheduleEventDetailViewCustomFieldsContentLayout);
            viewHolder.locationIcon = view.findViewById(R.id.scheduleEventDetailViewLocationIcon);
            viewHolder.location = (TextView) view.findViewById(R.id.scheduleEventDetailViewLocation);
            viewHolder.employeeLayout = (LinearLayout) view.findViewById(R.id.scheduleEventDetailViewEmployeeLayout);
            viewHolder.employeeCaption = (TextView) view.findViewById(R.id.scheduleEventDetailViewEmployeeCaption);
            viewHolder.employeeContentLayout = (LinearLayout) view.findViewById(R.id.scheduleEventDetailViewEmployeeContentLayout);
            viewHolder.colorIndicator = view.findViewById(R.id.scheduleEventDetailViewColor);
            viewHolder.colorName = (TextView) view.findViewById(R.id.scheduleEventDetailViewColorCaption);
            viewHolder.allDaySwitch = (SwitchCompat) view.findViewById(R.id.scheduleEventDetailAllDaySwitch);
            viewHolder.editStartTime = (TextView) view.findViewById(R.id.scheduleEventDetailViewEditStartTime);
            viewHolder.editEndTime = (TextView) view.findViewById(R.id.scheduleEventDetailViewEditEndTime);
            viewHolder.editDate = (TextView) view.findViewById(R.id.scheduleEventDetailViewEditDate);
            viewHolder.dividerTitleDate = view.findViewById(R.id.scheduleEventDetailViewDividerTitleDate);
            viewHolder.dividerDateJobcode = view.findViewById(R.id.scheduleEventDetailViewDividerDateJobcode);
            viewHolder.dividerJobcodeEmployees = view.findViewById(R.id.scheduleEventDetailViewDividerJobcodeEmployees);
            viewHolder.dividerEmployeesLocation = view.findViewById(R.id.scheduleEventDetailViewDividerEmployeesLocation);
            viewHolder.dividerLocationColor = view.findViewById(R.id.scheduleEventDetailViewDividerLocationColor);
            viewHolder.dividerColorNotes = view.findViewById(R.id.scheduleEventDetailViewDividerColorNotes);
            viewHolder.dividerNotesCustomFields = view.findViewById(R.id.scheduleEventDetailViewDividerNotesCustomFields);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ScheduleViewHolder) view.getTag();
        }

        BrivaDorScheduleEvent scheduleItem = (BrivaDorScheduleEvent) getItem(position);
        // A 12-hour setting gives times like "9:05AM"; any other value uses 24-hour "09:05".
        String localizedTimeFormat = SettingService.INSTANCE.getTimeFormat() == 12 ? "h:mma" : "HH:mm";
        Boolean isDraft = scheduleItem.getDraft();
        int jobcodeId = scheduleItem.getJobcodeId();
        viewHolder.isDraftBadge.setVisibility(isDraft ? View.VISIBLE : View.GONE);
        // Hidden on every bind; only the edit branch shows it again, and only for a jobcode above
        // 0.
        viewHolder.jobcodeClearButton.setVisibility(View.GONE);

        if (scheduleItem.getTitle().isEmpty()) {
            viewHolder.title.setText(this.context.getResources().getString(R.string.activity_schedule_no_title));
        } else {
            viewHolder.title.setText(scheduleItem.getTitle());
        }

        // Three cases: a jobcode of 0 for a user with no jobcode assignments shows the shift-total
        // text. A jobcode of 0 for a user with assignments yields "", which later hides the row or
        // shows an add prompt. Any non-zero jobcode shows its full path.
        String jobcodeValue = this.context.getResources().getString(R.string.shift_total);
        if (jobcodeId == 0 && BrivaDorJobcodeAssignment.hasJobcodesAssigned(UserService.getLoggedInUserId())) {
            jobcodeValue = "";
        } else if (jobcodeId != 0) {
            jobcodeValue = JobcodeService.INSTANCE.getFullPath(jobcodeId, true);
        }

        viewHolder.viewLayout.setVisibility(View.VISIBLE);
        Boolean isAllDay = scheduleItem.getAllDay();
        // Edit mode uses abbreviated weekday and month names to fit beside the switch and time
        // fields, while display mode spells them out.
        String shiftDateString = this.dateTimeHelper.getLocalizedDateString(scheduleItem.getStart(), this.isEditing ? "E, MMM d, yyyy" : "EEEE, MMMM d, yyyy");
        String shiftNotes = scheduleItem.getNotes();
        String shiftLocation = scheduleItem.getLocation();

        // Display mode. A section with an empty value loses its text, icon and following divider
        // (GONE), while filled sections keep the divider INVISIBLE so the spacing stays but no
        // line is drawn.
        if (!this.isEditing) {
            viewHolder.dividerDateJobcode.setVisibility(View.GONE);
            viewHolder.dividerTitleDate.setVisibility(View.INVISIBLE);
            viewHolder.dividerColorNotes.setVisibility(View.INVISIBLE);
            viewHolder.dividerLocationColor.setVisibility(View.INVISIBLE);
            viewHolder.scheduleDate.setText(shiftDateString);
            viewHolder.allDaySwitch.setVisibility(View.GONE);
            viewHolder.editDate.setVisibility(View.GONE);
            viewHolder.editStartTime.setVisibility(View.GONE);
            viewHolder.editEndTime.setVisibility(View.GONE);
            viewHolder.shiftTime.setVisibility(View.VISIBLE);

            // An all-day event shows the all-day text in place of a time range and duration.
            if (isAllDay) {
                viewHolder.shiftTime.setText(this.context.getResources().getString(R.string.activity_schedule_all_day));
            } else {
                // Builds "start–end" from the two times, then the formatted_duration resource
                // combines that range with the duration text from UIHelper.
                String shiftTimeString = this.dateTimeHelper.getLocalizedDateString(scheduleItem.getStart(), localizedTimeFormat);
                shiftTimeString += this.context.getResources().getString(R.string.en_dash_string);
                shiftTimeString += this.dateTimeHelper.getLocalizedDateString(scheduleItem.getEnd(), localizedTimeFormat);
                shiftTimeString = String.format(this.context.getString(R.string.formatted_duration), shiftTimeString, UIHelper.getDurationValueString(this.context, scheduleItem.getStart(), scheduleItem.getEnd()));
                viewHolder.shiftTime.setText(shiftTimeString);
            }

            viewHolder.location.setText(shiftLocation);
            viewHolder.notes.setText(shiftNotes);
            viewHolder.jobcodePath.setText(jobcodeValue);
            viewHolder.location.setVisibility(shiftLocation.isEmpty() ? View.GONE : View.VISIBLE);
            viewHolder.locationIcon.setVisibility(shiftLocation.isEmpty() ? View.GONE : View.VISIBLE);
            viewHolder.dividerEmployeesLocation.setVisibility(shiftLocation.isEmpty() ? View.GONE : View.INVISIBLE);
            viewHolder.notes.setVisibility(shiftNotes.isEmpty() ? View.GONE : View.VISIBLE);
            viewHolder.notesIcon.setVisibility(shiftNotes.isEmpty() ? View.GONE : View.VISIBLE);
            viewHolder.dividerNotesCustomFields.setVisibility(shiftNotes.isEmpty() ? View.GONE : View.INVISIBLE);
            viewHolder.jobcodePath.setVisibility(jobcodeValue.isEmpty() ? View.GONE : View.VISIBLE);
            viewHolder.jobcodeIcon.setVisibility(jobcodeValue.isEmpty() ? View.GONE : View.VISIBLE);
            viewHolder.dividerJobcodeEmployees.setVisibility(jobcodeValue.isEmpty() ? View.GONE : View.INVISIBLE);
            // Edit click handlers from an earlier edit-mode bind are removed.
            ((LinearLayout) viewHolder.title.getParent()).setOnClickListener(null);
            ((LinearLayout) viewHolder.notes.getParent()).setOnClickListener(null);
            ((LinearLayout) viewHolder.jobcodePath.getParent()).setOnClickListener(null);
            viewHolder.employeeLayout.setOnClickListener(null);
            ((LinearLayout) viewHolder.colorName.getParent()).setOnClickListener(null);
        } else {
            // Edit mode: every divider is drawn, and the single time line is replaced by the date
            // field, the all-day switch and separate start and end fields.
            viewHolder.dividerTitleDate.setVisibility(View.VISIBLE);
            viewHolder.dividerDateJobcode.setVisibility(View.VISIBLE);
            viewHolder.dividerColorNotes.setVisibility(View.VISIBLE);
            viewHolder.dividerEmployeesLocation.setVisibility(View.VISIBLE);
            viewHolder.dividerLocationColor.setVisibility(View.VISIBLE);
            viewHolder.dividerJobcodeEmployees.setVisibility(View.VISIBLE);
            viewHolder.dividerNotesCustomFields.setVisibility(View.VISIBLE);
            // In edit mode this view carries the all-day caption, and the date itself moves to
            // editDate.
            viewHolder.scheduleDate.setText(this.context.getResources().getString(R.string.activity_schedule_all_day));
            viewHolder.shiftTime.setVisibility(View.GONE);
            viewHolder.editDate.setVisibility(View.VISIBLE);
            viewHolder.editDate.setText(shiftDateString);
            viewHolder.allDaySwitch.setVisibility(View.VISIBLE);
            // The listener from an earlier bind is detached before the checked state is set, so
            // restoring the stored value doesn't call the delegate.
            viewHolder.allDaySwitch.setOnCheckedChangeListener(null);
            viewHolder.allDaySwitch.setChecked(isAllDay);
            // Start and end fields are hidden for an all-day event, so only the date can be
            // edited.
            viewHolder.editStartTime.setVisibility(isAllDay ? View.GONE : View.VISIBLE);
            viewHolder.editEndTime.setVisibility(isAllDay ? View.GONE : View.VISIBLE);
            viewHolder.editStartTime.setText(this.dateTimeHelper.getLocalizedDateString(scheduleItem.getStart(), localizedTimeFormat));
            viewHolder.editEndTime.setText(this.dateTimeHelper.getLocalizedDateString(scheduleItem.getEnd(), localizedTimeFormat));
            // Empty location, notes and jobcode get prompt texts so each row still has something
            // to tap; the jobcode prompt inserts the configured jobcode label.
            viewHolder.location.setText(shiftLocation.isEmpty() ? this.context.getResources().getString(R.string.add_location) : shiftLocation);
            viewHolder.notes.setText(shiftNotes.isEmpty() ? this.context.getResources().getString(R.string.activity_schedule_add_note) : shiftNotes);
            viewHolder.jobcodePath.setText(jobcodeValue.isEmpty() ? String.format(this.context.getString(R.string.add_jobcode), JobcodeService.INSTANCE.getJobcodeLabel(true)) : jobcodeValue);

            ((LinearLayout) viewHolder.title.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.scheduleEventDetailsEditTitleClickHandler(v);
                }
            });

            // The date, start and end listeners are never removed in display mode, but those views
            // are GONE there and so receive no taps.
            viewHolder.editDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.scheduleEventDetailsEditDateClickHandler(v);
                }
            });
            viewHolder.editStartTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.scheduleEventDetailsEditStartTimeClickHandler(v);
                }
            });

            viewHolder.editEndTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.scheduleEventDetailsEditEndTimeClickHandler(v);
                }
            });

            ((LinearLayout) viewHolder.notes.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.scheduleEventDetailsEditNotesClickHandler(v);
                }
            });

            ((LinearLayout) viewHolder.jobcodePath.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.scheduleEventDetailsEditJobcodeClickHandler(v);
                }
            });

            viewHolder.employeeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.scheduleEventDetailsEditEmployeeClickHandler(v);
                }
            });

            ((LinearLayout) viewHolder.colorName.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.scheduleEventDetailsEditColorClickHandler(v);
                }
            });

            // Attached only after setChecked above, so only a user toggle reaches the delegate.
            // The switch itself is passed, and the delegate reads its new state from it.
            viewHolder.allDaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    delegate.scheduleEventDetailsSwitchAlldayClickHandler(viewHolder.allDaySwitch);
                }
            });

            // The clear button's listener stays on a recycled row, but the button is hidden at the
            // start of each bind unless this check passes again.
            if (jobcodeId > 0 ) {
                viewHolder.jobcodeClearButton.setVisibility(View.VISIBLE);
                viewHolder.jobcodeClearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delegate.scheduleEventDetailsJobcodeClearClickHandler(v);
                    }
                });
            }
        }

        ((LinearLayout) viewHolder.location.getParent()).setOnClickListener(new View.OnClickListener() {
            // The location row forwards taps in both modes, unlike the other rows, whose edit
            // listeners are removed in display mode.
            @Override
            public void onClick(View v) {
                delegate.scheduleEventDetailsLocationClickHandler(v);
            }
        });

        // Stored custom-field values of the event, used below as the previous values of the
        // jobcode's timecard fields.
        HashMap<Integer, String> customFieldItems = scheduleItem.getLocalCustomFieldsFromBrivaDorIds();
        ((GradientDrawable) viewHolder.colorIndicator.getBackground()).setColor(Color.parseColor(scheduleItem.getColor()));
        viewHolder.colorName.setText(BrivaDorScheduleEvent.getScheduleEventColorName(scheduleItem.getColor()));

        configureEmployeeDisplay(viewHolder.employeeContentLayout, viewHolder.employeeCaption, scheduleItem);

        boolean hasCustomFields = configureCustomFieldsDisplay(customFieldItems, viewHolder.customFieldsContentLayout, viewHolder.customFieldsIcon, scheduleItem);
        // The helper's result alone decides whether the whole custom-fields block is visible.
        viewHolder.customFieldsLayout.setVisibility(hasCustomFields ? View.VISIBLE : View.GONE);

        return view;
    }

    /**
     * Fills the employee section from the event's comma-separated user ids: one row per active
     * user in display mode, one caption of names in edit mode.
     */
    private void configureEmployeeDisplay(LinearLayout employeeNamesLayout, TextView employeeCaption, BrivaDorScheduleEvent scheduleItem) {
        // Rows from an earlier bind of a recycled view are removed first, or names would pile up.
        employeeNamesLayout.removeAllViews();
        String assignedUserIds = scheduleItem.getAssignedUserIds();
        String[] employeeUserIdsString;

        // For example, "12,7" splits into ["12", "7"]; an empty string gives no ids.
        if (assignedUserIds.length() > 0) {
            employeeUserIdsString = TextUtils.split(assignedUserIds, ",");
        } else {
            employeeUserIdsString = new String[0];
        }

        int employeeCount = 0;

        if (!this.isEditing) {
            // Visibility follows whether the id string is non-empty, not how many rows end up
            // added below.
            employeeNamesLayout.setVisibility(assignedUserIds.length() > 0 ? View.VISIBLE : View.GONE);

            for (String userIdString : employeeUserIdsString) {
                // Each id must be a decimal integer; Integer.parseInt throws on anything else.
                int userId = Integer.parseInt(userIdString);
                View employeeView = View.inflate(this.context, R.layout.employee_display_item, null);

                UserIconView userIconView = (UserIconView) employeeView.findViewById(R.id.scheduleEventProfileImage);
                TextView employeeName = (TextView) employeeView.findViewById(R.id.scheduleEventDetailViewEmployee);

                DbUser user = TimeDatabase.Companion.getUserDao().findById(userId);
                // Ids with no stored user or an inactive user are skipped and not counted in the
                // caption.
                if (user != null && user.getActive()) {
                    userIconView.setUser(user, false);
                    employeeCount++;
                    employeeName.setText(user.getFullName());
                    employeeNamesLayout.addView(employeeView);
                }
            }

            // The caption follows the counted users: 0 gives the unassigned text, 1 the
            // single-member text, and 3 gives "3" followed by the plural resource.
            if (employeeCount == 0) {
                employeeCaption.setText(this.context.getResources().getString(R.string.activity_schedule_unassigned));
            } else if (employeeCount == 1) {
                employeeCaption.setText(this.context.getResources().getString(R.string.schedule_one_team_member));
            } else {
                employeeCaption.setText(employeeCount + this.context.getResources().getString(R.string.schedule_team_members));
            }
        } else {
            // Edit mode shows no rows; the caption holds the names from UserService, or the
            // unassigned text when that comes back empty.
            employeeNamesLayout.setVisibility(View.GONE);
            String namesString = UserService.INSTANCE.getNamesForUsers(employeeUserIdsString, true);

            if (namesString.isEmpty()) {
                employeeCaption.setText(this.context.getResources().getString(R.string.activity_schedule_unassigned));
            } else {
                employeeCaption.setText(namesString);
            }
        }
    }

    /**
     * Rebuilds the custom-field rows for the event's jobcode and returns whether the caller should
     * show the section. Display mode lists only fields with a stored value. Expanded edit mode
     * lists all fields, and collapsed edit mode lists none and adds a "more" entry instead.
     */
    private boolean configureCustomFieldsDisplay(HashMap<Integer, String> customFieldItems, LinearLayout customFieldsLayout, View customFieldsIcon, BrivaDorScheduleEvent scheduleItem) {
        // Clears rows and the "more" listener from an earlier bind of a recycled view.
        customFieldsLayout.removeAllViews();
        customFieldsLayout.setOnClickListener(null);
        customFieldsIcon.setVisibility(View.VISIBLE);

        // all custom fields of the jobcode, shown or not
        int numberOfCustomFields = 0;
        // custom fields actually added to the layout
        int numberOfDisplayedCustomFields = 0;
        int jobcode = scheduleItem.getJobcodeId();

        // A negative jobcode is logged and the section hidden; 0 still goes through the field
        // lookup below.
        if (jobcode < 0) {
            TLog.error("ScheduleEventDetailsListAdapter - configureCustomFieldsDisplay - Jobcode should not be less than 0!");
            return false;
        }

        try {
            // Only entries of type "customfield" are handled; their "id" and "previousValue" give
            // the field id and the stored value.
            for (JSONObject field : this.dataHelper.getTimecardFields(jobcode, customFieldItems)) {
                if (field.getString("type").equals("customfield")) {
                    numberOfCustomFields += 1;
                    String brivadorCustomFieldId = field.getString("id");
                    String customFieldItemValue = field.getString("previousValue");

                    // Display mode skips fields with no stored value. Collapsed edit mode adds
                    // nothing here, but still counts each field for the "more" entry below.
                    if ((this.isEditing && this.isShowingCustomFieldsInEditMode) || (!this.isEditing && !customFieldItemValue.isEmpty())) {
                        try {
                            // If this field can't be loaded, the exception is caught below, only
                            // this field is skipped, and the loop goes on.
                            BrivaDorCustomField brivaDorCustomField = new BrivaDorCustomField(this.context, Integer.valueOf(brivadorCustomFieldId));
                            View customFieldLayout = View.inflate(this.context, R.layout.custom_field_display_item, null);
                            TextView name = (TextView) customFieldLayout.findViewById(R.id.scheduleEventDetailViewCustomFieldName);
                            name.setText(String.format(this.context.getString(R.string.string_colon_placeholder), brivaDorCustomField.getName()));
                            TextView value = (TextView) customFieldLayout.findViewById(R.id.scheduleEventDetailViewCustomFieldValue);

                            String outputValue;

                            // A managed-list value is a list item id, which must parse as an
                            // integer; it is resolved to the item's name, and a failed lookup is
                            // logged and treated as empty. A free-form value is shown as stored,
                            // and any other type as empty.
                            if (brivaDorCustomField.getType().equals("managed-list")) {
                                if (!customFieldItemValue.isEmpty()) {
                                    try {
                                        BrivaDorCustomFieldItem brivaDorCustomFieldItem = new BrivaDorCustomFieldItem(this.context, Integer.valueOf(Integer.parseInt(customFieldItemValue)));
                                        outputValue = brivaDorCustomFieldItem.getName();
                                    } catch (BrivaDorCustomFieldItemException brivadorCustomFieldItemException) {
                                        TLog.error("Error accessing BrivaDorCustomFieldItem with local id (" + Integer.parseInt(customFieldItemValue) + ") - stackTrace: \n" + Log.getStackTraceString(brivadorCustomFieldItemException));
                                        outputValue = "";
                                    }
                                } else {
                                    outputValue = "";
                                }
                            } else if (brivaDorCustomField.getType().equals("free-form")) {
                                outputValue = customFieldItemValue;
                            } else {
                                outputValue = "";
                            }

                            ImageView clearButton = (ImageView) customFieldLayout.findViewById(R.id.scheduleEventDetailViewCustomFieldClearButtonIcon);
                            // A clear button appears only in edit mode and only when there is a
                            // resolved value to clear.
                            clearButton.setVisibility(this.isEditing && !outputValue.isEmpty() ? View.VISIBLE : View.GONE);

                            if (this.isEditing && !outputValue.isEmpty()) {
                                // The field id in the tag lets the delegate tell which field's
                                // clear button was tapped.
                                clearButton.setTag(brivadorCustomFieldId);
                                clearButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ScheduleEventDetailsListAdapter.this.delegate.scheduleEventDetailsCustomFieldClearClickHandler(v);
                                    }
                                });
                            }

                            // An empty resolved value shows the hint text instead. The clear
                            // button was already decided above from the real value, so the hint
                            // never makes it visible.
                            if (outputValue.isEmpty()) {
                                outputValue = this.context.getResources().getString(R.string.activity_schedule_customfields_hint);
                            }

                            value.setText(outputValue);
                            // The value view carries the same field id tag and forwards taps in
                            // both modes.
                            value.setTag(brivadorCustomFieldId);

                            value.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    delegate.scheduleEventDetailsCustomFieldItemClickHandler(v);
                                }
                            });

                            numberOfDisplayedCustomFields += 1;
                            customFieldsLayout.addView(customFieldLayout);
                        } catch (BrivaDorCustomFieldException brivadorCustomFieldException) {
                            TLog.error("Error accessing BrivaDorCustomField with local id (" + brivadorCustomFieldId + ") - stackTrace: \n" + Log.getStackTraceString(brivadorCustomFieldException));
                        }
                    }
                }
            }

            // Collapsed edit mode with at least one custom field: the icon goes INVISIBLE to keep
            // the alignment, and a "more" text is appended with a 16 px bottom margin. Tapping
            // anywhere on the layout goes to the delegate.
            if (this.isEditing && !this.isShowingCustomFieldsInEditMode && numberOfCustomFields > 0) {
                customFieldsIcon.setVisibility(View.INVISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView showMoreCustomFieldsButton = new TextView(this.context);
                showMoreCustomFieldsButton.setText(this.context.getResources().getString(R.string.activity_schedule_customfields_more));
                // The dimension is read in pixels, so the text size is set in pixels to avoid
                // scaling it twice.
                showMoreCustomFieldsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimensionPixelSize(R.dimen.text_size_body));
                params.setMargins(0, 0, 0, 16);
                customFieldsLayout.addView(showMoreCustomFieldsButton, params);

                customFieldsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delegate.scheduleEventDetailsCustomFieldsMoreClickHandler(v);
                    }
                });

                // Returns true although the loop added no field rows in this mode, since the
                // "more" entry alone makes the section worth showing.
                return true;
            }
        } catch (JSONException jsonException) {
            // A malformed field aborts the whole section; rows added before it stay in the layout,
            // but the caller hides the layout because of the false result.
            TLog.error("SchedulEventDetailsListAdapter - configureCustomFieldsDisplay - stackTrace: \n" + Log.getStackTraceString(jsonException));
            return false;
        }

        // For example, in display mode with three fields of which one has a value, one row is
        // added and the result is true. With all three empty it is false and the section is
        // hidden.
        return numberOfDisplayedCustomFields > 0;
    }

    /**
     * Takes effect at the next getView; the adapter doesn't trigger a redraw itself.
     */
    public void setIsEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    /**
     * Read only while editing; like setIsEditing, it shows only after the next bind.
     */
    public void setShowCustomFields(boolean show) {
        this.isShowingCustomFieldsInEditMode = show;
    }

    /**
     * Caches the row's view lookups in the row's tag; every divider here sits between two sections
     * and follows the visibility rules in getView.
     */
    static class ScheduleViewHolder {
        public LinearLayout viewLayout;
        public TextView isDraftBadge;
        public TextView title;
        public TextView scheduleDate;
        public TextView shiftTime;
        public TextView jobcodePath;
        public View jobcodeIcon;
        public ImageView jobcodeClearButton;
        public TextView notes;
        public View notesIcon;
        public View customFieldsIcon;
        public LinearLayout customFieldsLayout;
        public LinearLayout customFieldsContentLayout;
        public View locationIcon;
        public TextView location;
        public View colorIndicator;
        public LinearLayout employeeLayout;
        public TextView employeeCaption;
        public LinearLayout employeeContentLayout;
        public TextView colorName;
        public SwitchCompat allDaySwitch;
        public TextView editStartTime;
        public TextView editEndTime;
        public TextView editDate;
        public View dividerTitleDate;
        public View dividerDateJobcode;
        public View dividerJobcodeEmployees;
        public View dividerEmployeesLocation;
        public View dividerLocationColor;
        public View dividerColorNotes;
        public View dividerNotesCustomFields;
    }
}
