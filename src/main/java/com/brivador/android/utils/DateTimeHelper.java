/*
 * Converts between Date values and strings, does day-level date arithmetic and comparisons, works
 * out pay-period bounds from stored payroll settings, and builds display labels. Parsing and
 * formatting go through one per-thread SimpleDateFormat whose pattern is reset on every call, plus
 * a second per-thread formatter kept only for log timestamps. The static helpers, and several
 * instance methods, read the static dateTimeHelper field directly, so getInstance() must have run
 * once before any of them is called. Pay-period and label logic read BrivaDorSetting values on
 * each call rather than caching them.
 */
package com.brivador.android.utils;

import android.content.Context;
import android.util.Log;

import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.objects.BrivaDorSetting;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date parsing and formatting utility backed by per-thread SimpleDateFormat instances.
 */
public class DateTimeHelper {

    /**
     * The Z letter formats the zone as a four-digit offset such as -0700, with no colon;
     * dateToISO8601String adds the colon afterwards.
     */
    public static final String ISO8601_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    public static final String YYYY_MM_DD_FORMAT = "yyyy-MM-dd";

    /**
     * Shared instance, set only by getInstance(); the static methods below dereference it
     * directly, so they depend on that call having happened first.
     */
    private static DateTimeHelper dateTimeHelper = null;

    /**
     * Holds the runtime class name, so a subclass would log under its own name.
     */
    public final String LOG_TAG = getClass().getName();
    private final String defaultFormatString = "yyyy-MM-dd";
    private final String defaultLoggerFormatString = "yyyy-MM-dd HH:mm:ss (ZZZ)";

    /**
     * Each thread gets its own formatter, so calls on different threads never share one. Its
     * pattern is changed by every method that uses it, so each use must call applyPattern before
     * format or parse. It uses the device's default time zone.
     */
    private final ThreadLocal<SimpleDateFormat> threadLocalSharedSimpleDateFormatter = new ThreadLocal<SimpleDateFormat>() {
        @Override protected SimpleDateFormat initialValue() {

            return new SimpleDateFormat(defaultFormatString, Locale.US);
        }
    };

    /**
     * Separate per-thread formatter for log timestamps; its pattern is never changed, and its zone
     * is fixed to America/Boise rather than the device zone, so log times do not follow the device
     * setting.
     */
    private final ThreadLocal<SimpleDateFormat> threadLocalLoggerSimpleDateFormatter = new ThreadLocal<SimpleDateFormat>() {
        @Override protected SimpleDateFormat initialValue() {

            SimpleDateFormat simpleDateFormatter = new SimpleDateFormat(defaultLoggerFormatString, Locale.US);
            simpleDateFormatter.setTimeZone(TimeZone.getTimeZone("America/Boise"));
            return simpleDateFormatter;
        }
    };

    public DateTimeHelper() { }

    /**
     * Lazily creates the shared instance on first call and returns the same object afterwards.
     */
    public static DateTimeHelper getInstance() {

        if (dateTimeHelper == null) {
            dateTimeHelper = new DateTimeHelper();
        }

        return dateTimeHelper;
    }

    /**
     * Sets the thread's shared formatter to formatString and parses with it. A ParseException is
     * logged and null returned, so callers must handle a null Date; other runtime exceptions, such
     * as a null dateString, are not caught here.
     */
    public Date dateFromString(String dateString, String formatString) {

        Date newDate = null;
        try {
            threadLocalSharedSimpleDateFormatter.get().applyPattern(formatString);
            newDate = threadLocalSharedSimpleDateFormatter.get().parse(dateString);
        } catch(ParseException pe) {
            TLog.error(LOG_TAG, "DateTimeHelper - dateFromString - stackTrace: \n" + Log.getStackTraceString(pe));
        }

        return newDate;
    }

    /**
     * Formats and reparses with the same pattern, dropping every field the pattern lacks; with
     * yyyy-MM-dd a 15:42 time comes back as local midnight of the same day.
     */
    public Date dateFromDate(Date date, String formatString) {

        String dateString = stringFromDate(date, formatString);
        return dateFromString(dateString, formatString);
    }

