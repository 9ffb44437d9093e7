/*
 * Static utilities for elapsed-time splitting, DatePicker setup with a weekday label, camera and
 * storage permission checks, a free-space check that reports analytics when the space can't be
 * measured, and meters-to-miles conversion. Date parsing and formatting go through one shared
 * DateTimeHelper instance.
 */
package com.brivador.android.utils.helpers;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.utils.TLog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

@SuppressWarnings("unused")
public class HelperLibrary {

    public static final String LOG_TAG = "HelperLibrary";

    /**
     * Created once when the class loads and shared by every static method here.
     */
    private static DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();


    // calculates elapsed time between two dates (truncates seconds)
    static public HashMap<String, Integer> calculateTimeWorked(Date start, Date end) {

        HashMap<String, Integer> timeWorkedInfo = new HashMap<>();
        timeWorkedInfo.put("hrs", 0);
        timeWorkedInfo.put("mins", 0);
        timeWorkedInfo.put("seconds", 0);

        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        startCal.setTime(start);
        endCal.setTime(end);

        Date time = startCal.getTime();

        // Millisecond difference divided by 1000 truncates partial seconds. The result is negative
        // when end precedes start.
        int timeInSeconds = (int) ((endCal.getTime().getTime() - time.getTime()) / 1000L);

        // Example: a difference of 5742 s gives hrs 1, remainder 2142, and mins 35.
        int hrs = timeInSeconds / 3600;
        double remainder = (double) timeInSeconds - (hrs * 3600);
        int min = (int) (remainder / 60.0);

        timeWorkedInfo.put("hrs", hrs);
        timeWorkedInfo.put("mins", min);
        // This entry holds the total elapsed seconds (5742 in the example above), not the seconds
        // left over after hours and minutes.
        timeWorkedInfo.put("seconds", timeInSeconds);

        return timeWorkedInfo;
    }

    public static void formatDatePicker(final DatePicker thePicker, String theDate, boolean setMaxDate,
                                        final TextView dayTextView) {

        // If theDate does not parse as yyyy-MM-dd and null comes back, the picker is left
        // untouched.
        Date date = dateTimeHelper.dateFromString(theDate, "yyyy-MM-dd");

        if (date != null) {
            Calendar calendar = Calendar.getInstance();

            if (setMaxDate) {
                // The calendar still holds the current time here. This must happen before setTime
                // below, so the maximum is now and not the parsed date.
                thePicker.setMaxDate(calendar.getTimeInMillis());
            }

            calendar.setTime(date);
            final int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, which is the form DatePicker.init expects.
            final int month = calendar.get(Calendar.MONTH);
            final int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Resetting to now makes the minimum one year before today, whatever theDate is.
            calendar.setTime(new Date());
            calendar.add(Calendar.YEAR, -1);

            thePicker.setMinDate(calendar.getTimeInMillis());

            if (dayTextView != null) {
                final Animation in = new AlphaAnimation(0.0f, 1.0f);
                in.setDuration(500);
                final Animation out = new AlphaAnimation(1.0f, 0.0f);
                out.setDuration(500);

                String dayString = dateTimeHelper.stringFromDate(date, "EEEE");
                dayTextView.setText(dayString);

                thePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
                        // The weekday comes from the callback arguments.
                        Calendar changed = Calendar.getInstance();
                        // The listener's monthOfYear is also zero-based, so it passes straight
                        // into Calendar.set.
                        changed.set(year, monthOfYear, dayOfMonth);
                        String todaysDate = dateTimeHelper.stringFromDate(changed.getTime(),
                                "EEEE");

                        dayTextView.startAnimation(out);
                        dayTextView.setText(todaysDate);
                        dayTextView.startAnimation(in);
                    }
                });
            } else {
                // Without a label view, the picker gets the initial date and no change listener.
                thePicker.init(year, month, day, null);
            }
        }
    }

    public static boolean hasCameraPermission() {
        // Below API 23 this short-circuits to true. The ContextCompat check that follows still has
        // to pass in every case.
        boolean hasCameraPermission = Build.VERSION.SDK_INT < 23 || PermissionChecker.PERMISSION_GRANTED ==
                PermissionChecker.checkSelfPermission(BrivaDorMobile.getContext(), Manifest.permission.CAMERA);

        hasCameraPermission = hasCameraPermission && ContextCompat.checkSelfPermission(BrivaDorMobile.getContext(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        return hasCameraPermission;
    }

    public static boolean hasWriteStoragePermission() {
        boolean hasWriteStoragePermission = Build.VERSION.SDK_INT < 23 || PermissionChecker.PERMISSION_GRANTED ==
                PermissionChecker.checkSelfPermission(BrivaDorMobile.getContext(), Manifest.permission
                        .WRITE_EXTERNAL_STORAGE);

        hasWriteStoragePermission = hasWriteStoragePermission && ContextCompat.checkSelfPermission(
                BrivaDorMobile.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;

        return hasWriteStoragePermission;
    }

    // returns true unless external storage is mounted and has 50 MB or less free
    public static boolean checkAvailableStorage() {
        // Computed in int arithmetic as 52,428,800 bytes, which fits without overflow.
        long MINIMUM_STORAGE_AVAILABLE = 50 * 1024 * 1024;  // 50 MB

        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                File path = Environment.getExternalStorageDirectory();

                StatFs stat = new StatFs(path.getPath());

                long bytesAvailable;
                // getFreeBytes exists from API 18 onward. The older branch casts both factors to
                // long so the product cannot overflow int.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    bytesAvailable = stat.getFreeBytes();
                } else {
                    bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
                }

                // The comparison is strict, so exactly 50 MB free returns false.
                return bytesAvailable > MINIMUM_STORAGE_AVAILABLE;
            } catch (Exception e) {
                TLog.error("HelperLibrary - checkAvailableStorage - Exception", e);

                // If measuring fails, an analytics event is sent with the permission flag and
                // state, such as "1,mounted", and true is returned so callers go ahead.
                String gaPermissionYN;
                if (hasWriteStoragePermission()) {
                    gaPermissionYN = "1,";
                } else {
                    gaPermissionYN = "0,";
                }

                AnalyticsEngine.Companion.getShared().trackDataEvent("general", null, AnalyticsLabel.CHECKAVAILABLESTORAGEERROR,
                        "error", gaPermissionYN + state, null);
                return true;
            }
        } else {
            // When storage is not mounted, the same event is sent, for example "0,removed", and
            // the method falls through to return true.
            String gaPermissionYN;
            if (hasWriteStoragePermission()) {
                gaPermissionYN = "1,";
            } else {
                gaPermissionYN = "0,";
            }

            AnalyticsEngine.Companion.getShared().trackDataEvent("general", null, AnalyticsLabel.CHECKAVAILABLESTORAGEERROR,
                    "error", gaPermissionYN + state, null);
        }

        return true;
    }

    public static float convertMetersToMiles(float meters) {
        // 1609.34 meters per mile, so 3218.68 meters gives 2.0. The result is not rounded.
        return meters / (float) 1609.34;
    }
}
