/*
 * Turns a JSONArray of schedule events into list rows in one of two modes: a compact preview that
 * shows at most three rows, or a full view with date section headers and draft styling. In the
 * full view, rows show either user initials, avatars and an assignee count (isFullScheduleView) or
 * a clock-in button. getView reuses inflated rows through a ScheduleViewHolder kept in the row's
 * tag, reads each event through getItem, and asks BrivaDorDataHelper whether the clock-in button
 * and clocked-in indicators should show. Taps on a clock-in button are passed to the delegate, and
 * the button's tag holds the event id set by configureClockInDisplay. Section headers compare each
 * event's day only with the entry just before it, so same-day events share one header only when
 * they are next to each other in the array.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.interfaces.ScheduleListAdapterOnClick;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorJobcodeAssignment;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.UIHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleListAdapter extends BaseAdapter{
    private Context context;
    /**
     * Built from the runtime class, so a subclass would log under its own class name instead of
     * this one.
     */
    public final String LOG_TAG = this.getClass().getName();
    private JSONArray scheduleListArray;
    private ScheduleListAdapterOnClick delegate;
    private BrivaDorDataHelper dataHelper;
    private DateTimeHelper dateTimeHelper;
    /**
     * When true, getCount caps the rows at three and getView fills only the compact preview
     * layout; isFullScheduleView is then ignored.
     */
    private boolean isPreview;
    /**
     * Only read in the full (non-preview) view. It chooses assignee initials, avatar and count
     * over the clock-in button.
     */
    private boolean isFullScheduleView;
    /**
     * Position of the row drawn with the light yellow background, applied only in the full view.
     * Rows start at 0, so -1 highlights nothing.
     */
    public int highlightedRowPosition = -1;

    public ScheduleListAdapter(Context context, ScheduleListAdapterOnClick delegate, JSONArray scheduleListArray, boolean isPreview, boolean isFullScheduleView) {
        this.context = context;
        this.delegate = delegate;
        this.scheduleListArray = scheduleListArray;
        this.dataHelper = new BrivaDorDataHelper(this.context);
        this.dateTimeHelper = DateTimeHelper.getInstance();
        this.isPreview = isPreview;
        this.isFullScheduleView = isFullScheduleView;
    }

    /**
     * Only swaps the backing array; it does not notify observers, so rows change the next time
     * getView runs for them.
     */
    public void setSchedulingList(JSONArray scheduleListArray) {
        this.scheduleListArray = scheduleListArray;
    }

    @Override
    public int getCount() {
        // Preview mode shows at most three events: 5 events give 3 rows and 2 events give 2.
        // Outside preview every entry gets a row.
        int scheduleCount = 3;
        if(isPreview){
           if(scheduleListArray.length() < 3){
              scheduleCount = scheduleListArray.length();
           }
        } else {
           scheduleCount =  scheduleListArray.length();
        }
        return scheduleCount;
    }

    @Override
    public Object getItem(int pos) {
        JSONObject scheduleListItem = null;
        try {
            scheduleListItem = scheduleListArray.getJSONObject(pos);
        } catch (JSONException e) {
            TLog.debug(LOG_TAG, "Unable to return JSONObject from ScheduleListAdapter getItem");
            TLog.error(LOG_TAG, "ScheduleListAdapter - getItem - stackTrace: \n" + Log.getStackTraceString(e));
        }
        return scheduleListItem;
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so ids are not tied to events and change when
        // setSchedulingList reorders the data.
        return pos;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        View v = convertView;
        final ScheduleViewHolder viewHolder;

        // A new row is inflated and its child views looked up only when there is no recycled view.
        // Recycled rows reuse the holder from the tag, so every field that differs between events
        // must be set again below.
        if(convertView == null){
            LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = li.inflate(R.layout.schedule_list_item, null);

            viewHolder = new ScheduleViewHolder();
            viewHolder.sectionHeaderLayout = (LinearLayout) v.findViewById(R.id.scheduleListSectionHeaderLayout);
            viewHolder.sectionHeaderDate = (TextView) v.findViewById(R.id.scheduleListSectionHeaderDate);
            viewHolder.previewLayout = (LinearLayout) v.findViewById(R.id.scheduleListPreviewLayout);
            viewHolder.previewClockedInIndicator = v.findViewById(R.id.scheduleListPreviewClockedInIndicator);
            viewHolder.previewColorIndicator = v.findViewById(R.id.scheduleListPreviewColorIndicator);
            viewHolder.previewShiftTime = (TextView) v.findViewById(R.id.scheduleListPreviewShiftTime);
            viewHolder.previewScheduleTitle = (TextView) v.findViewById(R.id.scheduleListPreviewScheduleTitle);
            viewHolder.previewJobcodePath = (TextView) v.findViewById(R.id.scheduleListPreviewJobcodePath);
            viewHolder.previewClockInButtonLayout = (RelativeLayout) v.findViewById(R.id.scheduleListPreviewClockInButtonLayout);
            viewHolder.previewClockInButton = (TextView) v.findViewById(R.id.scheduleListPreviewClockInButton);
            viewHolder.fullViewLayout = (LinearLayout) v.findViewById(R.id.scheduleListFullViewLayout);
            viewHolder.fullViewTextContentLayout = (LinearLayout) v.findViewById(R.id.scheduleListTextContentLayout);
            viewHolder.fullViewTextClockInButtonLayout = (LinearLayout) v.findViewById(R.id.scheduleListFullViewClockInButtonLayout);
            viewHolder.fullViewMyScheduleClockedInIndicator = v.findViewById(R.id.scheduleListFullViewMyScheduleClockedInIndicator);
            viewHolder.fullViewFullScheduleClockedInIndicator=v.findViewById(R.id.scheduleListFullViewFullScheduleClockedInIndicator);
            viewHolder.fullViewShiftTime = (TextView) v.findViewById(R.id.scheduleListFullViewShiftTime);
            viewHolder.fullViewScheduleTitle = (TextView) v.findViewById(R.id.scheduleListFullViewScheduleTitle);
            viewHolder.fullViewClockInButton = (TextView) v.findViewById(R.id.scheduleListFullViewClockInButton);
            viewHolder.fullViewUserInitialsView = (TextView) v.findViewById(R.id.scheduleListFullViewUserNameInitialsView);
            viewHolder.fullViewUserProfileImageView= (ImageView) v.findViewById(R.id.scheduleListFullViewUserProfileImageView);
            viewHolder.fullViewUserCountView = (TextView) v.findViewById(R.id.scheduleListFullViewUserCountView);

            v.setTag(viewHolder);
        } else {
            viewHolder = (ScheduleViewHolder) v.getTag();
        }

        JSONObject scheduleListItem = (JSONObject) this.getItem(pos);

        String dateFormat;
        String dateRangeString;

        // A setting of 12 selects a 12-hour pattern (a 9:05 start shows as 9:05AM); any other
        // value gives 24-hour text such as 09:05.
        int timeFormatIndicator = BrivaDorSetting.getTimeFormat();
        if(timeFormatIndicator == (12)){
            dateFormat = "h:mma";
        } else {
            dateFormat = "HH:mm";
        }

        try {
            Boolean allDayIndicator;

            // Starts from the shift-total label. It is cleared for jobcode 0 when the logged-in
            // user has jobcodes assigned, and replaced by the jobcode's full path for a positive
            // id. In any other case the label stays and the preview path's visibility is left as
            // the recycled row had it.
            String jobcodeNameValue = context.getResources().getString(R.string.shift_total_string);
            if(scheduleListItem.getInt("jobcode_id") == (0) &&
                    BrivaDorJobcodeAssignment.hasJobcodesAssigned(BrivaDorUser.getLoggedInUserId())){
                jobcodeNameValue = "";
                viewHolder.previewJobcodePath.setVisibility(View.GONE);
            } else if (scheduleListItem.getInt("jobcode_id") > 0) {
                jobcodeNameValue = BrivaDorJobcode.getJobcodeFullPath(scheduleListItem.getInt("jobcode_id"), true);
                viewHolder.previewJobcodePath.setVisibility(View.VISIBLE);
            }

            // Preview rows hide the section header and the full layout, so the same inflated item
            // can serve either mode.
            if(isPreview){
                viewHolder.sectionHeaderLayout.setVisibility(View.GONE);
                viewHolder.fullViewLayout.setVisibility(View.GONE);
                viewHolder.previewLayout.setVisibility(View.VISIBLE);

                // All-day events show the all-day label in place of a time range. Timed ones show
                // start and end, both parsed with the ISO pattern and joined by the en_dash_string
                // resource.
                allDayIndicator = scheduleListItem.getBoolean("all_day");
                if(allDayIndicator){
                    dateRangeString = context.getResources().getString(R.string.activity_schedule_all_day);
                } else{
                    dateRangeString = dateTimeHelper.stringFromDateString(scheduleListItem.getString("start"), "yyyy-MM-dd'T'HH:mm:ssZ", dateFormat);
                    dateRangeString = dateRangeString + context.getResources().getString(R.string.en_dash_string);
                    dateRangeString = dateRangeString + dateTimeHelper.stringFromDateString(scheduleListItem.getString("end"), "yyyy-MM-dd'T'HH:mm:ssZ", dateFormat);
                }

                viewHolder.previewShiftTime.setText(dateRangeString);

                // An empty title shows the no-title placeholder. In preview the jobcode path is
                // shown on its own line, so it is not used as a fallback here.
                if(scheduleListItem.getString("title").isEmpty()){
                    viewHolder.previewScheduleTitle.setText(context.getResources().getString(R.string.activity_schedule_no_title));

                } else {
                    viewHolder.previewScheduleTitle.setText(scheduleListItem.getString("title"));
                }

                viewHolder.previewJobcodePath.setText(jobcodeNameValue);
                // The event's color string must be one Color.parseColor accepts, such as #RRGGBB.
                // A failure there throws IllegalArgumentException, which the JSONException handler
                // below does not catch.
                viewHolder.previewColorIndicator.setBackgroundColor(Color.parseColor(scheduleListItem.getString("color")));
                Boolean clockedInIndicator = dataHelper.isScheduleClockInIndicatorVisible(scheduleListItem.getInt("_id"), scheduleListItem.getInt("user_id"), scheduleListItem.getInt("jobcode_id"), scheduleListItem.getString("start"), scheduleListItem.getString("end"));
                viewHolder.previewClockedInIndicator.setVisibility(clockedInIndicator ? View.VISIBLE : View.GONE);
                // Unassigned events pass user id 0 to the clock-in check in place of their stored
                // user_id.
                configureClockInDisplay(viewHolder.previewClockInButton, scheduleListItem.getInt("_id"), (scheduleListItem.getBoolean("unassigned") ? 0 : scheduleListItem.getInt("user_id")), scheduleListItem.getInt("jobcode_id"), scheduleListItem.getString("start"), scheduleListItem.getString("end"));

                // The listener is set on every bind. The delegate gets the tapped button, whose
                // tag holds the event id when configureClockInDisplay made it visible.
                viewHolder.previewClockInButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delegate.scheduleListClockInButtonClickHandler(v);
                    }
                });

            } else {
                // Draft events are drawn as an outline with text in the event color; published
                // events are filled with the event color and use white text.
                Boolean isDraft = scheduleListItem.getBoolean("draft");

                //Display section header views
                viewHolder.sectionHeaderLayout.setVisibility(View.VISIBLE);
                viewHolder.fullViewLayout.setVisibility(View.VISIBLE);
                viewHolder.previewLayout.setVisibility(View.GONE);

                // Runs after the header is made visible above, because it hides the header again
                // when the previous entry falls on the same day.
                createSectionHeaders(scheduleListItem, pos, viewHolder.sectionHeaderLayout, viewHolder.sectionHeaderDate);

                allDayIndicator = scheduleListItem.getBoolean("all_day");
                if (allDayIndicator) {
                    dateRangeString = context.getResources().getString(R.string.activity_schedule_all_day);
                } else {
                    dateRangeString = dateTimeHelper.stringFromDateString(scheduleListItem.getString("start"), "yyyy-MM-dd'T'HH:mm:ssZ", dateFormat);
                    dateRangeString = dateRangeString + context.getResources().getString(R.string.en_dash_string);
                    dateRangeString = dateRangeString + dateTimeHelper.stringFromDateString(scheduleListItem.getString("end"), "yyyy-MM-dd'T'HH:mm:ssZ", dateFormat);
                    // Only timed events get a duration, appended after two spaces to the range.
                    String durationValue = dataHelper.getScheduleDurationValue(scheduleListItem.getString("start"), scheduleListItem.getString("end"));
                    dateRangeString = dateRangeString +  "  " + durationValue;
                }

                viewHolder.fullViewShiftTime.setText(dateRangeString);
                viewHolder.fullViewShiftTime.setTextColor(isDraft ? Color.parseColor(scheduleListItem.getString("color")) : context.getResources().getColor(R.color.TSWhite));

                if(scheduleListItem.getString("title").isEmpty()){
                    // In the full view an untitled event falls back to the jobcode label, and uses
                    // the no-title placeholder only when that label is empty.
                    viewHolder.fullViewScheduleTitle.setText(jobcodeNameValue.isEmpty() ? context.getResources().getString(R.string.activity_schedule_no_title) : jobcodeNameValue);

                } else {
                    viewHolder.fullViewScheduleTitle.setText(scheduleListItem.getString("title"));
                }

                viewHolder.fullViewScheduleTitle.setTextColor(isDraft ? Color.parseColor(scheduleListItem.getString("color")) : context.getResources().getColor(R.color.TSWhite));

                // Highlight the row at highlightedRowPosition
                if (pos == highlightedRowPosition) {
                    v.setBackgroundColor(context.getResources().getColor(R.color.lightYellow));
                } else {
                    // Both branches set a background so a recycled row that was highlighted loses
                    // its yellow color.
                    v.setBackgroundColor(context.getResources().getColor(R.color.TSWhite));
                }

                // mutate() gives this row its own drawable state, so changing the stroke and fill
                // does not spread to other rows inflated from the same shape. The cast requires
                // the layout's background to be a GradientDrawable.
                GradientDrawable viewBackground = (GradientDrawable) viewHolder.fullViewLayout.getBackground().mutate();
                if(isDraft) {
                    // Drafts get a 1-pixel border in the event color over white; published events
                    // get no border and a fill in the event color.
                    viewBackground.setStroke(1, Color.parseColor(scheduleListItem.getString("color")));
                    viewBackground.setColor(Color.WHITE);
                } else {
                    viewBackground.setStroke(0, Color.parseColor(scheduleListItem.getString("color")));
                    viewBackground.setColor(Color.parseColor(scheduleListItem.getString("color")));
                }

                Boolean showClockedInIndicator = dataHelper.isScheduleClockInIndicatorVisible(scheduleListItem.getInt("_id"), scheduleListItem.getInt("user_id"), scheduleListItem.getInt("jobcode_id"), scheduleListItem.getString("start"), scheduleListItem.getString("end"));
                if(isFullScheduleView){
                    // Unassigned events hide the initials and use -1 as the user id, which skips
                    // both user lookups below.
                    viewHolder.fullViewUserInitialsView.setVisibility(scheduleListItem.getBoolean("unassigned") ? View.GONE : View.VISIBLE);
                    viewHolder.fullViewUserProfileImageView.setVisibility(View.GONE);
                    // Stays "?" when the user cannot be loaded, so the bubble still shows
                    // something.
                    String nameInitialsValue = "?";
                    int userId = scheduleListItem.getBoolean("unassigned") ? -1 : scheduleListItem.getInt("user_id");

                    if (userId != -1) {
                        try {
                            BrivaDorUser user = new BrivaDorUser(context, userId);
                            nameInitialsValue = user.getInitials();
                        } catch (BrivaDorUserException exception) {
                            TLog.error(LOG_TAG, "ScheduleListAdapter - getView - stackTrace: \n" + Log.getStackTraceString(exception));
                        }
                    }

                    viewHolder.fullViewUserInitialsView.setText(nameInitialsValue);

                    // The avatar request runs through a callback. Initials shown now are replaced
                    // by the image only if displayProfileImage gets decodable bytes back.
                    if (userId != -1) {
                        try {
                            BrivaDorUser user = new BrivaDorUser(context, userId);
                            displayProfileImage(user, viewHolder);
                        } catch (BrivaDorUserException exception) {
                            TLog.error(LOG_TAG, "ScheduleListAdapter - getView - BrivaDorUserException - stackTrace: \n" + Log.getStackTraceString(exception));
                        }
                    }

                    // assigned_user_ids is a comma-separated list of user ids. TextUtils.split
                    // returns an empty array for an empty string, so such an event counts as
                    // having no assignees.
                    String[] assignedUserIdsArray = TextUtils.split(scheduleListItem.getString("assigned_user_ids"), ",");

                    ArrayList<String> assignedUserIdsourcesArray = new ArrayList<String>();
                    for(String assignedUserIdString : assignedUserIdsArray){
                        try {
                            BrivaDorUser user = new BrivaDorUser(context, Integer.valueOf(assignedUserIdString));
                            if ((assignedUserIdsArray.length == 1 && !user.getActive())
                            ) {
                                v.setVisibility(View.GONE);
                                return v;
                            } else if((user.getActive())){
                                // Only active assignees are counted. Ids whose user cannot be
                                // loaded are logged and left out.
                                assignedUserIdsourcesArray.add(assignedUserIdString);
                            }
                        } catch (BrivaDorUserException exception) {
                            TLog.error(LOG_TAG, "Unable to find user: \n" + Log.getStackTraceString(exception));
                        }
                    }

                    v.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.fullViewTextContentLayout.getLayoutParams();
                    // With one or no active assignees the text and button areas share 0.15/0.85
                    // and no count is shown. Otherwise they share 0.2/0.8 and the count shows the
                    // extra assignees: 4 active users give "+3".
                    if (assignedUserIdsourcesArray.size() <= 1) {
                        viewHolder.fullViewUserCountView.setVisibility(View.GONE);
                        layoutParams.weight = .15f;
                        viewHolder.fullViewTextContentLayout.setLayoutParams(layoutParams);

                        layoutParams = (LinearLayout.LayoutParams) viewHolder.fullViewTextClockInButtonLayout.getLayoutParams();
                        layoutParams.weight = .85f;
                        viewHolder.fullViewTextClockInButtonLayout.setLayoutParams(layoutParams);
                    } else {
                        layoutParams.weight = .2f;
                        viewHolder.fullViewTextContentLayout.setLayoutParams(layoutParams);

                        viewHolder.fullViewUserCountView.setVisibility(View.VISIBLE);
                        viewHolder.fullViewUserCountView.setText("+" + new Integer(assignedUserIdsourcesArray.size()-1).toString());
                        layoutParams = (LinearLayout.LayoutParams) viewHolder.fullViewTextClockInButtonLayout.getLayoutParams();
                        layoutParams.weight = .8f;
                        viewHolder.fullViewTextClockInButtonLayout.setLayoutParams(layoutParams);
                    }

                    // The full-schedule view never shows a clock-in button. It uses its own
                    // clocked-in indicator instead of the my-schedule one.
                    viewHolder.fullViewClockInButton.setVisibility(View.GONE);
                    viewHolder.fullViewMyScheduleClockedInIndicator.setVisibility(View.GONE);
                    viewHolder.fullViewFullScheduleClockedInIndicator.setVisibility((showClockedInIndicator ? View.VISIBLE : View.GONE));

                } else {
                    // The clock-in text is white on filled (published) rows and uses the event
                    // color on white draft rows.
                    viewHolder.fullViewClockInButton.setTextColor(!isDraft ? Color.WHITE : Color.parseColor(scheduleListItem.getString("color")));
                    configureClockInDisplay(viewHolder.fullViewClockInButton, scheduleListItem.getInt("_id"), (scheduleListItem.getBoolean("unassigned") ? 0 : scheduleListItem.getInt("user_id")), scheduleListItem.getInt("jobcode_id"), scheduleListItem.getString("start"), scheduleListItem.getString("end"));

                    viewHolder.fullViewUserCountView.setVisibility(View.GONE);
                    viewHolder.fullViewUserInitialsView.setVisibility(View.GONE);
                    viewHolder.fullViewUserProfileImageView.setVisibility(View.GONE);

                    viewHolder.fullViewMyScheduleClockedInIndicator.setVisibility((showClockedInIndicator ? View.VISIBLE : View.GONE));
                    viewHolder.fullViewFullScheduleClockedInIndicator.setVisibility(View.GONE);

                    // Without the assignee views, the text and button areas share a fixed
                    // 0.25/0.75 weight.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.fullViewTextContentLayout.getLayoutParams();
                    layoutParams.weight = .25f;
                    viewHolder.fullViewTextContentLayout.setLayoutParams(layoutParams);

                    layoutParams = (LinearLayout.LayoutParams) viewHolder.fullViewTextClockInButtonLayout.getLayoutParams();
                    layoutParams.weight = .75f;
                    viewHolder.fullViewTextClockInButtonLayout.setLayoutParams(layoutParams);
                }

                // Set in both full-view branches, even when the button is hidden, so a recycled
                // row's button always reports through the delegate.
                viewHolder.fullViewClockInButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delegate.scheduleListClockInButtonClickHandler(v);
                    }
                });
            }

        }catch(JSONException exception){
            // A JSON error stops binding partway through; the row is still returned with whatever
            // was set before the failure.
            TLog.error(LOG_TAG, "ScheduleListAdapter - getView - stackTrace: \n" + Log.getStackTraceString(exception));
        }

        return v;
    }

    /**
     * Asks BrivaDorUser for the user's image and, in the callback, decodes the bytes into a
     * bitmap. Null data or bytes that do not decode leave the initials showing. On success the
     * initials are hidden and a rounded image is shown with a corner radius of 100 × density / 2
     * pixels, so density 2.0 gives 100. The image view's tag is then set to -1.
     */
    private void displayProfileImage(BrivaDorUser user, final ScheduleViewHolder viewHolder){
        BrivaDorUser.displayBrivadorImageForUser(context, user, new BrivaDorUser.UserProfileDisplayImageListener(){
            @Override
            public void completionHandler(byte[] imageData) {
                if(imageData != null){
                    Bitmap bm = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    if(bm != null){
                        viewHolder.fullViewUserInitialsView.setVisibility(View.GONE);
                        viewHolder.fullViewUserProfileImageView.setVisibility(View.VISIBLE);
                        float width = 100 * BrivaDorMobile.getContext().getResources().getDisplayMetrics().density / 2;
                        Bitmap bmRounded = UIHelper.roundCornerImage(bm, bm.getWidth(), bm.getHeight(), width);
                        BitmapDrawable profilePicture = new BitmapDrawable(BrivaDorMobile.getContext().getResources(), bmRounded);
                        viewHolder.fullViewUserProfileImageView.setImageDrawable(profilePicture);
                        viewHolder.fullViewUserProfileImageView.setTag(-1);
                    }
                }
            }
        });
    }

    /**
     * Decides whether this row gets a date header by comparing this event's day with the previous
     * array entry's day, both formatted as MM-dd-yyyy. A header is hidden when the days match.
     * Otherwise it shows the day as weekday name, month name and day number. Today's date is drawn
     * darker and bold.
     */
    private void createSectionHeaders(JSONObject scheduleEventJSONObject, int pos, LinearLayout sectionHeaderLayout, TextView sectionHeaderDate){
        String displayDate = null;
        String referenceDate = null;
        try {
            // getString also returns "true" for a JSON boolean true, so this matches all_day
            // whether it is stored as a boolean or as text. All-day starts are first reduced
            // through getYearMonthDayFromDateString.
            if (scheduleEventJSONObject.getString("all_day").equals("true")) {
                displayDate = dateTimeHelper.getYearMonthDayFromDateString(scheduleEventJSONObject.getString("start"));
            } else {
                displayDate = scheduleEventJSONObject.getString("start");
            }

            // Show today's date header in darker bold text
            if (DateTimeHelper.isDateToday(dateTimeHelper.dateObjectFromISO8601(displayDate))) {
                sectionHeaderDate.setTextColor(context.getResources().getColor(R.color.darkDarkGray));
                sectionHeaderDate.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                sectionHeaderDate.setTextColor(context.getResources().getColor(R.color.darkGray));
                sectionHeaderDate.setTypeface(Typeface.DEFAULT);
            }

            // The first row has no previous entry, so referenceDate stays null and it always gets
            // a header.
            if (pos > 0) {
                JSONObject previousScheduleEventJSONObject = scheduleListArray.getJSONObject(pos - 1);
                String previousScheduleEventStart;
                    if (previousScheduleEventJSONObject.getString("all_day").equals("true")) {
                        previousScheduleEventStart = dateTimeHelper.getYearMonthDayFromDateString(previousScheduleEventJSONObject.getString("start"));
                    } else {
                        previousScheduleEventStart = previousScheduleEventJSONObject.getString("start");
                    }
                referenceDate = dateTimeHelper.stringFromDateString(previousScheduleEventStart,
                        "yyyy-MM-dd'T'HH:mm:ssZ", "MM-dd-yyyy");
            }

        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ScheduleListAdapter - createSectionHeaders - stackTrace: \n" + Log.getStackTraceString(e));
        }

        // Comparing only the month, day and year means two events on the same day at 09:00 and
        // 14:00 share one header. An error while reading the data also leaves referenceDate null,
        // which shows the header.
        if (referenceDate != null && referenceDate.equals(dateTimeHelper.stringFromDateString(displayDate, "yyyy-MM-dd'T'HH:mm:ssZ", "MM-dd-yyyy"))) {
            sectionHeaderLayout.setVisibility(View.GONE);
        } else {
            sectionHeaderDate.setText(dateTimeHelper.stringFromDateString(displayDate,
                    "yyyy-MM-dd'T'HH:mm:ssZ", "EEEE, MMMM d"));
            sectionHeaderLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The data helper decides visibility from the event, user, jobcode and time range. Text and
     * the event-id tag are set only when the button is shown, so a hidden recycled button keeps
     * its earlier tag.
     */
    private void configureClockInDisplay(TextView clockInButton, int localScheduleEventId, int localUserId, int localJobcodeId, String scheduleStartTime, String scheduleEndTime) {
        Boolean clockInButtonIndicator = dataHelper.isScheduleClockInButtonVisible(localScheduleEventId, localUserId, localJobcodeId, scheduleStartTime, scheduleEndTime, true);
        clockInButton.setVisibility(clockInButtonIndicator ? View.VISIBLE : View.GONE);

        if(clockInButtonIndicator) {
            clockInButton.setText(context.getString(R.string.fragment_schedule_clock_in_text));
            clockInButton.setTag(localScheduleEventId);
        }
    }

    /**
     * One instance per inflated row, cached in the row's tag so getView can skip findViewById on
     * reuse. Fields prefixed preview belong to the compact layout and those prefixed fullView to
     * the full layout. Both sets exist in every row and getView switches between them by
     * visibility.
     */
    static class ScheduleViewHolder{
        LinearLayout sectionHeaderLayout;
        TextView sectionHeaderDate;
        LinearLayout previewLayout;
        View previewClockedInIndicator;
        View previewColorIndicator;
        TextView previewShiftTime;
        TextView previewScheduleTitle;
        TextView previewJobcodePath;
        RelativeLayout previewClockInButtonLayout;
        TextView previewClockInButton;

        LinearLayout fullViewLayout;
        LinearLayout fullViewTextContentLayout;
        LinearLayout fullViewTextClockInButtonLayout;
        View fullViewMyScheduleClockedInIndicator;
        View fullViewFullScheduleClockedInIndicator;
        TextView fullViewClockInButton;
        TextView fullViewShiftTime;
        TextView fullViewScheduleTitle;
        TextView fullViewUserInitialsView;
        ImageView fullViewUserProfileImageView;
        TextView fullViewUserCountView;
    }
}
