/*
 * Feeds schedule events to an Android list view, reusing one row layout that holds a date section
 * header, a compact preview block and a fuller detail block, and choosing which of them show.
 * Preview mode caps the row count at four and draws a single empty-state row when there are no
 * events. Full mode adds day headers by comparing each event's start day with the previous row's,
 * styles rows by event color and draft state, and in full-schedule view shows an assignee avatar
 * and a count of the other active assignees. Clock-in taps go to the delegate, and the event's
 * local id rides on the clicked view's tag. The list is held by reference, and the setter swaps it
 * without notifying the list view.
 */
package com.brivador.android.rtb.modules.schedule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeAssignment;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.rtb.modules.users.UserIconView;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduleListAdapter extends BaseAdapter {

    /**
     * Used for inflation, resource strings and colors, and theme attribute lookups.
     */
    private Context context;
    /**
     * Receives clock-in clicks from both the preview card button and the full-view text button.
     */
    private ScheduleListAdapterOnClick delegate;
    /**
     * Held by reference, not copied. Its order matters because each row's section header is
     * decided by comparing it with the row before.
     */
    private List<BrivaDorScheduleEvent> scheduleList;
    /**
     * Shared singleton used for all date formatting and parsing.
     */
    private DateTimeHelper dateTimeHelper;
    /**
     * Selects compact preview rows and the four-row cap in getCount.
     */
    private boolean isPreview;
    /**
     * Read only when not in preview mode. It switches the full row from the clock-in button to
     * assignee avatar, count and clocked-in indicator.
     */
    private boolean isFullScheduleView;
    /**
     * Positions start at 0, so -1 matches no row. It is set from outside and applied the next time
     * the matching row is bound.
     */
    public int highlightedRowPosition = -1;

    public ScheduleListAdapter(Context context, ScheduleListAdapterOnClick delegate, List<BrivaDorScheduleEvent> scheduleEvents, boolean isPreview, boolean isFullScheduleView) {
        this.context = context;
        this.delegate = delegate;
        this.scheduleList = scheduleEvents;
        this.dateTimeHelper = DateTimeHelper.getInstance();
        this.isPreview = isPreview;
        this.isFullScheduleView = isFullScheduleView;
    }

    @Override
    public int getCount() {
        // In preview mode the count is min(size, 4), except that an empty list gives 1 so the
        // empty-state row can be drawn. For example, 2 events give 2 and 7 events give 4. Other
        // modes return the full size.
        if(this.isPreview) {
            if (this.scheduleList.size() == 0) {
                return 1;
            } else {
                if (this.scheduleList.size() < 4) {
                    return this.scheduleList.size();
                } else {
                    return 4;
                }
            }
        } else {
            return this.scheduleList.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a slot rather than a particular event.
        return position;
    }

    @Override
    public Object getItem(int position) {
        // An empty list yields null. The empty preview row returns before getItem is called, so
        // this null is not dereferenced there.
        if(this.scheduleList.size() == 0) {
            return null;
        }

        return this.scheduleList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ScheduleViewHolder mainViewHolder;

        // On first use, every child view is looked up once and cached in a holder stored as the
        // row's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.schedule_list_item, parent, false);

            mainViewHolder = new ScheduleViewHolder();
            
            // Section header
            mainViewHolder.sectionHeaderLayout = (LinearLayout) convertView.findViewById(R.id.scheduleListSectionHeaderLayout);
            mainViewHolder.sectionHeaderDate = (TextView) convertView.findViewById(R.id.scheduleListSectionHeaderDate);
            
            // Preview mode
            mainViewHolder.previewLayout = (LinearLayout) convertView.findViewById(R.id.scheduleListPreviewLayout);
            mainViewHolder.previewColorIndicator = (CardView) convertView.findViewById(R.id.scheduleListPreviewColorIndicator);
            mainViewHolder.previewShiftTime = (TextView) convertView.findViewById(R.id.scheduleListPreviewShiftTime);
            mainViewHolder.previewJobcodePath = (TextView) convertView.findViewById(R.id.scheduleListPreviewJobcodePath);
            mainViewHolder.previewEmptyStateText = (TextView) convertView.findViewById(R.id.scheduleListPreviewEmptyStateText);
            mainViewHolder.previewClockInButton = (CardView) convertView.findViewById(R.id.schedulePreviewClockIn);

            // Full mode
            mainViewHolder.fullViewLayout = (LinearLayout) convertView.findViewById(R.id.scheduleListFullViewLayout);
            mainViewHolder.fullViewTextContentLayout = convertView.findViewById(R.id.scheduleListTextContentLayout);
            mainViewHolder.fullViewTextClockInButtonLayout = convertView.findViewById(R.id.scheduleListFullViewClockInButtonLayout);
            mainViewHolder.fullViewFullScheduleClockedInIndicator = convertView.findViewById(R.id.scheduleListFullViewFullScheduleClockedInIndicator);
            mainViewHolder.fullViewShiftTime = (TextView) convertView.findViewById(R.id.scheduleListFullViewShiftTime);
            mainViewHolder.fullViewScheduleTitle = (TextView) convertView.findViewById(R.id.scheduleListFullViewScheduleTitle);
            mainViewHolder.fullViewClockInButton = (TextView) convertView.findViewById(R.id.scheduleListFullViewClockInButton);
            mainViewHolder.fullViewUserProfileImageView = (UserIconView) convertView.findViewById(R.id.scheduleListFullViewUserProfileImageView);
            mainViewHolder.fullViewUserCountView =  (TextView) convertView.findViewById(R.id.scheduleListFullViewUserCountView);
            convertView.setTag(mainViewHolder);
        } else {
            // A recycled row may carry visibility, colors and weights from another event, so each
            // branch below resets every view it depends on.
            mainViewHolder = (ScheduleViewHolder) convertView.getTag();
        }

        // Only position 0 reaches this branch, because getCount returned 1 for an empty preview
        // list.
        if(this.isPreview && this.scheduleList.size() == 0) {
            mainViewHolder.sectionHeaderLayout.setVisibility(View.GONE);
            mainViewHolder.fullViewLayout.setVisibility(View.GONE);
            mainViewHolder.previewLayout.setVisibility(View.VISIBLE);
            mainViewHolder.previewColorIndicator.setVisibility(View.GONE);
            mainViewHolder.previewEmptyStateText.setVisibility(View.VISIBLE);
            mainViewHolder.previewClockInButton.setVisibility(View.GONE);
            return convertView;
        }

        BrivaDorScheduleEvent scheduleEvent = (BrivaDorScheduleEvent)this.getItem(position);

        String simpleTime24hr = "HH:mm";
        String simpleTime12hr = "h:mma";
        String simpleTime = simpleTime12hr;
        // A setting of 12 uses "h:mma", which after lowercasing shows like "9:00am". Any other
        // value uses "HH:mm", like "09:00".
        if(SettingService.INSTANCE.getTimeFormat() == 12){
            simpleTime = simpleTime12hr;
        }else{
            simpleTime = simpleTime24hr;
        }
        // The path defaults to the shift-total string. A jobcode id of 0 clears it when the
        // logged-in user has jobcodes assigned. A positive id replaces it with the jobcode's full
        // path. Any other case keeps the default.
        String path = context.getResources().getString(R.string.shift_total);
        if (scheduleEvent.getJobcodeId() == 0 && BrivaDorJobcodeAssignment.hasJobcodesAssigned(UserService.getLoggedInUserId())) {
            path = "";
        } else if (scheduleEvent.getJobcodeId() > 0) {
            path = JobcodeService.INSTANCE.getFullPath(scheduleEvent.getJobcodeId(), true);
            mainViewHolder.previewJobcodePath.setVisibility(View.VISIBLE);
        }

        if(this.isPreview) {
            mainViewHolder.sectionHeaderLayout.setVisibility(View.GONE);
            mainViewHolder.fullViewLayout.setVisibility(View.GONE);
            mainViewHolder.previewLayout.setVisibility(View.VISIBLE);
            mainViewHolder.previewEmptyStateText.setVisibility(View.GONE);
            mainViewHolder.previewColorIndicator.setVisibility(View.VISIBLE);
            mainViewHolder.previewClockInButton.setVisibility(View.GONE);

            // All-day events show a fixed label. Other events show start, the en-dash resource and
            // end, lowercased with the US locale so the AM/PM marker prints as am/pm.
            String start = scheduleEvent.getAllDay() ? context.getResources().getString(R.string.activity_schedule_all_day) : dateTimeHelper.stringFromDate(scheduleEvent.getStart(), simpleTime).toLowerCase(Locale.US) + context.getResources().getString(R.string.en_dash_string) + dateTimeHelper.stringFromDate(scheduleEvent.getEnd(), simpleTime).toLowerCase(Locale.US);
            mainViewHolder.previewShiftTime.setText(start);
            // In preview, a non-empty title replaces the path, and the path row is hidden only
            // when the resulting text is empty.
            if (!scheduleEvent.getTitle().isEmpty()) {
                path = scheduleEvent.getTitle();
            }
            if (path.isEmpty()) {
                mainViewHolder.previewJobcodePath.setVisibility(View.GONE);
            } else {
                mainViewHolder.previewJobcodePath.setVisibility(View.VISIBLE);
            }
            mainViewHolder.previewJobcodePath.setText(path);
            // The event color must be a string Color.parseColor accepts, such as "#RRGGBB", or it
            // throws IllegalArgumentException. The same holds for every parseColor call below.
            mainViewHolder.previewColorIndicator.setCardBackgroundColor(android.graphics.Color.parseColor(scheduleEvent.getColor()));

            // The button is shown and tagged with the event's local id only when the event allows
            // clock-in. The tag carries that id to the delegate through the clicked view.
            boolean isEventClockInButtonVisible = scheduleEvent.isEventClockInButtonVisible(true);
            mainViewHolder.previewClockInButton.setVisibility(isEventClockInButtonVisible ? View.VISIBLE : View.GONE);
            if (isEventClockInButtonVisible) {
                mainViewHolder.previewClockInButton.setTag(scheduleEvent.getLocalId());
            }
            // A new listener is set on each bind, replacing the one left by the previous event in
            // this recycled row.
            mainViewHolder.previewClockInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.scheduleListClockInButtonClickHandler(v);
                }
            });
        } else {
            // getDraft must be non-null, since the value is unboxed in the conditions below.
            Boolean draft = scheduleEvent.getDraft();

            mainViewHolder.sectionHeaderLayout.setVisibility(View.VISIBLE);
            mainViewHolder.fullViewLayout.setVisibility(View.VISIBLE);
            mainViewHolder.previewLayout.setVisibility(View.GONE);

            createSectionHeaders(scheduleEvent, position, mainViewHolder.sectionHeaderLayout, mainViewHolder.sectionHeaderDate);

            String start;
            if (scheduleEvent.getAllDay()) {
                start = context.getResources().getString(R.string.activity_schedule_all_day);
            } else {
                String startEnd = dateTimeHelper.stringFromDate(scheduleEvent.getStart(), simpleTime).toLowerCase(Locale.US) + context.getResources().getString(R.string.en_dash_string) + dateTimeHelper.stringFromDate(scheduleEvent.getEnd(), simpleTime).toLowerCase(Locale.US);
                // Timed events append the duration after two spaces, for example "9:00am–5:00pm"
                // followed by the duration string.
                start = startEnd + "  " + UIHelper.getDurationValueString(context, scheduleEvent.getStart(), scheduleEvent.getEnd());
            }

            mainViewHolder.fullViewShiftTime.setText(start);
            // Draft events draw text in the event color on a white fill. Non-draft events use the
            // theme's white on a fill of the event color, as set on the background below.
            mainViewHolder.fullViewShiftTime.setTextColor(draft ? android.graphics.Color.parseColor(scheduleEvent.getColor()) : context.getResources().getColor(com.intuit.time.R.color.TSWhite));
            if (scheduleEvent.getTitle().isEmpty()) {
                // With no title, the row falls back to the jobcode path, or to the no-title string
                // when the path was cleared.
                mainViewHolder.fullViewScheduleTitle.setText(path.isEmpty() ? context.getResources().getString(R.string.activity_schedule_no_title) : path);
            } else {
                mainViewHolder.fullViewScheduleTitle.setText(scheduleEvent.getTitle());
            }
            mainViewHolder.fullViewScheduleTitle.setTextColor(draft ? android.graphics.Color.parseColor(scheduleEvent.getColor()) : context.getResources().getColor(com.intuit.time.R.color.TSWhite));

            // Every other row is reset to transparent, because a recycled row may still hold the
            // highlight color.
            if(position == this.highlightedRowPosition) {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.lightYellow));
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }

            // mutate gives this row its own drawable state, so changing stroke and fill does not
            // alter other rows whose backgrounds share the same resource.
            GradientDrawable gd = (GradientDrawable) mainViewHolder.fullViewLayout.getBackground().mutate();

            // Drafts get a 1 px outline in the event color on white. Other events get no outline
            // and a solid fill of the event color.
            if(draft) {
                gd.setStroke(1, android.graphics.Color.parseColor(scheduleEvent.getColor()));
                gd.setColor(android.graphics.Color.WHITE);
            } else {
                gd.setStroke(0, android.graphics.Color.parseColor(scheduleEvent.getColor()));
                gd.setColor(android.graphics.Color.parseColor(scheduleEvent.getColor()));
            }

            // The result is used only by the clocked-in indicator in full-schedule view.
            Boolean eventIsBeingWorked = scheduleEvent.isUserClockedIntoThisEvent(scheduleEvent.getUserId(), scheduleEvent.getJobcodeId());
            // full schedule mode
            if (this.isFullScheduleView) {
                // Unassigned events map to -1 so no user lookup is made and the avatar slot stays
                // INVISIBLE, which keeps its space in the row.
                int eventUserId = scheduleEvent.getUnassigned() ? -1 : scheduleEvent.getUserId();

                if (eventUserId != -1) {
                    DbUser scheduleUser = TimeDatabase.Companion.getUserDao().findById(eventUserId);
                    if (scheduleUser != null) {
                        mainViewHolder.fullViewUserProfileImageView.setUser(scheduleUser, false);
                        mainViewHolder.fullViewUserProfileImageView.setVisibility(View.VISIBLE);
                    } else {
                        mainViewHolder.fullViewUserProfileImageView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mainViewHolder.fullViewUserProfileImageView.setVisibility(View.INVISIBLE);
                }

                // Assigned ids are comma-separated. An empty string splits to an empty array,
                // leaving the list empty. Each part goes through Integer.parseInt, which throws
                // NumberFormatException for anything non-numeric.
                String[] userIdArray = TextUtils.split(scheduleEvent.getAssignedUserIds(), ",");
                ArrayList<String> usersList = new ArrayList<>();
                // A missing user is logged and skipped. If the only assigned user is inactive, the
                // whole row is hidden and returned early. With several assignees, inactive ones
                // are dropped. getCount still counts hidden rows.
                for (String assignedUserIdString: userIdArray) {
                    DbUser user = TimeDatabase.Companion.getUserDao().findById(Integer.parseInt(assignedUserIdString));
                    if (user == null) {
                        TLog.error("Unable to find user: " + Integer.parseInt(assignedUserIdString));
                    } else if (userIdArray.length == 1 && !user.getActive()) {
                        convertView.setVisibility(View.GONE);
                        return convertView;
                    } else if (user.getActive()) {
                        usersList.add(assignedUserIdString);
                    }
                }

                // This undoes a GONE left on a recycled row by the early return above.
                convertView.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainViewHolder.fullViewTextContentLayout.getLayoutParams();
                // if there are more than one user disply the count and update the weights
                if(usersList.size() > 1) {
                    params.weight = .2f;
                    mainViewHolder.fullViewTextContentLayout.setLayoutParams(params);

                    mainViewHolder.fullViewUserCountView.setVisibility(View.VISIBLE);
                    mainViewHolder.fullViewUserCountView.setText(String.format(this.context.getString(R.string.schedule_user_count), usersList.size() -1));

                    params = (LinearLayout.LayoutParams) mainViewHolder.fullViewTextClockInButtonLayout.getLayoutParams();
                    params.weight = .8f;
                    mainViewHolder.fullViewTextClockInButtonLayout.setLayoutParams(params);   
                } else {
                    // hide the user count and update the weights 
                    mainViewHolder.fullViewUserCountView.setVisibility(View.GONE);
                    params.weight = .15f;
                    mainViewHolder.fullViewTextContentLayout.setLayoutParams(params);

                    params = (LinearLayout.LayoutParams) mainViewHolder.fullViewTextClockInButtonLayout.getLayoutParams();
                    params.weight = .85f;
                    mainViewHolder.fullViewTextClockInButtonLayout.setLayoutParams(params);
                }
                // The clock-in button is never shown in full-schedule view. The green-light
                // indicator replaces it when this event is being worked.
                mainViewHolder.fullViewClockInButton.setVisibility(View.GONE);
                // show a clocked in indicator if this is the user's event
                mainViewHolder.fullViewFullScheduleClockedInIndicator.setVisibility(eventIsBeingWorked ? View.VISIBLE : View.GONE);
            } else {
                // make weighting adjustments to the text layout and hide userIcon
                mainViewHolder.fullViewClockInButton.setTextColor(draft ? android.graphics.Color.parseColor(scheduleEvent.getColor()) : android.graphics.Color.WHITE);
                // In personal view the button appears only when configureClockInDisplay allows it.
                // The avatar, count and indicator are hidden, and the weights become .25 and .75.
                configureClockInDisplay(mainViewHolder.fullViewClockInButton, scheduleEvent);
                mainViewHolder.fullViewUserCountView.setVisibility(View.GONE);
                mainViewHolder.fullViewUserProfileImageView.setVisibility(View.GONE);
                mainViewHolder.fullViewFullScheduleClockedInIndicator.setVisibility(View.GONE);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainViewHolder.fullViewTextContentLayout.getLayoutParams();
                params.weight = .25f;
                mainViewHolder.fullViewTextContentLayout.setLayoutParams(params);

                params = (LinearLayout.LayoutParams) mainViewHolder.fullViewTextClockInButtonLayout.getLayoutParams();
                params.weight = .75f;
                mainViewHolder.fullViewTextClockInButtonLayout.setLayoutParams(params);
            }

            // The listener is attached in both sub-modes, but it can fire only when the button is
            // visible.
            mainViewHolder.fullViewClockInButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    delegate.scheduleListClockInButtonClickHandler(view);
                }
            });
        }

        return convertView;
    }

    /**
     * Determines the section headers based on the date of the first object at that position.
     * If the section header date is today, the date is bold text in the primary text color.
     * If the section date header is any other date, the date is regular text in the sub text color.
     *
     * @param scheduleEvent Schedule Event object, used to get the date of the position
     * @param position Position of the list row
     */
    private void createSectionHeaders(BrivaDorScheduleEvent scheduleEvent, int position, LinearLayout sectionHeaderLayout, TextView sectionHeaderDate) {
        // All-day events keep only the year-month-day part of the start, dropping the time of day.
        // Timed events keep the full ISO 8601 string.
        String date;
        if (scheduleEvent.getAllDay()) {
            String startDate = this.dateTimeHelper.dateToISO8601String(scheduleEvent.getStart());
            date = this.dateTimeHelper.getYearMonthDayFromDateString(startDate);
        } else {
            date = this.dateTimeHelper.dateToISO8601String(scheduleEvent.getStart());
        }

        Date dateObject = this.dateTimeHelper.dateObjectFromISO8601(date);

        // Today's header uses bold text in the primary text color. Other days use regular text in
        // the theme's sub text color. Both styles are reapplied on each bind because the view may
        // be recycled.
        if(DateTimeHelper.isDateToday(dateObject)) {
            sectionHeaderDate.setTextColor(UIHelper.resolveColorFor(this.context, android.R.attr.textColorPrimary));
            sectionHeaderDate.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            sectionHeaderDate.setTextColor(UIHelper.resolveColorFor(this.context, R.attr.subTextColor));
            sectionHeaderDate.setTypeface(Typeface.DEFAULT);
        }

        String priorDate = null;
        // Position 0 never has a prior date, so the first row always shows its header.
        if(position > 0) {
            BrivaDorScheduleEvent previousScheduleEvent = (BrivaDorScheduleEvent)this.getItem(position-1);
            String priorStartDate;
            if (previousScheduleEvent.getAllDay()) {
                String startDate = this.dateTimeHelper.dateToISO8601String(previousScheduleEvent.getStart());
                priorStartDate = this.dateTimeHelper.getYearMonthDayFromDateString(startDate);
            } else {
                priorStartDate = this.dateTimeHelper.dateToISO8601String(previousScheduleEvent.getStart());
            }
            // Both days are compared in "MM-dd-yyyy" form, so two events at 9:00 and 14:00 on the
            // same day match and the second hides its header. Headers therefore mark day changes
            // only if the list is sorted by start.
            priorDate = this.dateTimeHelper.stringFromDateString(priorStartDate, "yyyy-MM-dd'T'HH:mm:ssZ", "MM-dd-yyyy");
        }

        if(priorDate != null && priorDate.equals(this.dateTimeHelper.stringFromDateString(date, "yyyy-MM-dd'T'HH:mm:ssZ", "MM-dd-yyyy"))) {
            sectionHeaderLayout.setVisibility(View.GONE);
        } else {
            // The visible header uses a weekday, full month name and day-of-month pattern.
            String sectionHeader = this.dateTimeHelper.stringFromDateString(date, "yyyy-MM-dd'T'HH:mm:ssZ", "EEEE, MMMM d");
            sectionHeaderDate.setText(sectionHeader);
            sectionHeaderLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the clock in button only if the event allows it, and tags it with the event's local id.
     */
    private void configureClockInDisplay(TextView clockInButton, BrivaDorScheduleEvent scheduleEvent) {
        boolean isEnabled = scheduleEvent.isEventClockInButtonVisible(true);
        clockInButton.setVisibility(isEnabled ? View.VISIBLE: View.GONE);
        if(isEnabled) {
            // When disabled, the hidden button keeps whatever text and tag a recycled row left on
            // it. The delegate can only receive clicks from buttons that were tagged here.
            clockInButton.setText(this.context.getString(R.string.clock_in));
            clockInButton.setTag(scheduleEvent.getLocalId());
        }
    }

    /**
     * Returns the live list, so changes to it show up in this adapter.
     */
    public List<BrivaDorScheduleEvent> getScheduleListArray() {
        return this.scheduleList;
    }

    /**
     * Only the reference is replaced. Neither a data-change notification nor a reset of
     * highlightedRowPosition happens here.
     */
    public void setSchedulingList(ArrayList<BrivaDorScheduleEvent> scheduleList) {
        this.scheduleList = scheduleList;
    }
    
    /**
     * Caches one inflated row's child views. Both preview and full-mode fields exist in every row
     * because a single layout serves both modes.
     */
    static class ScheduleViewHolder {

        // Section header
        TextView sectionHeaderDate;
        LinearLayout sectionHeaderLayout;

        // Preview mode
        LinearLayout previewLayout;
        CardView previewColorIndicator;
        TextView previewShiftTime;
        TextView previewJobcodePath;
        TextView previewEmptyStateText;
        CardView previewClockInButton;

        // Full mode
        LinearLayout fullViewLayout;
        LinearLayout fullViewTextContentLayout;
        LinearLayout fullViewTextClockInButtonLayout;
        View fullViewFullScheduleClockedInIndicator;
        TextView fullViewShiftTime;
        TextView fullViewScheduleTitle;
        TextView fullViewClockInButton;
        UserIconView fullViewUserProfileImageView;
        TextView fullViewUserCountView;

    }
}
