// Stand-in for the DorroTro FIDO client SDK: configurable UI texts; no UI configuration is shipped, so the default string resource is used.
package com.dorrotro.android.client.utils;

import android.content.Context;

public class UiConfig {
    public static String getText(Context context, String[] levels, String key, int defaultResId) {
        return context.getString(defaultResId);
    }
}
