/*
 * Static helpers for the app's screens. They turn second counts and clock times into display text
 * and spoken descriptions, fill in timesheet list rows and jobcode type badges, draw circular and
 * map-marker bitmaps, run small view animations, and pick dialog styles from a dark-theme
 * preference. There are no fields; shared state comes from the application context returned by
 * BrivaDorMobile.getContext(), the 12/24-hour setting in SettingService, and default
 * SharedPreferences. createTimesheetRow ties several helpers together: it sets status labels
 * through setTimesheetStatusLayoutForUser and fills text and accessibility labels through the
 * duration formatters. The marker builders depend on pixelsForDP and addCircularBorder, and the
 * style getters depend on getDarkThemeIsOn.
 */
package com.brivador.android.utils.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeException;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.rtb.modules.users.UserService;

import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Every member is static and there are no fields, so methods can be called in any order without
 * setup. Resources come from the application context, which must exist before any method runs.
 */
public class UIHelper {

    /**
     * Turns a jobcode type string into a coloured, all-caps pill, or hides the view. Each known
     * type gets the same size and padding and differs only in label, text colour and rounded
     * background. The type must be non-null, because a Java switch on a null String throws
     * NullPointerException.
     */
    public static void setJobcodeTypeBadge(TextView jobcodeTypeView,
                                           String type) {

        switch (type) {
            case "pto":
                jobcodeTypeView.setVisibility(View.VISIBLE);
                jobcodeTypeView.setText(BrivaDorMobile.getContext().getString(R.string.paid));
                // setTextSize(float) is in scaled pixels, but setPadding takes raw pixels, so the
                // 15/5 padding does not scale with screen density.
                jobcodeTypeView.setTextSize(12);
                jobcodeTypeView.setPadding(15, 5, 15, 5);
                jobcodeTypeView.setAllCaps(true);
                jobcodeTypeView.setIncludeFontPadding(true);
                jobcodeTypeView.setTextColor(jobcodeTypeView.getContext().getResources().getColor(com.intuit.time.R.color.TSWhite));
                jobcodeTypeView.setBackgroundDrawable(ContextCompat.getDrawable(jobcodeTypeView.getContext(),
                        R.drawable.pto_jobcode_background_rounded_corners));
                break;
            case "paid_break":
                jobcodeTypeView.setVisibility(View.VISIBLE);
                jobcodeTypeView.setText(BrivaDorMobile.getContext().getString(R.string.paid_break_capitalized));
                jobcodeTypeView.setTextSize(12);
                jobcodeTypeView.setPadding(15, 5, 15, 5);
                jobcodeTypeView.setAllCaps(true);
                jobcodeTypeView.setIncludeFontPadding(true);
                jobcodeTypeView.setTextColor(jobcodeTypeView.getContext().getResources().getColor(R.color.green));
                jobcodeTypeView.setBackgroundDrawable(ContextCompat.getDrawable(jobcodeTypeView.getContext(),
                        R.drawable.paidbreak_jobcode_background_rounded_corners));
                break;
            case "unpaid_break":
                jobcodeTypeView.setVisibility(View.VISIBLE);
                jobcodeTypeView.setText(BrivaDorMobile.getContext().getString(R.string.activity_view_timesheet_unpaidbreak_label));
                jobcodeTypeView.setTextSize(12);
                jobcodeTypeView.setPadding(15, 5, 15, 5);
                jobcodeTypeView.setAllCaps(true);
                jobcodeTypeView.setIncludeFontPadding(true);
                jobcodeTypeView.setTextColor(jobcodeTypeView.getContext().getResources().getColor(R.color.orange));
                jobcodeTypeView.setBackgroundDrawable(ContextCompat.getDrawable(jobcodeTypeView.getContext(),
                        R.drawable.unpaidbreak_jobcode_background_rounded_corners));
                break;
            case "unpaid_time_off":
                jobcodeTypeView.setVisibility(View.VISIBLE);
                jobcodeTypeView.setText(BrivaDorMobile.getContext().getString(R.string.unpaid));
                jobcodeTypeView.setTextSize(12);
                jobcodeTypeView.setPadding(15, 5, 15, 5);
                jobcodeTypeView.setAllCaps(true);
                jobcodeTypeView.setIncludeFontPadding(true);
                jobcodeTypeView.setTextColor(jobcodeTypeView.getContext().getResources().getColor(com.qualtrics.R.color.gray));
                jobcodeTypeView.setBackgroundDrawable(ContextCompat.getDrawable(jobcodeTypeView.getContext(),
                        R.drawable.unpaid_jobcode_background_rounded_corners));
                break;
            // Any other value, including regular jobcodes, hides the badge with GONE, so it takes
            // no space in the row.
            default:
                jobcodeTypeView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates and fills one row of the timesheet list. It shows start and end time, jobcode name
     * and path, total time, the approval/submission label and the attachment icon. It also builds
     * accessibility text from the same values. An active timesheet shows "?" as its end and counts
     * time up to the moment the row is built, so the row is not refreshed by itself.
     */
    public static View createTimesheetRow(Context activity, BrivaDorTimesheet timesheet) {

        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        LayoutInflater vi = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.timesheet_list_item, null);

        View onCallIndicator = v.findViewById(R.id.timesheetListOnBreakTimesheetIndicator);
        // The on-break indicator and the type badge start hidden and nothing below turns them back
        // on, so rows from this method never show them.
        onCallIndicator.setVisibility(View.GONE);

        View jobcodeTypeBadge = v.findViewById(R.id.timesheetListJobcodeType);
        jobcodeTypeBadge.setVisibility(View.GONE);

        boolean timesheetIsApproved = UserService.INSTANCE.isUserTimeApproved(timesheet.getUserId(), timesheet.getDateString());
        // Submission is only queried when the day is not approved. Approval therefore wins, and at
        // most one of the two status labels becomes visible.
        boolean timesheetIsSubmitted = (timesheetIsApproved) ? false : UserService.INSTANCE.isUserTimeSubmitted(timesheet.getUserId(), timesheet.getDateString());

        setTimesheetStatusLayoutForUser(timesheetIsApproved, timesheetIsSubmitted,
                (TextView) v.findViewById(R.id.timesheetUserIsSubmittedText),
                (TextView) v.findViewById(R.id.timesheetUserIsApprovedText));

        View attachmentIcon = v.findViewById(R.id.attachmentIcon);
        attachmentIcon.setVisibility(timesheet.hasAttachmentsVisible() ? View.VISIBLE : View.GONE);

        // SettingService reports 12 or 24. Any value other than 12 falls back to the 24-hour
        // pattern.
        String tmpFormat = "HH:mm";
        if (SettingService.INSTANCE.getTimeFormat() == 12) {
            tmpFormat = "h:mma";
        }

        // With the 12-hour pattern, 9:05 in the morning formats as "9:05AM" and is lowered to
        // "9:05am". Locale.US keeps the lowercasing independent of the device language.
        String timesheetInTime = dateTimeHelper.stringFromDate(timesheet.getStart(), tmpFormat).toLowerCase(Locale.US);
        ((TextView) v.findViewById(R.id.timesheetListTimesheetInTime)).setText(timesheetInTime);

        if (timesheet.getActive()) {
            ((TextView) v.findViewById(R.id.timesheetListTimesheetOutTime)).setText("?");
        } else {
            String timesheetOutTime = dateTimeHelper.stringFromDate(timesheet.getEnd(), tmpFormat).toLowerCase(Locale.US);
            ((TextView) v.findViewById(R.id.timesheetListTimesheetOutTime)).setText(timesheetOutTime);
        }

        // Display the jobcode name and its full path
        String jobcodeLabel = timesheet.getJobcodeName();
        // The path is looked up by jobcode id, separately from the name. It can therefore be shown
        // even when the jobcode object below fails to load.
        String fullPath = JobcodeService.INSTANCE.getFullPath(timesheet.getJobcodeId(), false);

        // Prefers the current name from the jobcode record. If building it throws, the exception
        // is logged and the name stored on the timesheet stays as the label.
        try {
            BrivaDorJobcode jobcode = new BrivaDorJobcode(activity, timesheet.getJobcodeId());
            jobcodeLabel = jobcode.getName();
        } catch (BrivaDorJobcodeException e) {
            WLog.INSTANCE.info("Error - displayTimesheetInformation - stacktrace: " + Log.getStackTraceString(e));
        }
        ((TextView) v.findViewById(R.id.timesheetListMainLabel)).setText(jobcodeLabel);


        // An empty path hides the path view with GONE, so the row collapses instead of leaving a
        // blank line.
        if (fullPath.isEmpty()) {
            View fullPathTextView = v.findViewById(R.id.timesheetListTimesheetJobCodeFullPath);
            fullPathTextView.setVisibility(View.GONE);
        } else {
            ((TextView) v.findViewById(R.id.timesheetListTimesheetJobCodeFullPath)).setText(fullPath);
        }

        int totalSeconds;
        // For a running timesheet, the total is the time from start to now, cast to int. A
        // finished one uses its stored duration and keeps the active indicator INVISIBLE, so the
        // layout still reserves its space.
        if (timesheet.getActive()) {
            ((View) v.findViewById(R.id.timesheetListActiveTimesheetIndicator)).setVisibility(View.VISIBLE);
            Date tmpDate = new Date();
            totalSeconds = (int) DateTimeHelper.getSecondsBetweenDates(timesheet.getStart(), tmpDate);
        } else {
            totalSeconds = timesheet.getDuration();
            ((View) v.findViewById(R.id.timesheetListActiveTimesheetIndicator)).setVisibility(View.INVISIBLE);
        }

        ((TextView) v.findViewById(R.id.timesheetListTimesheetTotalTimeText)).setText(
                getStandardHoursAndMinutesTimeDisplay(totalSeconds)
        );

        // display that time for content description on the timesheet length
        v.findViewById(R.id.timesheetListTotalTimeLength).setContentDescription(getStandardHoursAndMinutesContentDescription(totalSeconds));

        // display the content description for the entire timesheet
        Resources res = activity.getResources();
        // The spoken description reads jobcode, then length, then start time, each part separated
        // by ". ".
        String contentDescription = res.getString(R.string.job_code) + " " + jobcodeLabel;

        contentDescription = contentDescription + ". " + getStandardHoursAndMinutesContentDescription(totalSeconds);

        contentDescription = contentDescription + ". " + res.getString(R.string.start_time) + " " + timesheetInTime;

        v.setContentDescription(contentDescription);

        return v;

    }


    /**
     * Shows at most one of the two labels, checking approval before submission, and hides both
     * when neither flag is set. It returns true when a label was made visible, so a caller can
     * decide whether to show the surrounding status area.
     */
    public static boolean setTimesheetStatusLayoutForUser(boolean userTimeIsApproved, boolean userTimeIsSubmitted,
                                                          TextView userTimeSubmittedTo, TextView userTimeApprovedBy) {

        boolean showUserSubmitStatus = false;

        if (userTimeIsApproved) {
            showUserSubmitStatus = true;
            userTimeApprovedBy.setVisibility(View.VISIBLE);
            userTimeSubmittedTo.setVisibility(View.GONE);
        } else if (userTimeIsSubmitted) {
            showUserSubmitStatus = true;
            userTimeSubmittedTo.setVisibility(View.VISIBLE);
            userTimeApprovedBy.setVisibility(View.GONE);
        } else {
            userTimeSubmittedTo.setVisibility(View.GONE);
            userTimeApprovedBy.setVisibility(View.GONE);
        }

        return showUserSubmitStatus;
    }


    /**
     * Formats a signed number of seconds as hours and minutes, dropping leftover seconds. Positive
     * or negative string resources are chosen by sign, and a leading-zero resource is used when
     * minutes are under 10. For example, 3720 gives hours 1 and minutes 2 and uses
     * time_leading_zero. Likewise, -125 gives hours 0, minutes 2 and
     * negative_minutes_leading_zero.
     */
    public static String getStandardTimeFormatted(int totalSeconds) {
        // Working from the absolute value keeps hours and minutes non-negative, so the sign is
        // carried only by the resource choice.
        int hours = Math.abs(totalSeconds) / 3600;
        int minutes = (int) ((Math.abs(totalSeconds) - (hours * 3600)) / 60.0);
        boolean negative = (totalSeconds < 0);
        String timeValue;

        if (hours == 0) {
            if (minutes < 10) {
                int valueResourceID =
                        (negative) ? R.string.negative_minutes_leading_zero : R.string.minutes_leading_zero;
                timeValue = String.format(BrivaDorMobile.getContext().getString(valueResourceID) , minutes);
            } else {
                int valueResourceID =
                        (negative) ? R.string.negative_minutes : com.intuit.time.R.string.minutes;
                timeValue = String.format(BrivaDorMobile.getContext().getString(valueResourceID), minutes);
            }
        } else {
            if (minutes < 10) {
                int valueResourceID =
                        (negative) ? R.string.negative_time_leading_zero : R.string.time_leading_zero;
                timeValue = String.format(BrivaDorMobile.getContext().getString(valueResourceID), hours, minutes);
            } else {
                int valueResourceID =
                        (negative) ? R.string.negative_time_no_leading_zero : R.string.hours_and_minutes;
                timeValue = String.format(BrivaDorMobile.getContext().getString(valueResourceID), hours, minutes);
            }
        }

        return timeValue;
    }

    /**
     * Writes whole hours and zero-padded minutes into two separate labels, ignoring leftover
     * seconds. For example, 3900 seconds gives "1" and "05". The hours label gets a leading "-"
     * whenever totalSeconds is negative.
     */
    public static void setStandardHoursMinutesLabelsForSeconds(int totalSeconds, TextView hours, TextView minutes) {
        int hrs = Math.abs(totalSeconds) / 3600;
        int mins = (int) ((Math.abs(totalSeconds) - (hrs * 3600)) / 60.0);

        if (totalSeconds < 0) {
            hours.setText("-" + hrs);
        } else {
            hours.setText(String.valueOf(hrs));
        }

        if (mins < 10 && mins >= 0) {
            minutes.setText("0" + mins);
        } else {
            minutes.setText(String.valueOf(mins));
        }
    }

    /**
     * Same split as the method above, but minutes are padded only when there is at least one hour.
     * So 3900 seconds gives "1" and "05", while 300 seconds gives "0" and "5".
     */
    public static void setStandardHoursMinutesLabelsForSecondsWithPaddingOverHour(int totalSeconds, TextView hours, TextView minutes) {
        int hrs = Math.abs(totalSeconds) / 3600;
        int mins = (int) ((Math.abs(totalSeconds) - (hrs * 3600)) / 60.0);

        if (totalSeconds < 0) {
            hours.setText("-" + hrs);
        } else {
            hours.setText(String.valueOf(hrs));
        }

        if (hrs > 0 && mins < 10 && mins >= 0) {
            minutes.setText("0" + mins);
        } else {
            minutes.setText(String.valueOf(mins));
        }
    }

    /**
     * Delegates to UIHelperKt.getHoursMinutesSecondsLabelFromDuration().
     */
    public static String getHoursMinutesLabelFromDuration(Context context, int totalSeconds) {
        return UIHelperKt.getHoursMinutesSecondsLabelFromDuration(context, totalSeconds, false, true);
    }

    /**
     * Formats signed seconds for the total-time text, picking among hours-only, leading-zero and
     * plain-minutes resources, each with a negative variant. Integer division truncates toward
     * zero, so -5400 gives hours -1 and minutes -30. Those are passed through Math.abs as 1 and
     * 30, with the negative resource.
     */
    public static String getStandardHoursAndMinutesTimeDisplay(int totalSeconds) {
        int hours = totalSeconds / 3600;
        int minutes = (int) ((totalSeconds - (hours * 3600)) / 60.0);

        String totalTime;

        if (totalSeconds < 0) {
            // A whole number of hours, such as -7200, uses the hours-only resource and omits
            // minutes entirely.
            if (minutes == 0) {
                totalTime = String.format(
                        BrivaDorMobile.getContext().getString(R.string.time_off_requests_negative_amount_available_hours),
                        Math.abs(hours));
            } else if (Math.abs(minutes) < 10) {
                totalTime = String.format(
                        BrivaDorMobile.getContext().getString(R.string.time_off_requests_negative_amount_available_hours_and_minutes_leading_zero),
                        Math.abs(hours), Math.abs(minutes));
            } else {
                totalTime = String.format(
                        BrivaDorMobile.getContext().getString(R.string.time_off_requests_negative_amount_available_hours_and_minutes),
                        Math.abs(hours), Math.abs(minutes));
            }
        } else {
            if (minutes == 0) {
                totalTime = String.format(
                        BrivaDorMobile.getContext().getString(R.string.time_off_requests_amount_available_hours),
                        hours);
            } else if (minutes < 10) {
                totalTime = String.format(
                        BrivaDorMobile.getContext().getString(R.string.time_off_requests_amount_available_hours_and_minutes_leading_zero),
                        hours, minutes);
            } else {
                totalTime = String.format(
                        BrivaDorMobile.getContext().getString(R.string.time_off_requests_amount_available_hours_and_minutes),
                        hours, minutes);
            }
        }

        return totalTime;
    }

    /**
     * Widens to long and delegates, so int and long callers get the same wording.
     */
    public static String getStandardHoursAndMinutesContentDescription(int totalSeconds) {
        return getStandardHoursAndMinutesContentDescription((long) totalSeconds);
    }

    /**
     * Builds spoken text for a duration, choosing singular or plural hour and minute wording and a
     * negative variant. For example, 3660 seconds gives hours 1 and minutes 1, which uses the
     * hour_and_minute string. Remaining seconds are dropped.
     */
    public static String getStandardHoursAndMinutesContentDescription(long totalSeconds) {
        long hours = (totalSeconds / 3600);
        int minutes = (int) ((totalSeconds - (hours * 3600)) / 60.0);
        boolean negative = false;

        // Both parts come out negative from truncating division when the total is negative, so
        // they are made positive here and the sign is carried by the negative resource. For
        // example, -7200 becomes hours 2, minutes 0.
        if (totalSeconds < 0) {
            negative = true;
            hours = Math.abs(hours);
            minutes = Math.abs(minutes);
        }

        String totalTime;

        // Branch order matters. With zero hours, singular minute is tested before the general
        // minutes case. The later hour branches assume hours is at least 1.
        if (hours == 0 && minutes == 1) {
            int descriptionId = (negative) ? R.string.content_description_negative_minute : R.string.content_description_minute;
            totalTime = String.format(
                    BrivaDorMobile.getContext().getString(descriptionId), minutes
            );
        } else if (hours == 0) {
            int descriptionId =
                    (negative) ?
                            R.string.content_description_negative_minutes : R.string.content_description_minutes;

            totalTime = String.format(
                    BrivaDorMobile.getContext().getString(descriptionId), minutes
            );
        } else if (hours == 1 && minutes == 0) {
            int descriptionId =
                    (negative) ? R.string.content_description_negative_hour : R.string.content_description_hour;

            totalTime = String.format(
                    BrivaDorMobile.getContext().getString(descriptionId), hours
            );


        } else if (hours == 1 && minutes == 1) {
            int descriptionId =
                    (negative) ? R.string.content_description_negative_hour_and_minute : R.string.content_description_hour_and_minute;

            totalTime = String.format(
                    BrivaDorMobile.getContext().getString(descriptionId), hours, minutes
            );
        } else if (hours == 1) {
            int descriptionId =
                    (negative) ? R.string.content_description_negative_hour_and_minutes : R.string.content_description_hour_and_minutes;

            totalTime = String.format(
                    BrivaDorMobile.getContext().getString(descriptionId), hours, minutes
            );
        } else if (hours > 1 && minutes == 0) {
            int descriptionId =
                    (negative) ? R.string.content_description_negative_hours : R.string.content_description_hours;

            totalTime = String.format(
                    BrivaDorMobile.getContext().getString(descriptionId), hours
            );
        } else if (hours > 1 && minutes == 1) {
            int descriptionId =
                    (negative) ? R.string.content_description_negative_hours_and_minute : R.string.content_description_hours_and_minute;

            totalTime = String.format(
                    BrivaDorMobile.getContext().getString(descriptionId), hours, minutes
            );
        } else {
            int descriptionId =
                    (negative) ? R.string.content_description_negative_hours_and_minutes : R.string.content_description_hours_and_minutes;

            totalTime = String.format(
                    BrivaDorMobile.getContext().getString(descriptionId), hours, minutes
            );
        }

        return totalTime;
    }


    /**
     * Builds a bracketed duration between two dates from three-part time_duration_text pieces,
     * ignoring seconds and milliseconds. For 65 minutes, it passes "(", "1", "h", then " 0", "5",
     * "m)". A whole number of hours only appends ")". The end date is expected to be after the
     * start; the difference is cast to int seconds.
     */
    public static String getDurationValueString(Context activity, Date startDateTime, Date endDateTime) {
        int totalSeconds = (int) ((endDateTime.getTime() - startDateTime.getTime()) / 1000);
        int hours = totalSeconds / 3600;
        int minutes = (int) ((totalSeconds - (hours * 3600)) / 60.0);

        String durationString = activity.getString(R.string.time_duration_text, "(", String.valueOf(hours), "h");

        if (minutes == 0) {
            durationString += ")";
        } else if (minutes < 10 && minutes >= 0) {
            durationString += activity.getString(R.string.time_duration_text, " 0", String.valueOf(minutes), "m)");
        } else {
            durationString += activity.getString(R.string.time_duration_text, " ", String.valueOf(minutes), "m)");
        }

        return durationString;
    }

    @kotlin.Deprecated(message = "Don't create new code that uses this. Use PickerHelper instead")
    public static TimePicker setTimePicker(View timePickerLayout) {
        TimePicker timePicker = timePickerLayout.findViewById(R.id.timePickerClock);

        boolean use24Hour = (SettingService.INSTANCE.getTimeFormat() == 24);
        if (use24Hour) {
            timePicker.setIs24HourView(true);
        }

        timePicker.setVisibility(View.VISIBLE);

        return timePicker;
    }

    public static DatePicker setDatePicker(View datePickerLayout) {
        // Only looks up the spinner by id; nothing on the picker is configured.
        return datePickerLayout.findViewById(R.id.datePickerSpinner);
    }

    /**
     * Formats a 0–23 hour and a minute in the user's 12- or 24-hour setting. AM/PM is chosen from
     * the original hour before conversion. In 12-hour mode, 13 becomes 1 and 0 becomes 12, so (0,
     * 5, true) gives "12:05 " followed by the uppercased am string. In 24-hour mode, (7, 5) gives
     * "07:05".
     */
    public static String getFormattedDisplayTimeString(int hourOfDay, int minute,
                                                       boolean reformatAMPM) {
        int timeFormat = SettingService.INSTANCE.getTimeFormat();

        String formattedDisplayTimeString;
        String minuteString = (minute < 10) ? "0" + minute : String.valueOf(minute);

        String hourFormatDisplay = BrivaDorMobile.getContext().getResources().getString((hourOfDay >= 12) ? R.string.pm_string : R.string.am_string);

        // When set, the AM/PM text is uppercased and a space is inserted before it. Otherwise the
        // resource text is attached directly to the minutes.
        if (reformatAMPM) {
            hourFormatDisplay = hourFormatDisplay.toUpperCase();
        }

        if (timeFormat == 12) {
            // Use 12 Hour Time Format
            if (hourOfDay > 12) {
                hourOfDay = hourOfDay - 12;
            } else if (hourOfDay == 0) {
                hourOfDay = hourOfDay + 12;
            }

            formattedDisplayTimeString = "" + hourOfDay + ":" + minuteString + (reformatAMPM ? " " : "") + hourFormatDisplay;
        } else {
            // Use 24 Hour Time Format
            String hourOfDayString = (hourOfDay < 10) ? "0" + hourOfDay : String.valueOf(hourOfDay);
            formattedDisplayTimeString = hourOfDayString + ":" + minuteString;
        }


        return formattedDisplayTimeString;
    }

    /**
     * Uppercases the first character and lowercases the rest with US rules, so "hELLO" becomes
     * "Hello". The input must be non-null and non-empty, since substring(0, 1) on "" throws.
     */
    public static String capitalizeFirstLetter(String input) {
        return input.substring(0, 1).toUpperCase(Locale.US) + input.substring(1).toLowerCase(Locale.US);
    }

    public static void showKeyboard(Activity activity) {

        // Safety check
        if (activity == null) return;

        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // showSoftInput only shows the keyboard for the focused view. Without a focused view
            // toggleSoftInput is used, which hides the keyboard if it is already shown.
            View focusedView = activity.getCurrentFocus();
            if (focusedView != null) {
                imm.showSoftInput(focusedView, InputMethodManager.SHOW_FORCED);
            } else {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
    }

    /**
     * Returns a new square bitmap the size of the shorter side, with everything outside the
     * inscribed circle transparent. Because the same rect is used as source and destination, only
     * the top-left square of the input is kept. For example, a 200x100 input keeps its left
     * 100x100 region.
     */
    public static Bitmap clipImageToCircle(Bitmap bitmap1) {

        int circleSize = bitmap1.getWidth() > bitmap1.getHeight() ? bitmap1
                .getHeight() : bitmap1.getWidth();

        Bitmap bitmap = Bitmap.createBitmap(circleSize, circleSize,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, circleSize, circleSize);
        RectF rectF = new RectF(rect);

        // circleSize / 2 is integer division before the float conversion, so an odd size such as
        // 101 gives a radius of 50.
        float roundPx = circleSize / 2;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.parseColor("#000000"));
        // A rounded rect whose corner radius is half its side is a filled circle. It serves as the
        // mask for the next draw.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the image's pixels only where the circle was drawn opaque. This is why the
        // circle must be drawn first on the transparent canvas.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap1, rect, rect, paint);

        return bitmap;
    }

    /**
     * Renders any drawable at its intrinsic size into a new bitmap. The drawable needs a positive
     * intrinsic width and height; drawables without one report -1, which Bitmap.createBitmap
     * rejects.
     */
    public static Bitmap getBitmapFromLayerDrawable(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Scales the image from full size to nothing around its centre over 250 ms, then marks it GONE
     * when the animation ends so it stops taking layout space. The animation is attached with
     * setAnimation rather than started, unlike runShrinkGrownImageAnimation below, which also
     * calls start().
     */
    public static void runShrinkImageAnimation(final ImageView imageView) {
        ScaleAnimation shrink = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrink.setDuration(250);
        shrink.setRepeatMode(Animation.REVERSE);
        shrink.setInterpolator(new AccelerateInterpolator());
        shrink.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageView.setAnimation(shrink);
    }

    /**
     * Pulses the image between 100% and 92% scale around its centre. Each 800 ms leg reverses
     * direction and it repeats forever, until something clears the view's animation.
     */
    public static void runShrinkGrownImageAnimation(ImageView imageView) {
        ScaleAnimation shrink = new ScaleAnimation(1f, 0.92f, 1f, 0.92f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrink.setDuration(800);
        shrink.setRepeatCount(Animation.INFINITE);
        shrink.setRepeatMode(Animation.REVERSE);
        shrink.setInterpolator(new AccelerateInterpolator());
        shrink.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Clearing first drops any animation already on the view, so repeated calls replace the
        // pulse instead of stacking it.
        imageView.clearAnimation();
        imageView.setAnimation(shrink);
        shrink.start();
    }

    /**
     * Shrinks the view's height linearly to zero over 250 ms, then hides it. It returns the
     * starting height so a caller can expand the view back to it. The view must already be
     * measured, because getMeasuredHeight is read once up front. For example, with 200 px, at
     * interpolatedTime 0.25 the height is 150.
     */
    public static int runCollapseAnimation(final View viewToCollapse) {
        final int initialHeight = viewToCollapse.getMeasuredHeight();
        Animation collapseExpandableListChild = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame, the view is made GONE and its layout height is reset to the
                // original. Without the reset, the next time it became visible it would stay at
                // height 0.
                if (interpolatedTime == 1) {
                    viewToCollapse.setVisibility(View.GONE);
                    viewToCollapse.getLayoutParams().height = initialHeight;
                } else {
                    viewToCollapse.getLayoutParams().height = initialHeight - (int) (initialHeight * (interpolatedTime));
                    viewToCollapse.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation framework that this animation changes the
                // view's bounds, which fits the height being rewritten each frame.
                return true;
            }
        };
        collapseExpandableListChild.setDuration(250);
        viewToCollapse.startAnimation(collapseExpandableListChild);

        return initialHeight;
    }

    /**
     * Loads the shared fade-out animation and replaces its duration with startTime, which is used
     * as milliseconds.
     */
    public static void runFadeAnimation(final View view, long startTime) {
        Animation fadeAnimation = AnimationUtils.loadAnimation(
                BrivaDorMobile.getContext(),
                R.anim.anim_fade_out);

        fadeAnimation.setDuration(startTime);

        view.startAnimation(fadeAnimation);
    }


    /**
     * Scales only the alpha channel and keeps red, green and blue. For example, alpha 255 with
     * factor 0.5 gives Math.round(127.5) = 128. Factors between 0 and 1 keep alpha in the valid
     * 0–255 range.
     */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Converts pulseRadius into a display radius for the map's current zoom. It multiplies by the
     * cosine of the circle centre's latitude, converted to radians, and by a fixed constant
     * divided by 2 to the power of zoom. Each step up in zoom therefore halves the result, and
     * moving away from the equator shrinks it by the cosine.
     */
    public static float getDisplayPulseRadius(GoogleMap map, float pulseRadius, Circle pulseRadiusCircle) {

        double zoomLevel = map.getCameraPosition().zoom;
        double scale = Math.pow(2, zoomLevel);
        float displayPulseRadius = pulseRadius * (float) (Math.cos(pulseRadiusCircle.getCenter().latitude * Math.PI / 180) * 156543.03392 / scale);
        return displayPulseRadius;
    }

    /**
     * Converts dp to pixels with the device density, truncating the fraction. At density 2.0, 16
     * dp gives 32 pixels.
     */
    public static int pixelsForDP(int desiredDP) {
        DisplayMetrics metrics = BrivaDorMobile.getContext().getResources().getDisplayMetrics();
        int fpixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, desiredDP, metrics);
        return fpixels;
    }

    /**
     * Multiplies its argument by the screen density and rounds half up, so the input is treated as
     * dp and the result is in pixels. At density 1.5, 5 gives 8.
     */
    public static int getDipsFromPixel(int pixels) {
        // Get the screen's density scale
        final float scale = BrivaDorMobile.getContext().getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * Uses the default 32 dp marker size.
     */
    public static Bitmap getCurrentLocationInitialsMarker(DbUser currentUser, int color) {
        return getCurrentLocationInitialsMarker(currentUser, color, 32);
    }

    /**
     * Draws the user's initials, or "?" for a null user, centred on a dark grey circle of
     * sizeInDP, then wraps it in a border of the given colour. The layout is never attached to a
     * window. It is measured and laid out by hand to the bitmap size, and then drawn straight onto
     * the canvas.
     */
    public static Bitmap getCurrentLocationInitialsMarker(DbUser currentUser, int color, int sizeInDP) {

        //Instantiating a new LL that will have a dark grey circle background and a Text View
        LinearLayout circle = new LinearLayout(BrivaDorMobile.getContext());
        circle.setGravity(Gravity.CENTER);
        circle.setBackgroundResource(R.drawable.darkgrey_cricle);
        //Instantiating a new TextView with the users initials as value
        TextView textView = new TextView(BrivaDorMobile.getContext());
        textView.setVisibility(View.VISIBLE);
        String userInitials = "?";
        if (currentUser != null) {
            userInitials = currentUser.getInitials();
        }
        textView.setText(userInitials);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(BrivaDorMobile.getContext().getResources().getColor(com.intuit.time.R.color.darkDarkGray));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        circle.addView(textView);

        // convert layout to bitmap
        Bitmap bitmap = Bitmap.createBitmap(pixelsForDP(sizeInDP), pixelsForDP(sizeInDP), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        circle.measure(canvas.getWidth(), canvas.getHeight());
        // layout() fixes the LinearLayout's bounds to the whole bitmap. This is what lets the
        // centred TextView land in the middle of the circle.
        circle.layout(0, 0, canvas.getWidth(), canvas.getHeight());
        circle.draw(canvas);

        Bitmap circularMarker = addCircularBorder(bitmap, color);
        return circularMarker;
    }

    /**
     * Grows the bitmap by 4 dp in each dimension, draws a tinted circle filling the larger canvas,
     * then draws the bitmap centred on top. The visible ring is half of borderWidthHalf on each
     * side. At density 2, borderWidthHalf is 8 px, so a 64 px input becomes 72 px and is drawn at
     * offset 4.
     */
    public static Bitmap addCircularBorder(Bitmap bitmap, int borderColor) {

        int borderWidthHalf = pixelsForDP(4); // In pixels

        // Calculate the final size of the canvas to hold the  bitmap with border around it
        int finalWidth =  bitmap.getWidth() + borderWidthHalf;
        int finalHeight =  bitmap.getHeight() + borderWidthHalf;

        Bitmap roundedBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);

        BitmapShader shader = new BitmapShader (bitmap,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        // The drawable is wrapped before tinting, so the tint applies to the wrapper rather than
        // being set directly on the loaded resource.
        Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(BrivaDorMobile.getContext(), R.drawable.white_circle_no_border));
        DrawableCompat.setTint(drawable, borderColor);

        // Stretch the border drawable over the entire canvas
        drawable.setBounds(0, 0, finalWidth, finalHeight);

        Canvas c = new Canvas(roundedBitmap);

        // draw border
        drawable.draw(c);

        // Center the bitmap on the canvas
        c.drawBitmap(bitmap, borderWidthHalf/2, borderWidthHalf/2, paint);

        return roundedBitmap;
    }

    /**
     * Draws a clock-in or clock-out pin with a letter chosen from the location index. Clock-ins
     * use even slots and clock-outs odd ones, so index 1 gives "C" for clock in and "D" for clock
     * out. locationIndex must be 0–3 to stay within the eight letters.
     */
    public static Bitmap getClockInOutIcon(Context context, boolean isClockIn, int locationIndex) {
        final String[] deviceLetters = {"A", "B", "C", "D", "E", "F", "G", "H"};

        int textIndex;
        if (isClockIn) {
            textIndex = 2 * locationIndex;
        }
        else {
            textIndex = 2 * locationIndex + 1;
        }

        // The bitmap takes the chosen pin drawable's intrinsic size, so the letter is laid out
        // over exactly the pin image.
        Drawable clockInOutPin = context.getResources().getDrawable(isClockIn ? R.drawable.clock_in_pin_past_timesheet : R.drawable.clock_out_pin);

        //Instantiating a new LL that will have the pin as background and a Text View
        LinearLayout markerIcon = new LinearLayout(BrivaDorMobile.getContext());
        markerIcon.setGravity(Gravity.CENTER);
        markerIcon.setBackgroundDrawable(clockInOutPin);

        //Instantiating a new TextView with the pin letter as value
        TextView textView = new TextView(BrivaDorMobile.getContext());
        textView.setVisibility(View.VISIBLE);
        String importantText = deviceLetters[textIndex];
        textView.setText(importantText);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Bottom padding of 20 px pushes the letter up toward the wider head of the pin and away
        // from the tip.
        textView.setPadding(0,0,0,20);
        markerIcon.addView(textView);

        // convert layout to bitmap
        Bitmap bitmap = Bitmap.createBitmap(clockInOutPin.getIntrinsicWidth(), clockInOutPin.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        markerIcon.measure(canvas.getWidth(), canvas.getHeight());
        markerIcon.layout(0, 0, canvas.getWidth(), canvas.getHeight());
        markerIcon.draw(canvas);

        return bitmap;
    }

    /**
     * capitalizeFully lowercases everything before capitalising the first letter of each
     * whitespace-separated word, so "hELLO wORLD" becomes "Hello World". The commons library
     * returns null for null input.
     */
    public static String capitalizeEveryWordInString(String string) {
        return WordUtils.capitalizeFully(string);
    }

    /**
     * Sets the list's height to fit all rows, predicting the state after `group` is toggled.
     * Children are counted for groups that are expanded and are not `group`, and for `group`
     * itself when it is currently collapsed. For example, with three 50 px groups, a collapsed
     * group 1 with two 40 px children, and a 2 px divider, the height is 150 + 80 + 4 = 234.
     */
    public static void setListViewHeight(ExpandableListView listView,
                                          int group) {
        // The adapter must be a BaseExpandableListAdapter, or this cast throws ClassCastException.
        BaseExpandableListAdapter listAdapter = (BaseExpandableListAdapter) listView.getExpandableListAdapter();
        int totalHeight = 0;
        // A negative group measures the current expansion state without a fixed width
        int desiredWidth = (group >= 0)
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY) : 0;
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupItem = listAdapter.getGroupView(i, listView.isGroupExpanded(i), null, listView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += groupItem.getMeasuredHeight();

            if (((listView.isGroupExpanded(i) && i != group)
                    || (!listView.isGroupExpanded(i) && i == group))) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j,
                            listView.isGroupExpanded(i), null, listView);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                    totalHeight += listItem.getMeasuredHeight();

                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Only group-to-group dividers are added, one fewer than the number of groups. Child row
        // heights are added without dividers.
        int height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
        params.height = height;
        // Setting the params back and requesting layout makes the new fixed height take effect.
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Puts the expand/collapse indicator near the right edge of the full screen width. The
     * density-scaled offsets are 40 and 5. At density 2 on a 1080 px screen, the bounds are 1000
     * to 1070.
     */
    public static void setGroupIndicatorToRight(Activity activity, ExpandableListView listView){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        listView.setIndicatorBoundsRelative(width - getDipsFromPixel(40), width - getDipsFromPixel(5));
    }

    /**
     * Builds a conflict message by reformatting ISO-style timestamps with a numeric zone offset
     * into formatString. The order is: conflict text with the label and start date, then an
     * optional end-date clause, then the please-fix sentence. The end clause is added only when
     * the reformatted toDate is non-empty.
     */
    public static String getStandardConflictErrorMessage(String timeLabel, String fromDate, String toDate, String formatString) {
        String format = "yyyy-MM-dd'T'HH:mm:ssZ";
        String fromDateString = DateTimeHelper.getInstance().stringFromDateString(fromDate, format, formatString);
        toDate = DateTimeHelper.getInstance().stringFromDateString(toDate, format, formatString);

        String error;
        error = String.format(BrivaDorMobile.getContext().getString(R.string.timesheet_validation_standard_conflict_message), timeLabel, fromDateString);
        if (!toDate.equals("")){
            error = error + String.format(BrivaDorMobile.getContext().getString(R.string.timesheet_validation_standard_conflict_message_to_end_date), toDate);
        }
        error  = error + BrivaDorMobile.getContext().getString(R.string.timesheet_validation_please_fix_and_try_again);
        return error;
    }


    /**
     * Returns true if an app specific dark theme setting indicates that dark theme should be used
     */
    public static boolean getDarkThemeIsOn() {

        // Reads the preference on every call. The style getters below therefore reflect a changed
        // setting without a restart.
        SharedPreferences sharedPrefs = PreferenceManager.
                getDefaultSharedPreferences(BrivaDorMobile.getContext());

        String darkThemePrefString = sharedPrefs.getString(
                "dark_theme_setting",
                "system_theme");

        switch (darkThemePrefString) {
            case "dark_theme":
                // app-level setting to force DARK theme
                return true;
            case "system_theme":
                // user wants to enforce the theme that matches the system theme.
                // so then check the system theme setting.
                return isSystemInDarkTheme();
            // Any stored value other than the two handled ones, such as a light setting, means
            // light theme.
            default:
                // default to false
                return false;
        }
    }

    public static boolean isSystemInDarkTheme() {
        // uiMode packs several flags, so the night bits are masked out before comparing with
        // UI_MODE_NIGHT_YES.
        int systemNightState = BrivaDorMobile.getContext().getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;
        return systemNightState == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Picks the dark or light dialog style from the same preference and system check as
     * getDarkThemeIsOn.
     */
    public static int getDialogStyle(){
        if (getDarkThemeIsOn()){
            return R.style.TSDialogDark;
        }
        else{
            return R.style.TSDialog;
        }
    }

    public static int getAlertDialogStyle(){
        if (getDarkThemeIsOn()){
            return com.intuit.time.R.style.TSAlertDialogDark;
        }
        else{
            return com.intuit.time.R.style.TSAlertDialog;
        }
    }

    public static int getTimePickerStyle(){
        if (getDarkThemeIsOn()){
            return R.style.TimePickerDialogStyleDark;
        }
        else{
            return R.style.TimePickerDialogStyle;
        }
    }

    /**
     * Resolves a theme attribute to its final colour value, following references because
     * resolveRefs is true. It returns 0 for a null context or an attribute the theme does not
     * define, so callers cannot tell a missing colour from a real 0 (fully transparent black).
     */
    @kotlin.Deprecated(message = "please use resolveColorFor in UIHelperKt")
    public static int resolveColorFor(Context c, int exampleColorAttrRes){
        if(c == null){ return 0; }

        TypedValue resolvedColor = new TypedValue();
        Resources.Theme theme = c.getTheme();

        // if we were able to get the color, return the resolved color. Otherwise return 0
        if (theme.resolveAttribute(exampleColorAttrRes, resolvedColor, true)) {
            return resolvedColor.data;
        } else {
            return 0;
        }
    }

    /**
     * Returns the resourceID of a color resolved for a theme attribute.
     */
    public static int resolveColorId(Context c, int exampleColorAttrRes){
        // With no context, it falls back to the black colour resource instead of resolving
        // anything.
        if (c == null){ return com.intuit.time.R.color.TSBlack; }

        TypedValue resolvedColor = new TypedValue();
        Resources.Theme theme = c.getTheme();
        // The boolean result is ignored. If the attribute is missing, or resolves to a literal
        // colour rather than a resource, resourceId stays 0, and 0 is what gets returned.
        theme.resolveAttribute(exampleColorAttrRes, resolvedColor, true);
        return resolvedColor.resourceId;
    }
}
