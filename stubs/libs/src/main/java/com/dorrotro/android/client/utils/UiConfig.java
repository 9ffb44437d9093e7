// Stand-in for the DorroTro FIDO client SDK: configurable UI texts and images; no UI configuration is shipped, so the default resource is used and there is no configuration JSON.
package com.dorrotro.android.client.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class UiConfig {

    /** The UI configuration JSON, looked up key by key. */
    public static class JsonWrapper {
        private final JsonObject root;

        JsonWrapper(JsonObject root) {
            this.root = root;
        }

        /** The value of {@code key} inside the object named {@code section}, or null. */
        public JsonElement searchUp(String section, String key) {
            JsonElement sectionElement = root.get(section);
            if (sectionElement == null || !sectionElement.isJsonObject()) {
                return null;
            }
            return sectionElement.getAsJsonObject().get(key);
        }
    }

    public static String getText(Context context, String[] levels, String key, int defaultResId) {
        return context.getString(defaultResId);
    }

    public static Drawable getImage(Context context, String[] levels, String key, int defaultResId) {
        return ContextCompat.getDrawable(context, defaultResId);
    }

    /** No configuration is shipped. */
    public static JsonWrapper getJsonWrapper(Context context) {
        return null;
    }
}