    public String stringFromDate(Date date, String formatString) {

        threadLocalSharedSimpleDateFormatter.get().applyPattern(formatString);
        return threadLocalSharedSimpleDateFormatter.get().format(date);
    }

    public String loggerStringFromDate(Date date) {
        return threadLocalLoggerSimpleDateFormatter.get().format(date);
    }

    /**
     * Returns an empty string when dateString is null or empty or fails to parse with
     * originalFormatString; otherwise reformats the parsed date with newFormatString.
     */
    public String stringFromDateString(String dateString, String originalFormatString, String newFormatString) {

        String newDateString = "";
        if (dateString != null && !dateString.equals("")) {
            Date date = dateFromString(dateString, originalFormatString);
            if (date != null) {
                newDateString = stringFromDate(date, newFormatString);
            }
        }

        return newDateString;
    }



    // Returns whether a String containing a timestamp can be parsed into a valid Date
    public boolean isValidISO8601String(String timestamp) {
        // The null and empty checks run first so dateFromString is not reached for them; a
        // non-empty string that fails to parse still makes dateFromString log an error before
        // false is returned.
        return timestamp != null && !timestamp.equals("") && dateFromString(timestamp, ISO8601_FORMAT) != null;
    }

    /**
     * A null or empty timestamp is replaced by the current time formatted by dateToISO8601String,
     * so this method parses the current moment instead of returning null for missing input.
     */
    public Date dateObjectFromISO8601(String timestamp) {

        if (timestamp == null || timestamp.equals("")) {
            timestamp = dateToISO8601String(null);
        }

        return dateFromString(timestamp, ISO8601_FORMAT);
    }

    /**
     * A null date means now. The offset from the Z pattern is always the last four characters, so
     * splitting two characters from the end turns -0700 into -07:00.
     */
    public String dateToISO8601String(Date date) {

        if (date == null) {
            date = new Date();
        }

        threadLocalSharedSimpleDateFormatter.get().applyPattern(ISO8601_FORMAT);
        String dateTimeSting = threadLocalSharedSimpleDateFormatter.get().format(date.getTime());

        return dateTimeSting.substring(0, dateTimeSting.length() - 2)
                + ":" +
                dateTimeSting.substring(dateTimeSting.length() - 2, dateTimeSting.length());
    }

    /**
     * firstDayOfWeek is zero-based (0 for Sunday), matching DAY_OF_WEEK minus one. The passed
     * Calendar is modified in place and is left at the week start, midnight.
     * Calendar.set(DAY_OF_WEEK) moves within the week as cal's own first day of week defines it;
     * when the current day falls before the requested start, the extra one-week step back keeps
     * the result in the past. Example: firstDayOfWeek 1 on a Sunday gives dayOfWeek 0, so the
     * Monday is set and then moved back one week.
     */
    public Date getStartOfWeekDate(Calendar cal, int firstDayOfWeek) {

        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek >= firstDayOfWeek) {
            cal.set(Calendar.DAY_OF_WEEK, firstDayOfWeek + 1);
        } else if (dayOfWeek < firstDayOfWeek) {
            cal.set(Calendar.DAY_OF_WEEK, firstDayOfWeek + 1);
            cal.add(Calendar.WEEK_OF_YEAR, -1);
        }

        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

    public String getStartOfWeekString(Calendar cal, int firstDayOfWeek) {
        return stringFromDate(getStartOfWeekDate(cal, firstDayOfWeek), YYYY_MM_DD_FORMAT);
    }

    /**
     * Adds six days to cal in place; given the calendar left by getStartOfWeekDate it yields the
     * last day of that week, and it also moves that caller-owned calendar forward.
     */
    public Date getEndOfWeekDate(Calendar cal) {
        cal.add(Calendar.DATE, 6);

        return cal.getTime();
    }

    public String getEndOfWeekString(Calendar cal) {
        return stringFromDate(getEndOfWeekDate(cal), YYYY_MM_DD_FORMAT);
    }

