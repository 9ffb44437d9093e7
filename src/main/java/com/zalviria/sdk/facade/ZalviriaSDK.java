/*
 * Static facade through which an app drives the SDK, keeping a single CoordinatorHolder in a
 * static field. Settings made before the holder exists (notification icon, expiration clearing,
 * log level, exit survey, callback and record blocking) are stored in static fields, and
 * initializeCoordinatorInit replays them onto each new holder. Settings made afterwards are passed
 * straight to the holder. Most public entry points do nothing below API 14. init and show differ
 * in the flag they pass to launch, and relaunch replaces the holder with one built for an exit
 * survey or a notification.
 */
package com.zalviria.sdk.facade;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;

import com.zalviria.sdk.coordinator.CoordinatorHolder;
import com.zalviria.sdk.log.LOG_LEVEL;

import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

public class ZalviriaSDK {

    private static final String LOGTAG = "ZalviriaSDK";
    /**
     * Null until the first init, show or relaunch. It is rebuilt whenever
     * initializeCoordinatorInit finds it finished.
     */
    private static CoordinatorHolder sCoordinatorInit = null;
    /**
     * A value of -1 means no icon was set, so none is replayed.
     */
    private static int sNotificationIconResource = -1;
    private static boolean shouldClearExpirationData = false;
    private static LOG_LEVEL sLogLevel = LOG_LEVEL.SILENT;
    private static boolean sExitSurvey = false;
    private static ZalviriaSDK$Callback sCallback;
    private static boolean sBlockRecord = false;

    /**
     * With no holder, the value is only stored (and an error is logged) until
     * initializeCoordinatorInit applies it. With a holder, it goes straight through.
     */
    public static void blockRecord(boolean blockRecord) {
    	if (!isInstanceInitialized("blockRecord")) {
    		sBlockRecord = blockRecord;
    	}
    	else {
    		sCoordinatorInit.setBlockRecord(blockRecord);
    	}
    }
    
    /**
     * Clears the stored expiration data, now or as soon as the SDK is initialized.
     */
    public static void clearExpirationData() {
        // The flag stays true while there is no holder. initializeCoordinatorInit then calls back
        // in, finds a holder, clears the data and resets the flag.
        if (isValidApi()) {
            shouldClearExpirationData = true;
            if (sCoordinatorInit != null && shouldClearExpirationData) {
                sCoordinatorInit.clearExpirationData();
                shouldClearExpirationData = false;
            }
        }
    }

    public static void finalizeStudy() {
        if (isValidApi() && isInstanceInitialized("finalizeStudy")) {
            sCoordinatorInit.finalizeStudy();
        }
    }

