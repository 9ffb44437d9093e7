// Stand-in for Google Places SDK 3.x/4.x (com.google.android.libraries.places): keeps the API key; lookups go through android.location.Geocoder.
package com.google.android.libraries.places.api;

import android.content.Context;

import java.util.Locale;

public final class Places {

    private static Context sContext;
    private static String sApiKey;
    private static Locale sLocale;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        initialize(context, apiKey, null);
    }

    public static synchronized void initialize(Context context, String apiKey, Locale locale) {
        if (context == null) throw new NullPointerException("Context must not be null.");
        if (apiKey == null || apiKey.isEmpty()) throw new IllegalArgumentException("API Key must not be null or empty.");
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sApiKey = apiKey;
        sLocale = locale;
    }

    public static synchronized boolean isInitialized() {
        return sApiKey != null;
    }

    /** Locale given at initialization, else the default locale. */
    public static synchronized Locale getLocale() {
        return sLocale != null ? sLocale : Locale.getDefault();
    }
}
