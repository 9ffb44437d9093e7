/*
 * Sends screen views, events and activity start and stop reports to Google Analytics through
 * static helpers. Every sending path first checks SHOULD_TRACK_GOOGLE_ANALYTICS, then asks the
 * GoogleAnalytics singleton for the context for a tracker built from GOOGLE_ANALYTICS_TRACKING_ID.
 * The narrow helpers only fix a category, an action or a label, then fall through to one of the
 * three trackEvent overloads. The two enums supply category and action text by their constant
 * names.
 */
package com.brivador.android.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

// Methods for Google Analytics
public class GoogleAnalyticsHelper {

    /**
     * Compile-time switch checked by every method that talks to GoogleAnalytics directly; setting
     * it false makes every helper return without sending anything.
     */
    private static final Boolean SHOULD_TRACK_GOOGLE_ANALYTICS = true;

    /**
     * Passed to newTracker on each call, so every hit from this class goes to this one property.
     */
    private static final String GOOGLE_ANALYTICS_TRACKING_ID = "UA-XXXXXXX-X";

    /**
     * Sends an app-view hit under screenName; a new tracker is requested each call, so the screen
     * name set here is not reused by later event calls.
     */
    public static void trackScreen(Context context, String screenName) {
        if (SHOULD_TRACK_GOOGLE_ANALYTICS) {
            Tracker tracker = GoogleAnalytics.getInstance(context).newTracker(GOOGLE_ANALYTICS_TRACKING_ID);
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    /**
     * Enum category and action become their constant names via toString, and the label is prefixed
     * with the caller's class. For example, an Activity of class SettingsActivity passing
     * UI_EVENT, BUTTON_TAPPED and label "save" yields category "UI_EVENT", action "BUTTON_TAPPED"
     * and label "SettingsActivity : save".
     */
    public static void trackEvent(Context context, EventCategory category, EventAction action, String label, int value) {
        if (SHOULD_TRACK_GOOGLE_ANALYTICS) {
            Tracker t = GoogleAnalytics.getInstance(context).newTracker(GOOGLE_ANALYTICS_TRACKING_ID);

            t.send(new HitBuilders.EventBuilder()
                            .setCategory(category.toString())
                            .setAction(action.toString())
                            .setLabel(context.getClass().getSimpleName() + " : " + label)
                            .setValue(value)
                            .build()
            );
        }
    }

    /**
     * Same as the enum overload, but the action text is sent as given, so callers can report
     * actions that have no EventAction constant; the label still gets the class-name prefix.
     */
    public static void trackEvent(Context context, EventCategory category, String action, String label, int value) {
        if (SHOULD_TRACK_GOOGLE_ANALYTICS) {
            Tracker t = GoogleAnalytics.getInstance(context).newTracker(GOOGLE_ANALYTICS_TRACKING_ID);

            t.send(new HitBuilders.EventBuilder()
                            .setCategory(category.toString())
                            .setAction(action)
                            .setLabel(context.getClass().getSimpleName() + " : " + label)
                            .setValue(value)
                            .build()
            );
        }
    }

    /**
     * Sends category, action and label exactly as given, with no class-name prefix, unlike the two
     * overloads above.
     */
    public static void trackEvent(Context context, String category, String action, String label, int value) {
        if (SHOULD_TRACK_GOOGLE_ANALYTICS) {
            Tracker t = GoogleAnalytics.getInstance(context).newTracker(GOOGLE_ANALYTICS_TRACKING_ID);

            t.send(new HitBuilders.EventBuilder()
                            .setCategory(category)
                            .setAction(action)
                            .setLabel(label)
                            .setValue(value)
                            .build()
            );
        }
    }

    /**
     * Reports to the singleton for this activity; trackActivityStop below makes the matching stop
     * report, and both are skipped when tracking is off.
     */
    public static void trackActivityStart(Activity activity) {
        if (SHOULD_TRACK_GOOGLE_ANALYTICS) {
            GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
        }
    }

    public static void trackActivityStop(Activity activity) {
        if (SHOULD_TRACK_GOOGLE_ANALYTICS) {
            GoogleAnalytics.getInstance(activity).reportActivityStop(activity);
        }
    }

    /**
     * The UI helpers that follow fix the category to UI_EVENT and pick an action constant, so
     * their labels gain the caller's class-name prefix.
     */
    public static void trackButtonTappedEvent(Context context, String label, int value) {
        trackEvent(context,
                EventCategory.UI_EVENT,
                EventAction.BUTTON_TAPPED,
                label,
                value);
    }

    public static void trackButtonLongPressedEvent(Context context, String label, int value) {
        trackEvent(context,
                EventCategory.UI_EVENT,
                EventAction.BUTTON_LONG_PRESS,
                label,
                value);
    }

    public static void trackActionBarButtonTappedEvent(Context context, String label, int value) {
        trackEvent(context,
                EventCategory.UI_EVENT,
                EventAction.ACTION_BAR_BUTTON_TAPPED,
                label,
                value);
    }

    public static void trackActionBarButtonLongPressedEvent(Context context, String label, int value) {
        trackEvent(context,
                EventCategory.UI_EVENT,
                EventAction.ACTION_BAR_BUTTON_LONG_PRESS,
                label,
                value);
    }

    public static void trackGestureEvent(Context context, String label, int value) {
        trackEvent(context,
                EventCategory.UI_EVENT,
                EventAction.GESTURE,
                label,
                value);
    }

    /**
     * Two overloads let background events use either an EventAction constant or free action text;
     * the static type of the action argument decides which trackEvent overload runs.
     */
    public static void trackBackgroundEvent(Context context, EventAction action, String label, int value) {
        trackEvent(context,
                EventCategory.BACKGROUND_EVENT,
                action,
                label,
                value);
    }

    public static void trackBackgroundEvent(Context context, String action, String label, int value) {
        trackEvent(context,
                EventCategory.BACKGROUND_EVENT,
                action,
                label,
                value);
    }

    /**
     * Error events mirror the background overloads but report under ERROR_EVENT.
     */
    public static void trackErrorEvent(Context context, EventAction action, String label, int value) {
        trackEvent(context,
                EventCategory.ERROR_EVENT,
                action,
                label,
                value);
    }

    public static void trackErrorEvent(Context context, String action, String label, int value) {
        trackEvent(context,
                EventCategory.ERROR_EVENT,
                action,
                label,
                value);
    }

    public static void trackDialogDisplayedEvent(Context context, String label, int value) {
        trackEvent(context,
                EventCategory.UI_EVENT,
                EventAction.DIALOG_DISPLAYED,
                label,
                value);
    }

    /**
     * Reported as an error with the NETWORK_TIMEOUT action, not as a background event.
     */
    public static void trackNetworkTimeout(Context context, String label, int value) {
        trackEvent(context,
                EventCategory.ERROR_EVENT,
                EventAction.NETWORK_TIMEOUT,
                label,
                value);
    }

    /**
     * The action bar shortcuts that follow each send a fixed label with value 0, so only the
     * calling class in the label prefix tells apart screens that share the same button.
     */
    public static void trackActionBarMyTimeCardButton(Context context) {
        trackActionBarButtonTappedEvent(context,
                "my time card",
                0);
    }

    public static void trackActionBarClockInButton(Context context) {
        trackActionBarButtonTappedEvent(context,
                "clock in",
                0);
    }

    public static void trackActionBarAddTimesheetButton(Context context) {
        trackActionBarButtonTappedEvent(context,
                "add timesheet",
                0);
    }

    public static void trackActionBarEditScheduleEventButton(Context context) {
        trackActionBarButtonTappedEvent(context,
                "edit schedule event",
                0);
    }

    public static void trackActionBarAddScheduleEventButton(Context context) {
        trackActionBarButtonTappedEvent(context,
                "add schedule event",
                0);
    }

    /**
     * Constant names are sent as the category text, so renaming one changes the category string
     * recorded in analytics.
     */
    public enum EventCategory {
        UI_EVENT,
        BACKGROUND_EVENT,
        ERROR_EVENT
    }

    /**
     * Constant names are sent as action text; constants with no shortcut here reach analytics
     * through the EventAction overloads of trackEvent, trackBackgroundEvent or trackErrorEvent.
     */
    public enum EventAction {
        ACTION_BAR_BUTTON_TAPPED,
        ACTION_BAR_BUTTON_LONG_PRESS,
        BUTTON_TAPPED,
        BUTTON_LONG_PRESS,
        GESTURE,
        DIALOG_DISPLAYED,
        NETWORK_TIMEOUT,
        SYNC_DOWN,
        SYNC_UP,
        NOTIFICATION,
        TIMER_TIMEOUT
    }
}