    /**
     * Reads defaultTag from zalviria.properties on the classpath. A missing file or read error is
     * caught and printed, and a missing key gives null.
     */
    private static String getDefaultTag() {

        String tag = "";
        try {
            Properties prop = new Properties();
            InputStream in = ZalviriaSDK.class.getResourceAsStream("/zalviria.properties");
            try {
                prop.load(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
            tag = prop.getProperty("defaultTag");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tag;
    }

    public static String getInfo() {
        return "Version: 3.0.0.0 Commit: dcc3bb2d836da0b2f0388ea22dc95253806b914d Commit: a8ed706d70bd2c5ef321e6904bd80194f157e44a";
    }

    /**
     * Initializes the SDK using the default tag from zalviria.properties.
     * 
     * @param activity
     */
    public static void init(final Activity activity) {
        init(activity, getDefaultTag());
    }

    /**
     * Initializes the SDK using the given tag.
     * 
     * @param activity
     * @param tag
     */
    public static void init(final Activity activity, final String tag) {
        // Ensures a holder exists, binds the activity and then launches with the tag.
        if (isValidApi()) {
            initializeCoordinatorInit(activity);
            sCoordinatorInit.setActivity(activity);
            init(tag);
        }
    }

    /**
     * Binds url, data and custom attributes and starts from the URL with the given type. Unlike
     * the tag-based init, it never sets the activity.
     */
    public static void init(Activity activity, String url, String data, int type, JSONObject attributes) {
        if (isValidApi()) {
            initializeCoordinatorInit(activity);
            sCoordinatorInit.setUrl(url);
            sCoordinatorInit.setData(data);
            sCoordinatorInit.setCustomAttributes(attributes);
            sCoordinatorInit.startWithUrl(url, type);
        }
    }

    private static void init(String tag) {
        sCoordinatorInit.setTag(tag);
        // The true flag is what separates init from show, which launches the same tag with false.
        sCoordinatorInit.launch(tag, true);
    }

    private static void initializeCoordinatorInit(Activity activity) {
        // A holder is reused unless it reports finished. For example, after a study ends, the next
        // init or show builds a fresh holder and replays every stored setting.
        if (sCoordinatorInit == null || sCoordinatorInit.isFinished()) {

            sCoordinatorInit = new CoordinatorHolder(activity.getApplication());

            if (sNotificationIconResource != -1) {
                setIconResourceNotification(sNotificationIconResource);
            }

            if (shouldClearExpirationData) {
                clearExpirationData();
            }

            // The log level is always replayed, so a new holder gets the stored level, which is
            // SILENT unless changed.
            setDebugLevel(sLogLevel);

            if (sExitSurvey) {
                useExitSurvey();
            }

            if (sCallback != null) {
                setCallback(sCallback);
            }
            
            sCoordinatorInit.setBlockRecord(sBlockRecord);
        }
    }

    /**
     * Logs an error naming the operation and returns false when no holder exists.
     */
    private static boolean isInstanceInitialized(String message) {
        if (sCoordinatorInit == null) {
            Log.e(LOGTAG, "ERROR: Cannot perform " + message + ". ZalviriaSDK not initialized.");
            return false;
        }
        return true;
    }

    private static boolean isValidApi() {
        // ICE_CREAM_SANDWICH is API 14, the minimum this check accepts.
        boolean valid = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
        if (!valid) {
            Log.d(LOGTAG, "Zalviria SDK needs API 14 or higher");
        }
        return valid;
    }

    /**
     * Runs without an API check and always replaces the current holder with one built from the
     * broadcast's values. It then launches the tag in show mode.
     */
    public static void relaunch(Context context, ZalviriaSDK$RelaunchType type, String globalTag, final String validURL,
            final String validData, final String uzUrl, final String uzData, String welcomeData) {
        if (type == ZalviriaSDK$RelaunchType.FROM_EXIT_SURVEY) {
            ZalviriaSDK.setDebugLevel(sLogLevel);
            // The stored exit-survey flag is cleared before the exit-survey holder is built. The
            // notification path below leaves it as it is.
            ZalviriaSDK.sExitSurvey = false;
            sCoordinatorInit = CoordinatorHolder.createForExitSurvey(context, validURL, validData, uzUrl, uzData);
            ZalviriaSDK.show(globalTag);
        }
                

        if (type == ZalviriaSDK$RelaunchType.FROM_NOTIFICATION) {
            ZalviriaSDK.setDebugLevel(sLogLevel);

            sCoordinatorInit = CoordinatorHolder.createForNotification(context, validURL, validData, uzUrl, uzData,
                    welcomeData);

            ZalviriaSDK.show(globalTag);
        }

    }

    /**
     * Sends an event.
     * @param category
     * @param action
     * @param label
     */
    public static void sendEvent(String category, String action, String label) {
        if (isValidApi() && isInstanceInitialized("sendEvent")) {
            sCoordinatorInit.sendEvent(category, action, label);
        }
    }

    /**
     * Passes a touch event to the SDK.
     * 
     * @param event
     */
    public static void sendTouches(MotionEvent event) {
        if (isValidApi() && isInstanceInitialized("sendTouches")) {
            sCoordinatorInit.sendTouches(event);
        }
    }

    /**
     * The callback is kept, so it is also applied to any holder built later.
     */
    public static void setCallback(ZalviriaSDK$Callback callback) {
        if (isValidApi()) {
            sCallback = callback;
            if (sCoordinatorInit != null) {
                sCoordinatorInit.setCallback(callback);
            }
        }
    }

    public static void setDebugLevel(LOG_LEVEL level) {
        if (isValidApi()) {
            sLogLevel = level;
            if (sCoordinatorInit != null) {
                sCoordinatorInit.setLogLevel(sLogLevel);
            }
        }
    }
    

    /**
     * Icon to be shown in the notification bar.
     * 
     * @param resourceId
     *            Resource ID of the drawable
     */
    public static void setIconResourceNotification(int resourceId) {
        if (isValidApi()) {
            sNotificationIconResource = resourceId;
            if (sCoordinatorInit != null) {
                sCoordinatorInit.setNotificationIcon(sNotificationIconResource);
            }
        }
    }

    private static void show() {
        sCoordinatorInit.show();
    }
    
    /**
     * Registers the {@code Activity} with the SDK and shows the study.
     * 
     * @param activity
     */
    public static void show(final Activity activity) {
        // Unlike the tag overload, this calls the holder's own show, with no launch or tag.
        if (isValidApi()) {
            initializeCoordinatorInit(activity);
            sCoordinatorInit.setActivity(activity);
            sCoordinatorInit.show();
        }
    }

    /**
     * Registers the {@code Activity} with the SDK and shows the study for the given tag.
     * 
     * @param activity
     * @param tag
     */
    public static void show(final Activity activity, final String tag) {
        if (isValidApi()) {
            initializeCoordinatorInit(activity);
            sCoordinatorInit.setActivity(activity);
            show(tag);
        }
    }

    /**
     * Launches with false, the show mode, as opposed to init's true.
     */
    private static void show(String tag) {
        sCoordinatorInit.launch(tag, false);
    }

    /**
     * Enables the exit survey.
     */
    public static void useExitSurvey() {
        // The flag is stored so that initializeCoordinatorInit turns the exit survey on for
        // holders built later.
        if (isValidApi()) {
            sExitSurvey = true;
            if (sCoordinatorInit != null) {
                sCoordinatorInit.setExitSurvey(true);                
            }
        }
    }

}
