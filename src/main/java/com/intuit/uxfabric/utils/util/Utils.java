/*
 * Static helpers shared across the library: HTTP error-code checks, JSON serialization and
 * validation with Gson, locale and user-agent rewriting, asset loading, device and network queries
 * through Android system services, random sampling, and a stack walk that reports a caller's
 * class, file, method and line. Most device queries swallow failures and return a fixed fallback
 * string instead of throwing. Only getDeviceId reads ConfigManager, taking the app context from
 * it.
 */
package com.intuit.uxfabric.utils.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.intuit.uxfabric.utils.Logger;
import com.intuit.uxfabric.utils.config.ConfigManager;

import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Group 2 must be exactly two digits followed by a dot, so an agent whose Chrome token is
     * Chrome/120.0 does not match and comes back unchanged.
     */
    private static final Pattern chromeUserAgentPattern = Pattern.compile("(.*Chrome/)(\\d\\d)(\\..*)");
    private static final String TAG = "AppshellUtils";

    // CALLBACK stackTrace element target
    private static final int TARGET_ELEMENT_INDEX_POSITION = 3;

    /**
     * Both bounds are inclusive; note the argument order is value, upper, lower.
     */
    private static boolean isValueBetween(int value, int upper, int lower) {
        return value >= lower && value <= upper;
    }

    /**
     * True for 400–499 and 500–599 inclusive, e.g. 404, 409 and 503 are errors while 399 and 600
     * are not.
     */
    public static boolean isErrorCode(int errorCode) {
        return isValueBetween(errorCode, 499, 400) || isValueBetween(errorCode, 599, 500);
    }

    /**
     * Creates a new Gson on every call; a null argument serializes to the text null.
     */
    public static String getJsonString(Object obj) {
        return new Gson().toJson(obj);
    }

    // realm format use _
    // l10n format use -
    public static String toL10FormatLocale(final String locale) {
        // Null and empty input come back as given; otherwise every underscore becomes a hyphen,
        // e.g. en_US becomes en-US.
        if (locale == null || locale.isEmpty()) {
            return locale;
        }

        return locale.replace('_', '-');
    }

    /**
     * Replace the Chrome major version in the user agent with the given one. Preserve the rest
     * of the user agent string to avoid missing any information that could have an impact on serving content.
     */
    public static String replaceUserAgentStringForTesting(String userAgent, String chromeTestVersion) {
        /**
         *  Pattern explanation:
         *  (.*Chrome/) would match "(*.*Chrome/)" -> "Mozilla/5.0 AppleWebKit/XX.XX (KHTML, like Gecko) Chrome/"
         *  (\\d\\d) would match "(\\d\\d)" -> "63"
         *  (\\..*) would match "(\\..*)" -> ".0.XXX.YYY Safari/XX.YY"
         *
         */

        Matcher m = chromeUserAgentPattern.matcher(userAgent);
        // The pattern begins with .*, so on a one-line agent the first find spans the whole
        // string, e.g. "...Chrome/63.0.1 Safari/537" with version 99 gives "...Chrome/99.0.1
        // Safari/537". The matcher keeps scanning the original text, not the rewritten one.
        while (m.find()) {
            userAgent = m.group(1) + chromeTestVersion + m.group(3);
        }
        return userAgent;
    }

    public static String nullSafeToString(Object obj) {
        // Returns null, not the string "null", for a null argument.
        return obj == null ? null : obj.toString();
    }

    public static String loadJSONFromAsset(final Context context, final String filename) throws Exception {
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(filename);
            // The buffer is sized from available(), filled by one read call and decoded as UTF-8.
            final int size = is.available();
            final byte[] buffer = new byte[size];
            is.read(buffer);
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // Any failure, including a missing asset, is rethrown as a plain Exception that
            // carries the cause's text; the stream is still closed in finally.
            throw new Exception("json file could not be loaded: " + ex.toString(), ex);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * get battery percentage
     */
    public static int getBatteryPercentage(Context context) {
        // BATTERY_PROPERTY_CAPACITY reports the remaining charge as an integer percentage.
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);

        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * get connection info
     */
    public static String getNetworkConnection(Context context) {
        // Stays none when the manager is null, when no branch below matches, or when an exception
        // is swallowed.
        String networkConnection = "none";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // Mobile is checked first, so a device with both mobile and Wi-Fi connected or
                // connecting reports cellular.
                if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                        && (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                        .getState() == NetworkInfo.State.CONNECTED
                        || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                        .getState() == NetworkInfo.State.CONNECTING)) {
                    networkConnection = "cellular";
                } else if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                        && (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                        .getState() == NetworkInfo.State.CONNECTED
                        || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                        .getState() == NetworkInfo.State.CONNECTING)) {
                    networkConnection = "wifi";
                } else if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                        && (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                        .getState() == NetworkInfo.State.UNKNOWN)) {
                    // Reached only when Wi-Fi is neither connected nor connecting and its state is
                    // UNKNOWN.
                    networkConnection = "unavailable";
                }
            }
        } catch (Exception ignored) {
        }
        return networkConnection;
    }

    /**
     * get network operator
     */
    public static String getNetworkOperatorName(Context context) {
        // Falls back to unknown only when the service is missing or throws; otherwise whatever the
        // telephony manager returns is passed through.
        String networkOperatorName = "unknown";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                networkOperatorName = telephonyManager.getNetworkOperatorName();
            }
        } catch (Exception ignored) {
        }
        return networkOperatorName;
    }

    /**
     * Get device id
     */
    public static String getDeviceId() {
        String device_id;
        try {
            // Needs ConfigManager to hold an app context; any exception, such as one from a null
            // context, is logged and yields NoValueProvided.
            Context context = ConfigManager.INSTANCE.getAppContext();
            device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            Logger.logInfo(TAG, "Error getting DeviceID: " + ex);
            device_id = "NoValueProvided";
        }

        return device_id;
    }

    public static Map<String, String> getLineAndMethod() {
        // Passes -1 so that the reported frame is the direct caller of getLineAndMethod.
        return defaultLoggingDelegatesLogLocator_0xDEADFACE(-1);
    }

    public static Map<String, String> getLineAndMethod(int skipStackTraceLevel) {
        // Each extra level moves one frame further out, e.g. 0 reports the caller's caller.
        return defaultLoggingDelegatesLogLocator_0xDEADFACE(skipStackTraceLevel);
    }

    private static Map<String, String> defaultLoggingDelegatesLogLocator_0xDEADFACE(int skipStackTraceLevel) {
        // Frames run from innermost outward. When the loop finds this method at index i, i+1 is
        // getLineAndMethod and i+2 is its caller; the index is i + 3 + skip, so the default skip
        // of -1 lands on i+2.
        StackTraceElement[] callStack = Thread.currentThread().getStackTrace();
        // If the method name is never found the index stays 0, whatever the skip level, and the
        // first frame of the trace is reported.
        int finalStackIndexWithLogLocatorMethod = 0;

        for (int i = 0; i < callStack.length; i++) {
            if (callStack[i].getMethodName().equals("defaultLoggingDelegatesLogLocator_0xDEADFACE")) {
                finalStackIndexWithLogLocatorMethod = i + TARGET_ELEMENT_INDEX_POSITION + skipStackTraceLevel;
                break;
            }
        }
        Map<String, String> logDetails = new HashMap<String, String>();
        try {
            logDetails.put("name", callStack[finalStackIndexWithLogLocatorMethod].getClassName());
            logDetails.put("file", callStack[finalStackIndexWithLogLocatorMethod].getFileName());
            logDetails.put("function", callStack[finalStackIndexWithLogLocatorMethod].getMethodName());
            logDetails.put("line", String.valueOf(callStack[finalStackIndexWithLogLocatorMethod].getLineNumber()));
        } catch (IndexOutOfBoundsException ex) {
            logDetails.put("name", "Error in getting namespace");
            logDetails.put("file", "Error in getting file name");
            logDetails.put("function", "Error in getting method name");
            logDetails.put("line", "Error in getting line number");
        }

        return logDetails;
    }

    public static boolean calculateSampleRate(double sampleRate) {
        //SampleRate: to send the metric
        Random random = new Random();
        // nextDouble lies in [0, 1), so a rate of 1 or more always returns true, 0.25 returns true
        // about a quarter of the time, and a negative rate never does.
        double nextDoubleValue = random.nextDouble();

        return nextDoubleValue <= sampleRate; // send metric if number is in range
    }

    public static boolean isJSONValid(String json) {
        try {
            JsonReader reader = new JsonReader(new StringReader(json));
            new Gson().getAdapter(JsonElement.class).read(reader);
            // Exactly one JSON value is read and the input must then end, so trailing content
            // fails; null, empty or malformed text throws and returns false.
            return reader.peek() == JsonToken.END_DOCUMENT;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Return true if the app is debuggable
     */
    public static boolean isDebuggable(Context context) {
        // Tests the FLAG_DEBUGGABLE bit in the application's flags.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }
}
