/*
 * Holds a Locale that must not be null and turns it into URL parameters: getContextURLParameters
 * lowercases the locale string, swaps underscores for hyphens, and stores the result under the
 * "locale" key.
 */
package com.intuit.uxfabric.web;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppShellContext {
    public static final String KEY_LOCALE = "locale";

    private Locale locale;

    public AppShellContext(Locale locale) {
        if (locale != null) {
            this.locale = locale;
        } else {
            throw new IllegalArgumentException("Cannot init AppShellContext with null Locale");
        }

    }
    public Map<String, String> getContextURLParameters(){
        Map<String, String> contextUrlParams  = new HashMap<>();
        // For example, Locale.US gives "en_US", which is lowercased to "en_us" and then returned
        // as "en-us".
        contextUrlParams.put(KEY_LOCALE, toL10FormatLocale(locale.toString().toLowerCase()));
        return contextUrlParams;
    }
    public static String toL10FormatLocale(String mLocaleStr) {
        if (mLocaleStr != null && !mLocaleStr.isEmpty()) {
            mLocaleStr = mLocaleStr.replace('_', '-');
        }
        return mLocaleStr;
    }
}
