/*
 * Holds the string keys used to store and look up database-related preference values; the class
 * has only constants.
 */
package com.brivador.android.utils;

/**
 * Keys for database Preference Manager.
 */
public class DatabasePreferences {
    public static final String TIMESHEET_FILES_RESYNC = "TSMDBPrefKeyDatabaseResyncTimesheetFiles";
    public static final String JOBCODE_LOCATIONS_RESYNC = "TSMDBPrefKeyDatabaseResyncJobcodeLocations";
    public static final String SCHEDULE_TEAM_EVENT_REFRESH = "TSMDBPrefKeyDatabaseScheduleTeamEventRefresh";
    public static final String SHOW_WHATS_NEW_PAGE_APP_VERSION_KEY = "TSMDBPrefKeyShowWhatsNewPageAppVersion";
    public static final String LAST_REPORT_A_PROBLEM = "TSMDBPrefKeyDatabaseLastReportAProblem";

    /**
     * Only the string value matters for stored data. Renaming a value would leave anything saved
     * under the old key unreadable.
     */
    public static final String LOCATION_DIALOG_PRIMED = "location_dialog_primed";
}