    /**
     * Returns one bound of the pay period containing date, chosen by getStartDate. With no
     * payroll_type setting both bounds equal date, and an unrecognised type returns the current
     * time. Every computed bound is built at 08:00 local time, so comparisons with date also
     * depend on the time of day. The day-number settings must hold integers where a branch reads
     * them, because Integer.valueOf throws on an empty or non-numeric string.
     */
    public Date getPayPeriodDate(Date date, boolean getStartDate) {

        Calendar cal = Calendar.getInstance();
        Date startDate = date;
        Date endDate = date;

        BrivaDorSetting payrollType = BrivaDorSetting.getSetting("general", "payroll_type");
        if (payrollType != null) {
            String settingPayrollEndDate = BrivaDorSetting.getSetting("general", "payroll_end_date", "");
            String settingPayrollFirstEndDay = BrivaDorSetting.getSetting("general", "payroll_first_end_day", "");
            String settingPayrollLastEndDay = BrivaDorSetting.getSetting("general", "payroll_last_end_day", "");
            String settingPayrollMonthEndDay = BrivaDorSetting.getSetting("general", "payroll_month_end_day", "");

            switch (payrollType.getValue()) {
                case "weekly":
                case "biweekly":
                case "quadweekly":
                    // The stored end date is an anchor period boundary; it is parsed at 08:00 and
                    // the walk below moves it by whole periods.
                    endDate = dateTimeHelper.dateFromString(settingPayrollEndDate + "T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");
                    cal.setTime(endDate);

                    // Period length in weeks: 1, 2 or 4.
                    int weekday = 1;
                    if (payrollType.getValue().equals("biweekly")) {
                        weekday = 2;
                    } else if (payrollType.getValue().equals("quadweekly")) {
                        weekday = 4;
                    }

                    // Steps forward by whole periods until the boundary is on or after date; if
                    // the anchor already is, this loop does nothing.
                    while(endDate.before(date)) {
                        cal.add(Calendar.WEEK_OF_YEAR, weekday);
                        endDate = cal.getTime();
                    }

                    startDate = endDate;
                    // Steps back until the boundary is on or before date, so cal ends on the
                    // latest period boundary not after date.
                    while(startDate.after(date)) {
                        cal.add(Calendar.WEEK_OF_YEAR, weekday * -1);
                        startDate = cal.getTime();
                    }

                    // The period starts the day after the previous end date; step back one period if that start is after the date
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                    startDate = cal.getTime();

                    // date lies on the boundary day itself, between the boundary at 08:00 and the
                    // next day at 08:00, so it belongs to the period ending at that boundary;
                    // otherwise it belongs to the next one. Weekly example: boundary E with date
                    // three days later gives start E+1 day and end E+7 days.
                    if(startDate.after(date)) {
                        cal.add(Calendar.WEEK_OF_YEAR, weekday * -1);
                        startDate = cal.getTime();
                        cal.add(Calendar.WEEK_OF_YEAR, weekday);
                        cal.add(Calendar.DAY_OF_MONTH, -1);
                        endDate = cal.getTime();
                    } else {
                        cal.add(Calendar.WEEK_OF_YEAR, weekday);
                        cal.add(Calendar.DAY_OF_MONTH, -1);
                        endDate = cal.getTime();
                    }
                    break;

                // Two periods per month: from the day after payroll_first_end_day to
                // payroll_last_end_day, and from the day after that to the first end day of the
                // next month. The month and day are concatenated without zero padding, which the
                // yyyy-MM-dd pattern still parses.
                case "semimonthly":
                    cal.setTime(date);
                    int startMonth = cal.get(Calendar.MONTH) + 1;
                    int startYear = cal.get(Calendar.YEAR);
                    startDate = dateTimeHelper.dateFromString(startYear + "-" + startMonth + "-" + settingPayrollFirstEndDay + "T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");

                    Calendar calStartDate = Calendar.getInstance();
                    calStartDate.setTime(startDate);
                    calStartDate.add(Calendar.DATE, 1);
                    startDate = calStartDate.getTime();

                    String lastDay = settingPayrollLastEndDay;
                    // A last end day beyond the month's length is clamped to the month's last day;
                    // with 31 in a 30-day month, 30 is used.
                    if (Integer.valueOf(settingPayrollLastEndDay) > cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                        lastDay = String.valueOf(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                    }
                    endDate = dateTimeHelper.dateFromString(startYear + "-" + startMonth + "-" + lastDay + "T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");

                    // date is past the second end day, so the period runs from the day after it to
                    // the first end day of the following month.
                    if(date.after(endDate)) {
                        startDate = endDate;
                        calStartDate.setTime(startDate);
                        calStartDate.add(Calendar.DATE, 1);
                        startDate = calStartDate.getTime();
                        cal.add(Calendar.MONTH, 1);

                        startMonth = cal.get(Calendar.MONTH) + 1;
                        startYear = cal.get(Calendar.YEAR);
                        endDate = dateTimeHelper.dateFromString(startYear + "-" + startMonth + "-" + settingPayrollFirstEndDay + "T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");
                    } else if (date.before(startDate)) {
                        endDate = startDate;
                        Calendar calEndDate = Calendar.getInstance();
                        calEndDate.setTime(endDate);
                        calEndDate.add(Calendar.DATE, -1);
                        endDate = calEndDate.getTime();

                        cal.add(Calendar.MONTH, -1);

                        lastDay = settingPayrollLastEndDay;
                        if (Integer.valueOf(settingPayrollLastEndDay) > cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                            lastDay = String.valueOf(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                        }

                        // When the last-end-day setting equals 60, the start becomes the first of
                        // date's month, since calEndDate still sits on the first end day of that
                        // month.
                        if (Integer.valueOf(settingPayrollLastEndDay) == 60) {
                            calEndDate.set(Calendar.DATE, 1);
                            startDate = calEndDate.getTime();
                        } else {
                            cal.set(Calendar.DATE, Integer.valueOf(lastDay));
                            cal.add(Calendar.DATE, 1);
                            String startDay = String.valueOf(cal.get(Calendar.DATE));
                            startMonth = cal.get(Calendar.MONTH) + 1;
                            startYear = cal.get(Calendar.YEAR);
                            startDate = dateTimeHelper.dateFromString(startYear + "-" + startMonth + "-" + startDay + "T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");
                        }
                    }
                    break;

                case "monthly":
                    // This branch builds from cal's month, and cal is set here to date.
                    cal.setTime(date);
                    startMonth = cal.get(Calendar.MONTH) + 1;
                    startYear = cal.get(Calendar.YEAR);
                    String endDay;

                    // If payroll_month_end_day exceeds this month's length the period is the whole
                    // calendar month. Otherwise it runs from the day after the end day to the same
                    // end day of next month; with end day 25 and date on the 26th, that is the
                    // 26th to the 25th of next month.
                    if (Integer.valueOf(settingPayrollMonthEndDay) > cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                        startDate = dateTimeHelper.dateFromString(startYear + "-" + startMonth + "-01T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");
                        String endDate_day_last = String.valueOf(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                        endDate = dateTimeHelper.dateFromString(startYear + "-" + startMonth + "-" + endDate_day_last + "T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");
                    } else {
                        startDate = dateTimeHelper.dateFromString(startYear + "-" + startMonth + "-" + settingPayrollMonthEndDay + "T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");

                        Calendar calStartDate_month = Calendar.getInstance();
                        calStartDate_month.setTime(startDate);
                        calStartDate_month.add(Calendar.DATE, 1);
                        startDate = calStartDate_month.getTime();

                        cal.add(Calendar.MONTH, 1);

                        startMonth = cal.get(Calendar.MONTH) + 1;
                        startYear = cal.get(Calendar.YEAR);
                        endDate = dateTimeHelper.dateFromString(startYear + "-" + startMonth + "-" + settingPayrollMonthEndDay+ "T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");
                    }

                    // A date on or before this month's end day belongs to the period that began
                    // the month before, so the same two cases are rebuilt from the previous month;
                    // with end day 25 and date on the 10th, the result is the 26th of last month
                    // to the 25th of this month.
                    if (date.before(startDate)) {
                        cal.setTime(date);
                        cal.add(Calendar.MONTH, -1);
                        startMonth = cal.get(Calendar.MONTH) + 1;
                        startYear = cal.get(Calendar.YEAR);

                        if (Integer.valueOf(settingPayrollMonthEndDay) > cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                            startDate = dateTimeHelper.dateFromString(startYear + "-" + startMonth + "-01T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");
                            endDay = String.valueOf(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                            endDate = dateTimeHelper.dateFromString(startYear + "-" + startMonth + "-" + endDay + "T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");
                        } else {
                            startDate = dateTimeHelper.dateFromString(startYear + "-" + startMonth + "-" + settingPayrollMonthEndDay + "T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");

                            Calendar calStartDate_month = Calendar.getInstance();
                            calStartDate_month.setTime(startDate);
                            calStartDate_month.add(Calendar.DATE, 1);
                            startDate = calStartDate_month.getTime();

                            cal.add(Calendar.MONTH, 1);

                            startMonth = cal.get(Calendar.MONTH) + 1;
                            startYear = cal.get(Calendar.YEAR);
                            endDate = dateTimeHelper.dateFromString(startYear + "-" + startMonth + "-" + settingPayrollMonthEndDay+ "T08:00:00", "yyyy-MM-dd'T'HH:mm:ss");
                        }
                    }

                    break;

                default:
                    return new Date();
            }
        }

        return getStartDate ? startDate : endDate;
    }

    /**
     * Compares yyyy-MM-dd strings in the device zone, so any time on the same local calendar day
     * matches.
     */
    public static boolean isDateToday(Date compareDate) {

        Date cal = Calendar.getInstance().getTime();
        String todayString = dateTimeHelper.stringFromDate(cal, YYYY_MM_DD_FORMAT);
        String compareDateString = dateTimeHelper.stringFromDate(compareDate, YYYY_MM_DD_FORMAT);
        return todayString.equals(compareDateString);
    }

    /**
     * Adding a day to the current Calendar crosses month and year ends, so tomorrow from the last
     * day of a month is the first of the next.
     */
    public static boolean isDateTomorrow(Date compareDate) {

        Calendar calDate = Calendar.getInstance();
        calDate.add(Calendar.DAY_OF_YEAR, 1);
        String tomorrowString = dateTimeHelper.stringFromDate(calDate.getTime(), YYYY_MM_DD_FORMAT);
        String compareDateString = dateTimeHelper.stringFromDate(compareDate, YYYY_MM_DD_FORMAT);
        return tomorrowString.equals(compareDateString);
    }

    public static boolean isDateYesterday(Date compareDate) {
        Calendar calDate = Calendar.getInstance();
        calDate.add(Calendar.DATE, -1);
        String yesterdayDateString = dateTimeHelper.stringFromDate(calDate.getTime(), YYYY_MM_DD_FORMAT);
        String compareDateString = dateTimeHelper.stringFromDate(compareDate, YYYY_MM_DD_FORMAT);
        return yesterdayDateString.equals(compareDateString);
    }

    /**
     * Both dates are cut to local midnight before comparing; the result is true only when date's
     * day is strictly earlier than dateToCompare's day, and equal days give false.
     */
    public static boolean isAfterDate(Date date, Date dateToCompare) {
        Date dateFull = dateTimeHelper.dateFromDate(date, YYYY_MM_DD_FORMAT);
        Date dateForCompareFull = dateTimeHelper.dateFromDate(dateToCompare, YYYY_MM_DD_FORMAT);
        return dateFull.compareTo(dateForCompareFull) == -1;
    }

    /**
     * Same day-level truncation as isAfterDate; true only when date's day is strictly earlier, and
     * the same day gives false.
     */
    public static boolean isBeforeDate(Date date, Date dateToCompare) {
        Date dateFull = dateTimeHelper.dateFromDate(date, YYYY_MM_DD_FORMAT);
        Date dateForCompareFull = dateTimeHelper.dateFromDate(dateToCompare, YYYY_MM_DD_FORMAT);
        return dateFull.before(dateForCompareFull);
    }

    public static boolean isSameDate(Date date1, Date date2) {
        String full1 = dateTimeHelper.stringFromDate(date1, YYYY_MM_DD_FORMAT);
        String full2 = dateTimeHelper.stringFromDate(date2, YYYY_MM_DD_FORMAT);
        return full1.equals(full2);
    }

    /**
     * Matches when WEEK_OF_YEAR and YEAR both agree in the device locale's calendar, so the week
     * boundary follows that locale's first day of week.
     */
    public static boolean isDateInCurrentWeek(Date compareDate) {
        Calendar calNow = Calendar.getInstance();
        Calendar calCompare = Calendar.getInstance();
        calCompare.setTime(compareDate);

        return calNow.get(Calendar.WEEK_OF_YEAR) == calCompare.get(Calendar.WEEK_OF_YEAR) && calNow.get(Calendar.YEAR) == calCompare.get(Calendar.YEAR);
    }

    public static boolean isDateInCurrentYear(Date compareDate) {
        Calendar calNow = Calendar.getInstance();
        Calendar calCompare = Calendar.getInstance();
        calCompare.setTime(compareDate);

        return calNow.get(Calendar.YEAR) == calCompare.get(Calendar.YEAR);
    }

    /**
     * Absolute difference, truncated to whole seconds; 1999 ms apart yields 1.
     */
    public static long getSecondsBetweenDates(Date date1, Date date2) {
        return date1.before(date2) ? TimeUnit.MILLISECONDS.toSeconds(date2.getTime() - date1.getTime()) : TimeUnit.MILLISECONDS.toSeconds(date1.getTime() - date2.getTime());
    }

    /**
     * Absolute difference in milliseconds; the TimeUnit conversion leaves the value as it is.
     */
    public static long getMillisecondsBetweenDates(Date date1, Date date2) {
        return date1.before(date2) ? TimeUnit.MILLISECONDS.toMillis(date2.getTime() - date1.getTime()) : TimeUnit.MILLISECONDS.toMillis(date1.getTime() - date2.getTime());
    }

    /**
     * The today suffix is checked before the year test, so a date today never also falls into the
     * plain current-year form.
     */
    public String getPrettyDateString(Date date) {
        String prettyDate;
        if (isDateToday(date)) {
            prettyDate = stringFromDate(date, "EEEE, MMM d") + " (today)";
        } else if (isDateInCurrentYear(date)) {
            prettyDate = stringFromDate(date, "EEEE, MMM d");
        } else {
            prettyDate = stringFromDate(date, "EEEE, MMM d, yyyy");
        }

        return prettyDate;
    }

    public String getPrettyDateStringWithTime(Date date) {
        String prettyDate;
        if (isDateInCurrentYear(date)) {
            prettyDate = stringFromDate(date, "EEEE, MMM d hh:mm a");
        } else {
            prettyDate = stringFromDate(date, "EEEE, MMM d, yyyy hh:mm a");
        }

        return prettyDate;
    }

    public String getPrettyShortDateStringWithToday(Date date) {
        String prettyDate;
        if (isDateToday(date)) {
            prettyDate = stringFromDate(date, "EE, MMM d") + " (today)";
        } else if (isDateInCurrentYear(date)) {
            prettyDate = stringFromDate(date, "EE, MMM d");
        } else {
            prettyDate = stringFromDate(date, "EE, MMM d, yyyy");
        }

        return prettyDate;
    }

    public String getPrettyShortDateString(Date date, boolean includeYear) {

        return includeYear ?
                dateTimeHelper.stringFromDate(date, "EE, MMM d, yyyy") :
                dateTimeHelper.stringFromDate(date, "EE, MMM d");
    }

    public String getMonthAndDayString(Date date) {

        return isDateInCurrentYear(date) ?
                dateTimeHelper.stringFromDate(date, "MMM d") :
                dateTimeHelper.stringFromDate(date, "MMM d, yyyy");
    }

    /**
     * Checks run from most to least specific: today, tomorrow and yesterday win over the
     * current-week form, which wins over the month-day forms. includeForcedYear only affects the
     * no-time branch, and a null Boolean argument that is read throws NullPointerException when
     * unboxed.
     */
    public String getFormattedDateLabel(Date date, Boolean includeTime, Boolean includeForcedYear, Boolean includeDayOfWeekInLongDateForm) {
        String dateString = "";
        if (includeTime) {
            if (isDateToday(date)) {
                dateString = String.format("Today, %1$s", stringFromDate(date, getTimeFormatStringWithAmPmLabel()));

            } else if (isDateTomorrow(date)) {
                dateString = String.format("Tomorrow, %1$s", stringFromDate(date, getTimeFormatStringWithAmPmLabel()));

            } else if (isDateYesterday(date)) {
                dateString = String.format("Yesterday, %1$s", stringFromDate(date, getTimeFormatStringWithAmPmLabel()));

            } else if (isDateInCurrentWeek(date)) {
                String formatString;
                // A time-format setting of 12 picks a 12-hour clock with an am/pm marker; any
                // other value gives a 24-hour clock.
                if (BrivaDorSetting.getTimeFormat() == 12) {
                    formatString = "EEE, h:mm a";
                } else {
                    formatString = "EEE, HH:mm";
                }

                dateString = String.format("%1$s", stringFromDate(date, formatString));

            } else if (isDateInCurrentYear(date)) {
                String formatString;
                if (BrivaDorSetting.getTimeFormat() == 12) {
                    formatString = "EEE MMM dd, h:mm a";
                } else {
                    formatString = "EEE MMM dd, HH:mm";
                }

                dateString = String.format("%1$s", stringFromDate(date, formatString));

            } else {
                String formatString;
                if (BrivaDorSetting.getTimeFormat() == 12) {
                    formatString = "EEE MMM dd, h:mm a";
                } else {
                    formatString = "EEE MMM dd, HH:mm";
                }

                dateString = String.format("%1$s", stringFromDate(date, formatString));
            }
        } else {
            if (isDateToday(date)) {
                dateString = "Today";

            } else if (isDateTomorrow(date)) {
                dateString = "Tomorrow";

            } else if (isDateYesterday(date)) {
                dateString = "Yesterday";

            } else if (isDateInCurrentWeek(date)) {
                dateString = String.format("%1$s", stringFromDate(date, "EEE"));

            } else {
                String formatString = "MMM d";
                if (includeForcedYear) {
                    formatString = "MMM d, yyyy";
                }

                dateString = String.format("%1$s", stringFromDate(date, formatString));
            }
        }

        return dateString;
    }

    /**
     * Time pattern shared by the relative labels: h:mm a for the 12 setting, otherwise HH:mm.
     */
    public String getTimeFormatStringWithAmPmLabel() {
        String formatString;
        if (BrivaDorSetting.getTimeFormat() == 12) {
            formatString = "h:mm a";
        } else {
            formatString = "HH:mm";
        }

        return formatString;
    }

    /**
     * Calendar.add rolls over month and year ends, and negative days move backwards; the time
     * fields are cleared only when placeAtMidnight is true, otherwise the time of day is kept.
     */
    public Date addDaysToDate(Date date, Integer days, Boolean placeAtMidnight) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        if (placeAtMidnight) {
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
        }

        return cal.getTime();
    }

    public Date addHoursToDate(Date date, Integer hours) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.HOUR_OF_DAY, hours);

        return cal.getTime();
    }

    public Date addMinutesToDate(Date date, Integer minutes) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MINUTE, minutes);

