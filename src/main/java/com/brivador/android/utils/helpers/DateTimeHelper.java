/*
 * Converts between dates and text and works out calendar boundaries for week views, pay periods
 * and relative labels. A lazily created singleton owns one per-thread formatter fixed to
 * Locale.US; parse and format methods reapply their pattern to it before each use, because it
 * keeps whatever pattern the last call on that thread set. Display methods build a fresh formatter
 * in the default locale, and several static helpers call the instance methods through the static
 * singleton field. Pay periods are read from payroll settings, and every boundary is placed at
 * 08:00 local time so dates can be compared on a day basis.
 */
package com.brivador.android.utils.helpers;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.utils.DateExtenstionsKt;
import com.brivador.android.utils.TLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateTimeHelper {

    /**
     * Parses and formats an offset with no colon, such as -0500; dateFromString and
     * dateToISO8601String remove or add the colon in "-05:00" around this pattern.
     */
    public final static String ISO8601_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    public final static String YYYY_MM_DD_FORMAT = "yyyy-MM-dd";

    /**
     * Each thread gets its own formatter, which starts on yyyy-MM-dd and keeps Locale.US digits
     * and names. Because applyPattern changes it in place, every user must set its pattern
     * immediately before parsing or formatting.
     */
    private final ThreadLocal<SimpleDateFormat> threadLocalSharedSimpleDateFormatter = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat(YYYY_MM_DD_FORMAT, Locale.US);
        }
    };
    /**
     * The static helpers read this field directly rather than calling getInstance, so getInstance
     * or reinstantiateInstance must have run before them.
     */
    private static DateTimeHelper dateTimeHelper;
    private DateTimeHelper() {}
    /**
     * Creates the instance on first use and returns that same object on later calls.
     */
    public static DateTimeHelper getInstance() {
        if (dateTimeHelper == null) {
            dateTimeHelper =  new DateTimeHelper();
        }

        return dateTimeHelper;
    }
    /**
     * Replaces the singleton with a new object, which also gives it a new per-thread formatter
     * cache.
     */
    public static void reinstantiateInstance() {
        dateTimeHelper =  new DateTimeHelper();
    }

    /**
     * Both offsets are taken at the current instant, so daylight saving in effect now is counted.
     * Example: local UTC-5 (-18000000 ms) and source UTC+1 (3600000 ms) give -21600000 ms, which
     * is -360 minutes, returned negated as 360. The result is positive when the source zone is
     * ahead of the local zone.
     */
    public int getMinuteDifferenceFromLocalTimeZone(TimeZone sourceTimeZone) {
        final long currentGMTInMillis = System.currentTimeMillis();

        final int timeZoneOffsetFromGMT = sourceTimeZone.getOffset(currentGMTInMillis);
        final int localTimeZoneOffsetFromGMT = TimeZone.getDefault().getOffset(currentGMTInMillis);

        // Integer division by 60000 truncates, so offsets with a seconds part lose those seconds.
        final int timeZoneOffsetFromLocalTimeZone = localTimeZoneOffsetFromGMT - timeZoneOffsetFromGMT;

        return -(timeZoneOffsetFromLocalTimeZone/60000);

    }

    /**
     * Returns null for a null or empty string or pattern, and logs and returns null when parsing
     * fails. Only ParseException is caught here.
     */
    public Date dateFromString(String dateString, String format) {
        Date date = null;

        if (dateString != null && !dateString.isEmpty() && format != null && !format.isEmpty()) {
            try {
                // drop the colon from a "+hh:mm" offset so the "Z" pattern can parse it
                if ((format.equals(ISO8601_FORMAT)) && dateString.charAt(dateString.length() - 3) == ':')
                    dateString = dateString.substring(0, dateString.length() - 3) + dateString.substring(dateString.length() - 2);
                // The pattern is set on this thread's shared formatter, so the parse runs in the
                // default time zone and uses Locale.US.
                threadLocalSharedSimpleDateFormatter.get().applyPattern(format);
                date = threadLocalSharedSimpleDateFormatter.get().parse(dateString);
            } catch (ParseException e) {
                TLog.error("DateTimeHelper - dateFromString - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
        return date;
    }

    /**
     * Formatting and then parsing again drops every field the pattern leaves out. With yyyy-MM-dd,
     * 14:35 on a day becomes local midnight of that day.
     */
    public Date dateFromDate(Date sourceDate, String parseString) {
        return dateFromString(stringFromDate(sourceDate, parseString), parseString);
    }

    /**
     * Reuses the per-thread Locale.US formatter, so month and day names come out in English
     * whatever the device locale.
     */
    public String stringFromDate(Date sourceDate, String parseString) {
        threadLocalSharedSimpleDateFormatter.get().applyPattern(parseString);
        return threadLocalSharedSimpleDateFormatter.get().format(sourceDate);
    }

    /**
     * Parses with the Locale.US formatter but formats through getLocalizedDateString in the
     * default locale. It returns "" for empty input or when parsing fails.
     */
    public String stringFromDateString(String sourceDate, String originalDateFormat, String parseString) {
        if (sourceDate != null && !sourceDate.equals("")) {
            Date date = dateFromString(sourceDate, originalDateFormat);
            return date != null ? getLocalizedDateString(date, parseString) : "";
        }
        else {
            return "";
        }
    }

    /**
     * Reports only whether the Z pattern parses the text; the parsed value is thrown away.
     */
    public boolean isValidISO8601String(String isoDate) {
        if (isoDate != null && !isoDate.equals("")) {
            SimpleDateFormat localDateFormatter = threadLocalSharedSimpleDateFormatter.get();
            if (localDateFormatter == null) return false;

            try {
                localDateFormatter.applyPattern(ISO8601_FORMAT);
                localDateFormatter.parse(isoDate);
            } catch (ParseException ex) {
                return false;
            }

            return true;
        } else return false;
    }

    /**
     * An empty or null input gives the current time through the extension helper rather than null,
     * while text that fails to parse still gives null.
     */
    public Date dateObjectFromISO8601(String iso8601DateString) {
        if (iso8601DateString != null && !iso8601DateString.equals("")) {
            return dateFromString(iso8601DateString, ISO8601_FORMAT);
        }

        return DateExtenstionsKt.removeMilliseconds(new Date());
    }

    /**
     * A null date is replaced with the current time. The Z pattern outputs -0500, and the last two
     * characters are split off so the result ends in -05:00.
     */
    public String dateToISO8601String(Date date) {
        if (date == null) {
            date = new Date();
        }

        threadLocalSharedSimpleDateFormatter.get().applyPattern(ISO8601_FORMAT);
        String isoDate = threadLocalSharedSimpleDateFormatter.get().format(date.getTime());
        return (isoDate.substring(0, isoDate.length()-2) + ":" + isoDate.substring(isoDate.length()-2));
    }

    /**
     * Moves the given calendar backward in place, one day at a time. DAY_OF_WEEK counts Sunday as
     * 1, so weekStartDay is zero-based: 0 stops on Sunday and 1 on Monday. A value outside 0 to 6
     * never matches, and the loop then never ends.
     */
    public Date getStartOfWeekDate(Calendar calendar, int weekStartDay){
        Date startOfWeek;

        // iterate back from today to first day of week
        int currentDay = calendar.get(Calendar.DAY_OF_WEEK);

        // Example: Wednesday is 4 and weekStartDay is 1. The loop steps back to Tuesday (3) and
        // then Monday (2), where 2-1 equals 1 and it stops.
        while (currentDay-1 != weekStartDay) {
            calendar.add(Calendar.DAY_OF_WEEK, -1);
            currentDay = calendar.get(Calendar.DAY_OF_WEEK);
        }

        // reset hours and set start of week date
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Milliseconds are left as they were on the calendar passed in.
        startOfWeek = calendar.getTime();

        return startOfWeek;
    }

    /**
     * Passes the caller's calendar to getStartOfWeekDate, so that calendar is left moved to the
     * week start.
     */
    public String getStartOfWeekString(Calendar calendar, int weekStartDay){
        return stringFromDate(getStartOfWeekDate(calendar, weekStartDay), YYYY_MM_DD_FORMAT);
    }

    /**
     * Adds six days to the calendar passed in and changes it. When that calendar already went
     * through getStartOfWeekDate, the result is midnight on the last day of the same week; that
     * order of calls is required.
     */
    public Date getEndOfWeekDate(Calendar calendar){
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return calendar.getTime();
    }

    public String getEndOfWeekString(Calendar calendar){
        return stringFromDate(getEndOfWeekDate(calendar), YYYY_MM_DD_FORMAT);
    }

    // Returns the start of the pay period containing the date if getStartOfPayPeriod is true, otherwise its end
    public Date getPayPeriodDate(Date dateWithinPayWeek, boolean getStartOfPayPeriod){

        // All three dates start as the input, so a null pay type returns the input unchanged. Any
        // exception inside the try, such as a setting that will not parse as a number, also
        // returns the input unchanged.
        Date payPeriodStartDate = dateWithinPayWeek;
        Date payPeriodEndDate = dateWithinPayWeek;
        Date calculateDate = dateWithinPayWeek;
        Calendar payCalendar = Calendar.getInstance();
        // Period boundaries are read as local wall-clock times, so each date gets its own offset
        // (daylight saving included) and 08:00 stays 08:00 on every boundary day.
        String localDateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss";
        // A null result skips the switch. Any value other than the five handled types reaches the
        // default case, which returns the current time.
        String payType = SettingService.INSTANCE.get("general", "payroll_type");

        // set the time to 8:00 am for particular day that we are evaluating
        payCalendar.setTime(dateWithinPayWeek);
        // The date is moved to 08:00 so it compares equal to a boundary built at 08:00 on the same
        // day. This is what puts a date that falls on an end day inside the period that ends
        // there.
        payCalendar.set(Calendar.HOUR_OF_DAY, 8);
        payCalendar.set(Calendar.MINUTE, 0);
        payCalendar.set(Calendar.SECOND, 0);
        calculateDate = payCalendar.getTime();

        try {
            String payPeriodEndDateString = "";
            String payPeriodFirstEndDayString = "";
            String payPeriodLastEndDayString = "";
            String payPeriodMonthEndDayString = "";

            if(payType!=null)
            {
                payPeriodEndDateString = SettingService.INSTANCE.get("general", "payroll_end_date", "");
                payPeriodFirstEndDayString = SettingService.INSTANCE.get("general", "payroll_first_end_day", "");
                payPeriodLastEndDayString = SettingService.INSTANCE.get("general", "payroll_last_end_day", "");
                payPeriodMonthEndDayString = SettingService.INSTANCE.get("general", "payroll_month_end_day", "");

                switch (payType) {
                    case "weekly":
                    case "quadweekly":
                    case "biweekly":
                        // The step is counted in weeks: 4 for quadweekly, 2 for biweekly and 1 for
                        // weekly.
                        int dayLength = 4;

                        // The configured end date anchors the chain of periods. If it does not
                        // parse, the null result makes the next calendar call throw, and the catch
                        // returns the input.
                        payPeriodEndDate = dateTimeHelper.dateFromString(payPeriodEndDateString + "T08:00:00", localDateTimeFormat);
                        payCalendar.setTime(payPeriodEndDate);

                        // Only biweekly and quadweekly avoid the else branch, so weekly gets a
                        // step of 1.
                        if(payType.equals("biweekly"))
                            dayLength = 2;
                        else if(!payType.equals("quadweekly"))
                            dayLength = 1;

                        // find the days to calculate from
                        while (payPeriodEndDate.before(calculateDate)) {
                            payCalendar.add(Calendar.WEEK_OF_YEAR, dayLength);
                            payPeriodEndDate = payCalendar.getTime();
                        }

                        // step the calendar back to the last period end not after the date
                        Date checkDate = payPeriodEndDate;
                        // Combined with the forward loop above, this leaves the calendar on the
                        // latest period end that is not after the date, wherever the anchor lies.
                        while (checkDate.after(calculateDate)) {
                            payCalendar.add(Calendar.WEEK_OF_YEAR, -1 * dayLength);
                            checkDate = payCalendar.getTime();
                        }

                        // The day after that period end is taken as the start.
                        payCalendar.add(Calendar.DAY_OF_MONTH, 1);
                        payPeriodStartDate = payCalendar.getTime();

                        // This branch runs only when the date is exactly that period end at 08:00.
                        // The period is then the one ending on the date: its start is one step
                        // earlier, and its end is the start plus one step minus a day. Example:
                        // anchor Jan 5, weekly, date Jan 12 gives start Jan 13, which is after the
                        // date, so the result is Jan 6 to Jan 12.
                        if (payPeriodStartDate.after(calculateDate)) {
                            payCalendar.add(Calendar.WEEK_OF_YEAR, -1 * dayLength);
                            payPeriodStartDate = payCalendar.getTime();

                            payCalendar.add(Calendar.WEEK_OF_YEAR, dayLength);
                            payCalendar.add(Calendar.DAY_OF_MONTH, -1);
                            payPeriodEndDate = payCalendar.getTime();
                        } else {
                            // Normal case. Example: anchor Jan 5, weekly, date Jan 10 gives the
                            // last end Jan 5 and start Jan 6, so the end is Jan 6 plus 7 days
                            // minus 1, which is Jan 12.
                            payCalendar.add(Calendar.WEEK_OF_YEAR, dayLength);
                            payCalendar.add(Calendar.DAY_OF_MONTH, -1);
                            payPeriodEndDate = payCalendar.getTime();
                        }
                        break;
                    case "monthly": {
                        // payYear holds the one-based month and payMonth holds the year, so
                        // payMonth + "-" + payYear + "-" + day reads as year-month-day, for
                        // example 2024-3-15.
                        int payYear = payCalendar.get(Calendar.MONTH) + 1;
                        int payMonth = payCalendar.get(Calendar.YEAR);

                        // the end day does not exist in this month, so the period covers the whole month
                        if (Integer.valueOf(payPeriodMonthEndDayString) > payCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                            payPeriodStartDate = dateTimeHelper.dateFromString(payMonth + "-" + payYear + "-" + "01T08:00:00", localDateTimeFormat);
                            payPeriodEndDate = dateTimeHelper.dateFromString(payMonth + "-" + payYear + "-" + String.valueOf(payCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) + "T08:00:00", localDateTimeFormat);
                        } else {
                            // The end day fits in this month, so the candidate period runs from
                            // the day after this month's end day to next month's end day. Next
                            // month's end day is capped at that month's length.
                            payPeriodEndDate = dateTimeHelper.dateFromString(payMonth + "-" + payYear + "-" + payPeriodMonthEndDayString + "T08:00:00", localDateTimeFormat);

                            Calendar otherCalendar = Calendar.getInstance();
                            otherCalendar.setTime(payPeriodEndDate);
                            otherCalendar.add(Calendar.DAY_OF_MONTH, 1);
                            payPeriodStartDate = otherCalendar.getTime();

                            // After this add, getActualMaximum gives the length of the next month,
                            // which is what the min on the next line needs.
                            payCalendar.add(Calendar.MONTH, 1);
                            payYear = payCalendar.get(Calendar.MONTH) + 1;
                            payMonth = payCalendar.get(Calendar.YEAR);
                            payPeriodEndDate = dateTimeHelper.dateFromString(payMonth + "-" + payYear + "-" + String.valueOf(Math.min(Integer.valueOf(payPeriodMonthEndDayString), payCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))) + "T08:00:00", localDateTimeFormat);
                        }

                        // The candidate holds the date only if the date falls after this month's
                        // end day. The whole-month case above never reaches this branch, because
                        // the date is on or after the 1st at 08:00. Example: end day 15 and date
                        // Mar 10 give Feb 16 to Mar 15.
                        if (calculateDate.before(payPeriodStartDate)) {
                            payCalendar.setTime(calculateDate);
                            payCalendar.add(Calendar.MONTH, -1);
                            payYear = payCalendar.get(Calendar.MONTH) + 1;
                            payMonth = payCalendar.get(Calendar.YEAR);

                            // the end day does not exist in the previous month, so the period runs from the first of this month to its end day
                            if (Integer.valueOf(payPeriodMonthEndDayString) > payCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                                // The end day is longer than the previous month. Example: end day
                                // 31 and date Mar 10, 2024; February has 29 days, so the period is
                                // Mar 1 to Mar 31.
                                payCalendar.add(Calendar.MONTH, 1);
                                payYear = payCalendar.get(Calendar.MONTH) + 1;
                                payMonth = payCalendar.get(Calendar.YEAR);
                                payPeriodStartDate = dateTimeHelper.dateFromString(payMonth + "-" + payYear + "-" + "01T08:00:00", localDateTimeFormat);
                                payPeriodEndDate = dateTimeHelper.dateFromString(payMonth + "-" + payYear + "-" + payPeriodMonthEndDayString + "T08:00:00", localDateTimeFormat);
                            } else {
                                // This month's end day is used here without a cap. It fits because
                                // the candidate above was only built when the end day did not
                                // exceed this month's length.
                                payPeriodEndDate = dateTimeHelper.dateFromString(payMonth + "-" + payYear + "-" + payPeriodMonthEndDayString + "T08:00:00", localDateTimeFormat);

                                Calendar otherCalendar = Calendar.getInstance();
                                otherCalendar.setTime(payPeriodEndDate);
                                otherCalendar.add(Calendar.DAY_OF_MONTH, 1);
                                payPeriodStartDate = otherCalendar.getTime();

                                payCalendar.add(Calendar.MONTH, 1);
                                payYear = payCalendar.get(Calendar.MONTH) + 1;
                                payMonth = payCalendar.get(Calendar.YEAR);
                                payPeriodEndDate = dateTimeHelper.dateFromString(payMonth + "-" + payYear + "-" + payPeriodMonthEndDayString + "T08:00:00", localDateTimeFormat);
                            }
                        }
                        break;
                    }
                    case "semimonthly": {
                        // The start is the day after the first end day of the date's month. The
                        // end is the last end day, capped at the month's length. Example: first
                        // end 15, last end 31, date Mar 20, 2024 gives Mar 16 to Mar 31.
                        payCalendar.setTime(calculateDate);
                        int payYear = payCalendar.get(Calendar.MONTH) + 1;
                        int payMonth = payCalendar.get(Calendar.YEAR);
                        payPeriodStartDate = dateTimeHelper.dateFromString(payMonth + "-" + payYear + "-" + payPeriodFirstEndDayString + "T08:00:00", localDateTimeFormat);

                        Calendar otherCalendar = Calendar.getInstance();
                        otherCalendar.setTime(payPeriodStartDate);
                        otherCalendar.add(Calendar.DAY_OF_MONTH, 1);
                        payPeriodStartDate = otherCalendar.getTime();

                        String lastEndDayString = payPeriodLastEndDayString;
                        // Example: a last end day of 31 in April is cut to 30.
                        if (Integer.valueOf(payPeriodLastEndDayString) > payCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                            lastEndDayString = String.valueOf(payCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        }

                        payPeriodEndDate = dateTimeHelper.dateFromString(payMonth + "-" + payYear + "-" + lastEndDayString + "T08:00:00", localDateTimeFormat);

                        // The date is past the last end day, so the period runs from the next day
                        // to the first end day of the following month.
                        if (calculateDate.after(payPeriodEndDate)) {
                            otherCalendar = Calendar.getInstance();
                            otherCalendar.setTime(payPeriodEndDate);
                            otherCalendar.add(Calendar.DAY_OF_MONTH, 1);
                            payPeriodStartDate = otherCalendar.getTime();

                            payCalendar.add(Calendar.MONTH, 1);
                            payYear = payCalendar.get(Calendar.MONTH) + 1;
                            payMonth = payCalendar.get(Calendar.YEAR);

                            payPeriodEndDate = dateTimeHelper.dateFromString(payMonth + "-" + payYear + "-" + payPeriodFirstEndDayString + "T08:00:00", localDateTimeFormat);
                        } else if (calculateDate.before(payPeriodStartDate)) {
                            otherCalendar = Calendar.getInstance();
                            otherCalendar.setTime(payPeriodStartDate);
                            otherCalendar.add(Calendar.DAY_OF_MONTH, -1);
                            payPeriodEndDate = otherCalendar.getTime();

                            // payCalendar now points at the previous month, so the cap below uses
                            // that month's length.
                            payCalendar.add(Calendar.MONTH, -1);
                            String previousLastEndDayString = payPeriodLastEndDayString;
                            if (Integer.valueOf(payPeriodLastEndDayString) > payCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                                previousLastEndDayString = String.valueOf(payCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                            }

                            // A last end day setting of exactly 60 makes the start the 1st of the
                            // current month, taken from otherCalendar, which still holds the first
                            // end day of this month.
                            if (Integer.valueOf(payPeriodLastEndDayString) == 60) {
                                otherCalendar.set(Calendar.DAY_OF_MONTH, 1);
                                payPeriodStartDate = otherCalendar.getTime();
                            } else {
                                // Moving one day past the previous month's capped last end day can
                                // roll into the current month. Example: first end 15, last end 31,
                                // date Mar 10, 2024 gives Feb 29 plus one day, Mar 1, so the
                                // period is Mar 1 to Mar 15.
                                payCalendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(previousLastEndDayString));
                                payCalendar.add(Calendar.DAY_OF_MONTH, 1);
                                payPeriodLastEndDayString = String.valueOf(payCalendar.get(Calendar.DAY_OF_MONTH));
                                payYear = payCalendar.get(Calendar.MONTH) + 1;
                                payMonth = payCalendar.get(Calendar.YEAR);

                                payPeriodStartDate = dateTimeHelper.dateFromString(payMonth + "-" + payYear + "-" + payPeriodLastEndDayString + "T08:00:00", localDateTimeFormat);
                            }
                        }
                        break;
                    }
                    default:
                        return new Date();
                }
            }
        } catch (Exception ex) {
            // Returns the original argument, not the 08:00-adjusted date.
            return dateWithinPayWeek;
        }

        return getStartOfPayPeriod ? payPeriodStartDate : payPeriodEndDate;
    }

    /**
     * Compares with the current time through the date extension helper.
     */
    public static boolean isDateToday(Date otherDate) {
        Date today = new Date();
        return DateExtenstionsKt.isSameDay(otherDate, today);
    }

    public static boolean isDateTomorrow(Date otherDate) {
        return DateExtenstionsKt.isTomorrow(otherDate);
    }

    /**
     * Formats yesterday and the argument as yyyy-MM-dd and compares the text, so only the local
     * calendar day counts. It uses the static singleton field.
     */
    public static boolean isDateYesterday(Date otherDate) {
        // Get current date by default
        Calendar cal = Calendar.getInstance();
        // Set it to yesterday
        cal.add(Calendar.DAY_OF_MONTH, -1);

        // format the dates to yyyy-MM-dd string format
        String dateString = dateTimeHelper.stringFromDate(cal.getTime(), YYYY_MM_DD_FORMAT);
        String otherDateString = dateTimeHelper.stringFromDate(otherDate, YYYY_MM_DD_FORMAT);

        return dateString.equals(otherDateString);
    }

    /**
     * Both dates are cut to local midnight first. It returns true only when date's day is earlier
     * than dateToCompare's day, because Date.compareTo returns -1 in exactly that case.
     */
    @Deprecated
    public static boolean isAfterDate(Date date, Date dateToCompare) {
        Date okDateIn = dateTimeHelper.dateFromDate(date, YYYY_MM_DD_FORMAT);
        Date okToDate = dateTimeHelper.dateFromDate(dateToCompare, YYYY_MM_DD_FORMAT);

        return okDateIn.compareTo(okToDate) == -1;
    }

    /**
     * Cuts both dates to local midnight, then compares them, so times on the same day never count
     * as before.
     */
    @Deprecated
    public static boolean isBeforeDate(Date date, Date dateToCompare) {
        Date okDateIn = dateTimeHelper.dateFromDate(date, YYYY_MM_DD_FORMAT);
        Date okToDate = dateTimeHelper.dateFromDate(dateToCompare, YYYY_MM_DD_FORMAT);

        return okDateIn.before(okToDate);
    }

    public static boolean isSameDate(Date date, Date otherDate) {
        return DateExtenstionsKt.isSameDay(date, otherDate);
    }

    /**
     * WEEK_OF_YEAR follows the default locale's first day of the week. The 8-day limit keeps the
     * same week number from a different year from matching.
     */
    public static boolean isDateInCurrentWeek(Date otherDate) {
        // Represents the current week date
        Calendar today = Calendar.getInstance();
        // Represents the compared week date
        Calendar otherDay = Calendar.getInstance();
        otherDay.setTime(otherDate);

        // Equal week numbers recur only a year apart, so the dates must also be close together.
        return today.get(Calendar.WEEK_OF_YEAR) == otherDay.get(Calendar.WEEK_OF_YEAR)
                && Math.abs(today.getTimeInMillis() - otherDay.getTimeInMillis()) < TimeUnit.DAYS.toMillis(8);
    }

    /**
     * Both ends are strict and use the exact current time. Example: now is Monday 10:00 and
     * daysToLookAhead is 2; the method is true only for moments after Monday 10:00 and before
     * Wednesday 10:00.
     */
    public static boolean isDateInAmountOfDays(Date otherDate, int daysToLookAhead) {
        Calendar today = Calendar.getInstance();
        Calendar otherDateCal = Calendar.getInstance();
        otherDateCal.setTime(otherDate);

        Calendar daysFromToday = Calendar.getInstance();
        daysFromToday.add(Calendar.DAY_OF_YEAR, daysToLookAhead);

        return otherDateCal.compareTo(daysFromToday) < 0 && today.compareTo(otherDateCal) < 0;
    }

    public static boolean isDateInCurrentYear(Date otherDate) {
        Date todayDate = new Date();
        return DateExtenstionsKt.isSameYear(todayDate, otherDate);
    }

    /**
     * Signed and truncated toward zero: an end before the start gives a negative count, and 1999
     * ms gives 1 second.
     */
    public static long getSecondsBetweenStartAndEndDate(Date startDate, Date endDate) {
        return TimeUnit.MILLISECONDS.toSeconds(endDate.getTime() - startDate.getTime());
    }

    /**
     * Gives the absolute difference whatever the argument order, truncated to whole seconds.
     */
    public static long getSecondsBetweenDates(Date date1, Date date2) {
        if (date1.before(date2)) {
            return TimeUnit.MILLISECONDS.toSeconds(date2.getTime() - date1.getTime());
        }

        return TimeUnit.MILLISECONDS.toSeconds(date1.getTime() - date2.getTime());
    }

    /**
     * Gives the absolute difference. toMillis from milliseconds returns the value unchanged.
     */
    public static long getMillisecondsBetweenDates(Date date1, Date date2) {
        if (date1.before(date2)) {
            return TimeUnit.MILLISECONDS.toMillis(date2.getTime() - date1.getTime());
        }

        return TimeUnit.MILLISECONDS.toMillis(date1.getTime() - date2.getTime());
    }

    /**
     * Shows the year only for dates outside the current year. For today, the localized today
     * string is appended straight after the formatted date.
     */
    public String getPrettyDateString(Date date){
        String prettyDate;
        if (DateTimeHelper.isDateToday(date)) {
            prettyDate = getLocalizedDateString(date, "EEEE, MMM d");
            prettyDate += BrivaDorMobile.getContext().getString(R.string.today);
        } else if (DateTimeHelper.isDateInCurrentYear(date)) {
            prettyDate = getLocalizedDateString(date, "EEEE, MMM d");
        }
        else {
            prettyDate = getLocalizedDateString(date, "EEEE, MMM d, yyyy");
        }
        return prettyDate;
    }

    /**
     * Same choice as getPrettyDateString but with the short weekday pattern EE.
     */
    public String getPrettyShortDateStringWithToday(Date date) {
        String prettyShortDate;
        if (DateTimeHelper.isDateToday(date)) {
            prettyShortDate = getLocalizedDateString(date, "EE, MMM d");
            prettyShortDate += BrivaDorMobile.getContext().getString(R.string.today);
        } else if (DateTimeHelper.isDateInCurrentYear(date)) {
            prettyShortDate = getLocalizedDateString(date, "EE, MMM d");
        } else {
            prettyShortDate = getLocalizedDateString(date, "EE, MMM d, yyyy");
        }

        return prettyShortDate;
    }

    /**
     * The caller decides about the year; the current date is not checked. It formats through the
     * static singleton field.
     */
    public String getPrettyShortDateString(Date date, boolean addYear) {
        String prettyShortDate;
        if (addYear) {
            prettyShortDate = dateTimeHelper.getLocalizedDateString(date, "EE, MMM d, yyyy");
        } else {
            prettyShortDate = dateTimeHelper.getLocalizedDateString(date, "EE, MMM d");
        }

        return prettyShortDate;
    }

    /**
     * Each end gets its year only when it falls outside the current year. The two strings fill the
     * placeholders of the localized range template in order.
     */
    public String getDisplayDateRange(Date startDate, Date endDate) {
        String startDateString = getMonthAndDayString(startDate);
        String endDateString = getMonthAndDayString(endDate);

        return String.format(BrivaDorMobile.getContext().getString(R.string.date_range_string), startDateString, endDateString);
    }

    public String getMonthAndDayString(Date date) {
        String prettyShortDate;
        if (DateTimeHelper.isDateInCurrentYear(date)) {
            prettyShortDate = dateTimeHelper.getLocalizedDateString(date, "MMM d");
        } else {
            prettyShortDate = dateTimeHelper.getLocalizedDateString(date, "MMM d, yyyy");
        }

        return prettyShortDate;
    }

    /**
     * The checks run in a fixed order, so today, tomorrow and yesterday win over the weekday form
     * for dates that are also in the current week. With showTime true, showYear is ignored and
     * dates outside the current week use the same month-day-time pattern whether or not the year
     * matches. The time part follows the 12 or 24 hour setting.
     */
    public String getFormattedDateLabel(Date date, Boolean showTime, Boolean showYear) {
        String dateLabel;
        if (showTime){
            if (isDateToday(date)){
                dateLabel = String.format("Today, %1$s", getLocalizedDateString(date, getTimeFormatStringWithAmPmLabel()));
            } else if (isDateTomorrow(date)) {
                dateLabel = String.format("Tomorrow, %1$s", getLocalizedDateString(date, getTimeFormatStringWithAmPmLabel()));
            } else if (isDateYesterday(date)) {
                dateLabel = String.format("Yesterday, %1$s", getLocalizedDateString(date, getTimeFormatStringWithAmPmLabel()));
            } else if (isDateInCurrentWeek(date)) {
                final String endFormat = SettingService.INSTANCE.getTimeFormat() == 12 ? "EEE, h:mm a" : "EEE, HH:mm";
                dateLabel = String.format("%1$s", getLocalizedDateString(date, endFormat));
            } else if (isDateInCurrentYear(date)){
                final String endFormat = SettingService.INSTANCE.getTimeFormat() == 12 ? "EEE MMM dd, h:mm a" : "EEE MMM dd, HH:mm";
                dateLabel = String.format("%1$s", getLocalizedDateString(date, endFormat));
            } else {
                final String endFormat = SettingService.INSTANCE.getTimeFormat() == 12 ? "EEE MMM dd, h:mm a" : "EEE MMM dd, HH:mm";
                dateLabel = String.format("%1$s", getLocalizedDateString(date, endFormat));
            }
        } else { // don't show the time
            if (isDateToday(date)){
                dateLabel = "Today";
            } else if (isDateTomorrow(date)){
                dateLabel = "Tomorrow";
            } else if (isDateYesterday(date)){
                dateLabel = "Yesterday";
            } else if (isDateInCurrentWeek(date)){
                // A date in the current week shows only its abbreviated weekday name.
                dateLabel = String.format("%1$s", getLocalizedDateString(date, "EEE"));
            } else { //next week+ or last week+
                final String endFormat = showYear ? "MMM d, yyyy" : "MMM d";
                dateLabel = String.format("%1$s", getLocalizedDateString(date, endFormat));
            }
        }

        return dateLabel;
    }

    /**
     * Uses second resolution and abbreviated relative text from the Android platform, then removes
     * the trailing dot from the min, hr and sec abbreviations.
     */
    public String getSimplifiedRelativeTimeSpanString(Long time) {
        final Long NOW =  Calendar.getInstance().getTimeInMillis();

        return DateUtils.getRelativeTimeSpanString(time,
                NOW,
                DateUtils.SECOND_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE
        ).toString().replace("min.", "min").replace("hr.", "hr").replace("sec.", "sec");
    }

    /**
     * A time format setting of 12 gives an hour with AM/PM marker. Any other value gives
     * zero-padded 24-hour time.
     */
    public String getTimeFormatStringWithAmPmLabel(){
        final String timeFormat = SettingService.INSTANCE.getTimeFormat() == 12 ? "h:mm a" : "HH:mm";

        return timeFormat;
    }

    /**
     * The days are added through the date extension helpers. When shouldBeMidnight is true, the
     * result is then moved to the beginning of its day.
     */
    public Date addDaysToDate(Date date, Integer days, Boolean shouldBeMidnight) {
        Date addedDate = DateExtenstionsKt.copy(date);
        DateExtenstionsKt.addDays(addedDate, days);
        if (shouldBeMidnight){
            addedDate = DateExtenstionsKt.beginningOfDay(addedDate);
        }

        return addedDate;
    }

    public Date addHoursToDate(Date date, int hours) {
        Date calendarDate = DateExtenstionsKt.copy(date);
        return DateExtenstionsKt.addHours(calendarDate, hours);
    }

    public Date addMinutesToDate(Date date, int minutes) {
        Date calendarDate = DateExtenstionsKt.copy(date);
        return DateExtenstionsKt.addMinutes(calendarDate, minutes);
    }

    /**
     * Calendar arithmetic carries overflow into larger fields, so adding 90 seconds to 10:59:30
     * gives 11:01:00.
     */
    public Date addSecondsToDate(Date date, Integer secondsToAdd) {
        Calendar calendarDate = Calendar.getInstance();
        calendarDate.setTime(date);
        calendarDate.add(Calendar.SECOND, secondsToAdd);

        return calendarDate.getTime();
    }

    /**
     * Keeps the date's local calendar day and replaces all four time fields. Out-of-range values
     * roll over under the default lenient calendar.
     */
    public Date setDateToTime(Date date, Integer hours, Integer minutes, Integer seconds, Integer millis) {
        Calendar calendarDate = Calendar.getInstance();
        calendarDate.setTime(date);
        calendarDate.set(Calendar.HOUR_OF_DAY, hours);
        calendarDate.set(Calendar.MINUTE, minutes);
        calendarDate.set(Calendar.SECOND, seconds);
        calendarDate.set(Calendar.MILLISECOND, millis);

        return calendarDate.getTime();
    }

    /**
     * month is zero-based as in Calendar.set, so 0 is January. Time-of-day fields keep their
     * values from date.
     */
    public Date setDateToDate(Date date, Integer year, Integer month, Integer day) {
        Calendar calendarDate = Calendar.getInstance();
        calendarDate.setTime(date);
        calendarDate.set(year, month, day);

        return calendarDate.getTime();
    }

    public Date setDateToMidnight(Date date) {
        return DateExtenstionsKt.beginningOfDay(date);
    }

    // Get the difference in days between two date objects
    public static long getDifferenceInDays(Date date1, Date date2) {
        long differenceInMilliSeconds = date2.getTime() - date1.getTime();

        // TimeUnit.convert truncates toward zero, so 36 hours gives 1 and -36 hours gives -1. A
        // 23-hour day at a daylight saving change gives 0.
        return TimeUnit.DAYS.convert(differenceInMilliSeconds, TimeUnit.MILLISECONDS);
    }

    /**
     * Read in the default time zone, on a 0 to 23 scale.
     */
    public Integer getHourOfDay(Date date) {
        return getCalendarField(date, Calendar.HOUR_OF_DAY);
    }

    public Integer getMinute(Date date) {
        return getCalendarField(date, Calendar.MINUTE);
    }

    /**
     * Calendar numbering applies: Sunday is 1 and Saturday is 7.
     */
    public Integer getDayOfWeek(Date date) {
        return getCalendarField(date, Calendar.DAY_OF_WEEK);
    }

    public String getYearMonthDayFromDateString(String date) {
        String dateFormat = "yyyy-MM-dd";
        // The input must be at least ten characters long. Only the leading yyyy-MM-dd is kept, so
        // any time or offset after it is dropped.
        String dateString = date.substring(0, 10);

        // The day is parsed as local midnight and formatted back with the Z pattern in the default
        // locale, giving for example 2024-05-01T00:00:00-0500 with no colon in the offset.
        return stringFromDateString(dateString, dateFormat, ISO8601_FORMAT);
    }

    private Integer getCalendarField(Date date, Integer field) {
        Calendar calendarDate = Calendar.getInstance();
        calendarDate.setTime(date);

        return calendarDate.get(field);
    }

    /**
     * Splits the seconds into whole hours and the leftover whole minutes. Example: 3725 seconds
     * gives 1 hour and 2 minutes; the minutes get the single_zero resource in front, and the hours
     * text is joined with a space. Under an hour, only the minutes text is returned.
     */
    public static String getDisplayFormattedHoursMinutesString(Context context, int seconds) {
        int hours = seconds / 3600;
        // The subtraction is done in double and then truncated. Negative input gives negative
        // minutes, which skip the padding branch.
        int minutes = (int) ((seconds - (hours * 3600.0)) / 60.0);

        String hrsText = "";
        if (hours > 0) {
            hrsText = hours + context.getString(R.string.hrs_string_short);
        }

        String minsText;
        if (minutes < 10 && minutes >= 0) {
            minsText = context.getString(R.string.single_zero) + minutes + context.getString(R.string.mins_string_short);
        }
        else {
            minsText = minutes + context.getString(R.string.mins_string_short);
        }

        if (!hrsText.isEmpty()) {
            return hrsText + " " + minsText;
        }

        return minsText;
    }

    /**
     * Builds a new formatter on each call in the current default locale and time zone, instead of
     * sharing the per-thread Locale.US one.
     */
    public String getLocalizedDateString(Date date, String dateFormat) {
        String localizedDateString;

        SimpleDateFormat df = new SimpleDateFormat(dateFormat, Locale.getDefault());

        localizedDateString = df.format(date);

        return localizedDateString;
    }

    /**
     * The Locale.US formatter gives an English abbreviated weekday such as Mon. A
     * NullPointerException during formatting is logged and gives null.
     */
    public String getShortDayOfWeek(Date date) {
        try {
            threadLocalSharedSimpleDateFormatter.get().applyPattern("E");
            return threadLocalSharedSimpleDateFormatter.get().format(date);
        } catch (NullPointerException ex) {
            TLog.error("DateTimeHelper - getShortDayOfWeek - stackTrace: \n" + Log.getStackTraceString(ex));
            return null;
        }
    }

    /**
     * The time is parsed as a clock reading on the formatter's epoch day. Its hour, minute, second
     * and millisecond are then copied onto today's date. A parse failure or a NullPointerException
     * is logged and gives null.
     */
    public Date dateFromTimeString(String timeString) {
        try {
            threadLocalSharedSimpleDateFormatter.get().applyPattern("HH:mm:ss");
            Date tempDate =  threadLocalSharedSimpleDateFormatter.get().parse(timeString);

            Calendar tempCalendarDate = Calendar.getInstance();
            tempCalendarDate.setTime(tempDate);

            int hours = tempCalendarDate.get(Calendar.HOUR_OF_DAY);
            int minutes = tempCalendarDate.get(Calendar.MINUTE);
            int seconds = tempCalendarDate.get(Calendar.SECOND);
            int milliseconds = tempCalendarDate.get(Calendar.MILLISECOND);

            Date todayDate = new Date();
            Date newTimeDate = setDateToTime(todayDate, hours, minutes, seconds, milliseconds);

            return newTimeDate;

        } catch (NullPointerException | ParseException ex) {
            TLog.error("DateTimeHelper - dateFromTimeString - stackTrace: \n" + Log.getStackTraceString(ex));
            return null;
        }
    }

    public Date getTodaysDateAtHour(int hour) {
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(new Date());
        int year = rightNow.get(Calendar.YEAR);
        int month = rightNow.get(Calendar.MONTH);
        int day = rightNow.get(Calendar.DAY_OF_MONTH);

        // Builds today's date in the default zone at the given hour with minute, second and
        // millisecond set to zero. The calendar is lenient, so 24 gives midnight at the start of
        // the next day.
        GregorianCalendar openHoursTime = new GregorianCalendar(year, month, day, hour, 0);

        return openHoursTime.getTime();
    }

    /**
     * The first unit, from years down to seconds, with a whole count above zero decides the text;
     * year means 365 days. A future date or a gap under one second finds no unit and gives the now
     * string.
     */
    public String getRelativeDateString(Date date, Boolean isShortDate) {
        if (date == null) {
            return "";
        }

        Context mContext = BrivaDorMobile.getContext();
        Long difference;
        StringBuilder res = new StringBuilder();

        String[] periods = new String[6];
        String[] shortPeriods = new String[6];

        Date mDate = new Date();

        difference = mDate.getTime() - date.getTime();
        String year = mContext.getString(com.intuit.time.R.string.year);
        String week = mContext.getString(com.intuit.time.R.string.week);
        String day = mContext.getString(com.intuit.time.R.string.day);
        String hour = mContext.getString(com.intuit.time.R.string.hour);
        String minute = mContext.getString(com.intuit.time.R.string.minute);
        String second = mContext.getString(R.string.second_long);

        String years = mContext.getString(com.intuit.time.R.string.years);
        String weeks = mContext.getString(com.intuit.time.R.string.weeks);
        String days = mContext.getString(com.intuit.time.R.string.days);
        String hours = mContext.getString(R.string.hours_long);
        String minutes = mContext.getString(R.string.minutes_long);
        String seconds = mContext.getString(com.intuit.time.R.string.seconds);

        // The order of this list must match periods and shortPeriods, because the same index picks
        // the length and the unit name.
        List<Long> times = Arrays.asList(
                TimeUnit.DAYS.toMillis(365),
                TimeUnit.DAYS.toMillis(7),
                TimeUnit.DAYS.toMillis(1),
                TimeUnit.HOURS.toMillis(1),
                TimeUnit.MINUTES.toMillis(1),
                TimeUnit.SECONDS.toMillis(1));

        periods[0] = years;
        periods[1] = weeks;
        periods[2] = days;
        periods[3] = hours;
        periods[4] = minutes;
        periods[5] = seconds;

        shortPeriods[0] = year;
        shortPeriods[1] = week;
        shortPeriods[2] = day;
        shortPeriods[3] = hour;
        shortPeriods[4] = minute;
        shortPeriods[5] = second;

        List<String> defaultUnit = Arrays.asList(periods);
        List<String> shortDefaultUnit = Arrays.asList(shortPeriods);
        String dateStringBuilt = "";

        for (int i = 0; i < times.size(); i++) {
            Long current = times.get(i);
            // Whole units only. Example: 3 hours 20 minutes finds no year, week or day, then gives
            // 3 at the hour index.
            long temp = difference / current;
            if (temp > 0) {

                // Only the seconds index can give now or just now, for 1 to 3 seconds. From 4
                // seconds on, the count is shown.
                if (i == defaultUnit.size() - 1 && temp <= 3) {
                    if (isShortDate) {
                        return mContext.getString(R.string.now);
                    } else {
                        return mContext.getString(R.string.just_now);
                    }
                }

                // A count of 1 takes the singular name. The short form uses only the name's first
                // character with no space, for example 1 followed by that letter.
                if (temp == 1) {
                    if (isShortDate) {
                        res.append(temp);
                        res.append(shortDefaultUnit.get(i).charAt(0));
                        dateStringBuilt = res.toString();
                        break;

                    }
                    res.append(temp);
                    res.append(" ");
                    res.append(shortDefaultUnit.get(i));
                    dateStringBuilt = res.toString();
                    break;

                } else {
                    if (isShortDate) {
                        res.append(temp);
                        res.append(defaultUnit.get(i).charAt(0));
                        dateStringBuilt = res.toString();
                        break;
                    }
                    res.append(temp);
                    res.append(" ");
                    res.append(defaultUnit.get(i));
                    dateStringBuilt = res.toString();
                    break;

                }
            }

        }

        if ("".equals(dateStringBuilt)) {
            return mContext.getString(R.string.now);
        } else {
            if (isShortDate) {
                return res.toString();
            } else {
                // The long form is placed into the localized ago template, so 3 hours becomes that
                // template filled with "3 " and the plural hours name.
                return String.format(mContext.getString(R.string.ago), res.toString());
            }
        }

    }

    /**
     * Both inputs must parse as yyyy-MM-dd. When the years match, the year is printed once at the
     * end, as in "Mar 1 - Mar 15, 2024"; otherwise each side carries its own year.
     */
    public String customDateRangeFormat(String beginDate, String endDate) {
        String rangeString = "";

        Calendar beginCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();

        beginCalendar.setTime(dateFromString(beginDate, "yyyy-MM-dd"));
        endCalendar.setTime(dateFromString(endDate, "yyyy-MM-dd"));

        if (beginCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)) {
            rangeString = String.format("%s - %s, %s",
                    new SimpleDateFormat("MMM d", Locale.getDefault()).format(beginCalendar.getTime()),
                    new SimpleDateFormat("MMM d", Locale.getDefault()).format(endCalendar.getTime()),
                    beginCalendar.get(Calendar.YEAR));
        } else {
            rangeString = String.format("%s - %s",
                    new SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(beginCalendar.getTime()),
                    new SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(endCalendar.getTime()));
        }

        return rangeString;
    }

    /**
     * Today and Tomorrow are fixed English words; every other date uses the localized
     * weekday-month-day pattern.
     */
    public String getFormattedShortDateLabel(Date date){
        String dateLabel;

        if (isDateToday(date)){
            dateLabel = "Today";
        } else if (isDateTomorrow(date)) {
            dateLabel = "Tomorrow";
        } else {
            dateLabel = String.format("%1$s", getLocalizedDateString(date, "EEE, MMM d"));
        }

        return dateLabel;
    }

    public String getTimeInOutFromTime(Date time){
        Context activeContext = BrivaDorMobile.getContext();
        BrivaDorDataHelper brivaDorDataHelper = new BrivaDorDataHelper(activeContext);
        // The date goes to the data helper as ISO text with a colon in the offset. The returned
        // map must hold Integer values under formattedHours and formattedMins, because the casts
        // on the next line expect them.
        HashMap<String, Object> timeHash = brivaDorDataHelper.getFormattedTimeHelper(dateTimeHelper.dateToISO8601String(time));
        String minutesString = UIHelper.getFormattedDisplayTimeString((Integer) timeHash.get("formattedHours"), (Integer) timeHash.get("formattedMins"), false);

        return minutesString;
    }

    public String getTotalTime(Date startTime, Date endTime){
        String hoursString = "";
        String minutesString = "";
        String totalTimeString = "";
        // A negative span is clamped to zero, so an end before the start shows 0 minutes.
        long elapsedSeconds = Math.max(0, DateTimeHelper.getSecondsBetweenStartAndEndDate(startTime, endTime));
        long hours = elapsedSeconds / 3600;
        // Example: 3725 seconds gives 1 hour, and the remaining 125 seconds give 2 minutes.
        int minutes = (int) (((double) elapsedSeconds - hours * 3600) / 60);
        String minutesPrepend = "";

        if (hours > 0) {
            hoursString = hours + "h ";
        } else {
            hoursString = "";
        }
        // Minutes under ten get a leading zero, so 3725 seconds gives "1h 02m". Under an hour
        // there is no hours part, so 300 seconds gives "05m".
        if (minutes < 10) {
            minutesPrepend = "0";
        }
        minutesString = minutesPrepend + minutes + "m";
        totalTimeString = hoursString + minutesString;

        return totalTimeString;
    }

}
