/*
 * Holds the application identifier, the log level and the screen and button tag strings handed to
 * the imported SDK, and wraps three of its calls behind a single on/off flag. Every field is
 * public, static and non-final, so other code can change the flag or any tag at runtime. Each
 * wrapper checks the flag on every call rather than once, so a change takes effect on the next
 * call.
 */
package com.brivador.android.utils;

import android.app.Activity;

import com.brivador.android.data.TLog;
import com.zalviria.sdk.facade.ZalviriaSDK;
import com.zalviria.sdk.log.LOG_LEVEL;

public class ZalviriaBrivaDor {
    /**
     * Used as the tag for the skipped-call messages written through TLog.
     */
    private static String LOG_TAG = "com.brivador.android.utils.ZalviriaBrivaDor";

    /**
     * Read at each wrapper call, so switching it at runtime changes what happens on the next call.
     */
    public static boolean ENABLE_ZALVIRIA = true;

    // Zalviria Identifiers
    public static String APPLICATION_IDENTIFIER = "QzUxMzNBNEQy";
    public static LOG_LEVEL APPLICATION_ZALVIRIA_DEBUG_LEVEL = LOG_LEVEL.DEVELOPER;

    // Screen Tag Identifiers
    public static String TAG_SCREEN_FIRST_SYNC = "QzUxMzNBNkQy";
    /**
     * Each tag is an opaque string that show passes on unchanged; the wrappers never inspect or
     * check it.
     */
    public static String TAG_SCREEN_CLOCK_IN = "QzUxMzNBOUQy";
    public static String TAG_SCREEN_VIEW_CURRENT_TIMESHEET = "QzUxMzNBMTREMiAg";
    public static String TAG_SCREEN_OVERVIEW = "QzUxMzNBMTBEMiAg";
    public static String TAG_SCREEN_TIMESHEET_LIST = "QzUxMzNBMTFEMiAg";
    public static String TAG_SCREEN_CREATE_TIMESHEET = "QzUxMzNBMTNEMiAg";
    public static String TAG_SCREEN_SETTINGS = "QzUxMzNBMTJEMiAg";
    public static String TAG_SCREEN_CREW = "QzUxMzNBMzVEMiAg";
    public static String TAG_SCREEN_SUBMIT_TIME = "QzUxMzNBMzdEMiAg";

    // Button Tag Identifiers
    public static String TAG_BUTTON_CLOCK_IN = "QzUxMzNBMTVEMiAg";
    public static String TAG_BUTTON_CLOCK_OUT = "QzUxMzNBMTZEMiAg";
    public static String TAG_BUTTON_SWITCH = "QzUxMzNBMTdEMiAg";
    public static String TAG_BUTTON_TAKE_BREAK = "QzUxMzNBMTlEMiAg";
    public static String TAG_BUTTON_END_BREAK = "QzUxMzNBMzREMiAg";
    public static String TAG_BUTTON_EDIT_TIMESHEET = "QzUxMzNBMzZEMiAg";
    public static String TAG_BUTTON_MY_TIMESHEETS = "QzUxMzNBMzhEMiAg";
    public static String TAG_BUTTON_ALL_TIMESHEETS = "QzUxMzNBMzlEMiAg";

    /**
     * The wrappers below forward to the SDK only while ENABLE_ZALVIRIA is true. Otherwise they log
     * the skipped call with its argument and return.
     */
    public static void setDebugLevel(LOG_LEVEL logLevel){
        if(ENABLE_ZALVIRIA)
            ZalviriaSDK.setDebugLevel(logLevel);
        else
            TLog.info(LOG_TAG, "ZalviriaSDK disabled, skipping call to method: ZalviriaSDK.setDebugLevel() - level: " + logLevel);
    }

    public static void init(Activity activity, String applicationTag){
        if(ENABLE_ZALVIRIA)
            ZalviriaSDK.init(activity, applicationTag);
        else
            TLog.info(LOG_TAG, "ZalviriaSDK disabled, skipping call to method: ZalviriaSDK.init() - applicationTag: " + applicationTag);
    }

    public static void show(Activity activity, String tag){
        if(ENABLE_ZALVIRIA)
            ZalviriaSDK.show(activity, tag);
        else
            TLog.info(LOG_TAG, "ZalviriaSDK disabled, skipping call to method: ZalviriaSDK.show() - tag: " + tag);
    }
}