        return cal.getTime();
    }

    /**
     * The default lenient Calendar normalizes out-of-range values, so hours set to 25 become 01:00
     * on the next day.
     */
    public Date setDateToTime(Date date, Integer hours, Integer minutes, Integer seconds, Integer milliseconds) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, hours);
        cal.set(Calendar.MINUTE, minutes);
        cal.set(Calendar.SECOND, seconds);
        cal.set(Calendar.MILLISECOND, milliseconds);

        return cal.getTime();
    }

    /**
     * month is zero-based as Calendar.set expects, so 0 means January; the time of day from date
     * is kept.
     */
    public Date setDateToDate(Date date, Integer year, Integer month, Integer day) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(year, month, day);

        return cal.getTime();
    }

    public Date setDateToMidnight(Date date) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

    /**
     * Last millisecond of the local day, 23:59:59.999.
     */
    public Date setDateToEndOfDay(Date date) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);

        return cal.getTime();
    }

    public Integer getHourOfDay(Date date) {
        return getCalendarField(date, Calendar.HOUR_OF_DAY);
    }

    public Integer getMinute(Date date) { return getCalendarField(date, Calendar.MINUTE); }

    /**
     * Takes the first ten characters as yyyy-MM-dd and re-emits them in ISO8601_FORMAT, giving
     * local midnight with a colonless offset. Input shorter than ten characters throws, and an
     * unparseable prefix returns an empty string.
     */
    public String getYearMonthDayFromDateString(String dateString) {
        return stringFromDateString(dateString.substring(0, 10), YYYY_MM_DD_FORMAT, ISO8601_FORMAT);
    }

    /**
     * Shifts date by the whole-hour offset difference between the named zone and the device zone,
     * or leaves it as it is when those hour counts match. TimeZone.getTimeZone returns GMT for an
     * unknown identifier rather than null. Example: named zone -5, local +1 and
     * adjustToLocalTimezone true adds -6 hours; false adds 6. Any exception is logged and the
     * input date returned.
     */
    public Date getAdjustedDateBasedOnTimezoneOffset(Date date, String timezoneIndentifier, boolean adjustToLocalTimezone) {

        try {
            TimeZone adjustToTimezone = TimeZone.getTimeZone(timezoneIndentifier);
            if (adjustToTimezone != null) {
                // Offsets are taken at date, so DST counts only when in effect. Integer division by
                // 3600000 ms drops partial hours, so a +05:30 zone with no DST counts as 5.
                int adjustToHoursOffset = adjustToTimezone.getOffset(date.getTime()) / 3600000;
                int localHoursOffset = TimeZone.getDefault().getOffset(date.getTime()) / 3600000;

                // Equal whole-hour offsets leave the date as it is, which includes zones that
                // differ only by a fraction of an hour.
                if (adjustToHoursOffset != localHoursOffset) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    if (adjustToLocalTimezone) {
                        cal.add(Calendar.HOUR, adjustToHoursOffset - localHoursOffset);
                    } else {
                        cal.add(Calendar.HOUR, localHoursOffset - adjustToHoursOffset);
                    }

                    date = cal.getTime();
                }
            }
        } catch(Exception e) {
            TLog.error(LOG_TAG, "DateTimeHelper - getAdjustedDateBasedOnTimezoneOffset - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return date;
    }

    /**
     * Reads a single Calendar field in the device's default zone.
     */
    private Integer getCalendarField(Date date, Integer field) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(field);
    }

    /**
     * Splits a second count into whole hours and whole minutes, dropping leftover seconds: 3725
     * gives 1 hour and 2 minutes. The hours part and its short label are added only when hours is
     * above zero, and a negative minute count skips the zero prefix.
     */
    public static String getDisplayFormattedHoursMinutesString(Context context, int durationSeconds) {
        String hoursString = "";

        int hours = (int)(durationSeconds / 3600);
        double minutesRemainingForRounding = ((double) durationSeconds - hours * 3600) / 60.0;
        // The cast truncates toward zero, so 2.9 minutes becomes 2.
        int minutesRemaining = (int)minutesRemainingForRounding;
        if (hours > 0) {
            hoursString = String.valueOf(hours) + context.getString(R.string.hrs_string_short);
        }

        String durationTimeString;
        // Single-digit minutes get a leading zero
        if (minutesRemaining < 10 && minutesRemaining >= 0) {
            durationTimeString = context.getString(R.string.single_zero) + String.valueOf(minutesRemaining) + context.getString(R.string.mins_string_short);
        } else {
            durationTimeString = String.valueOf(minutesRemaining) + context.getString(R.string.mins_string_short);
        }

        if (!hoursString.isEmpty()) {
            durationTimeString = hoursString + " " + durationTimeString;
        }

        return durationTimeString;
    }

}
