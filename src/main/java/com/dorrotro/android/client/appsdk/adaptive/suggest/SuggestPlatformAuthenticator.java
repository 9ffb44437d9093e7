/*
 * Keeps a per-user "never ask" flag in the app's private shared preferences, and for FIDO2
 * requests marks the options as platform-only. Every key is the active user from AppSDKPlus
 * followed by "NeverAsk", so each user's choice is read, set, removed or overwritten on its own
 * key.
 */
package com.dorrotro.android.client.appsdk.adaptive.suggest;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.dorrotro.android.client.appsdk.ProtocolType;
import com.dorrotro.android.client.appsdk_plus.AppSDKPlus;

import java.util.HashMap;

public class SuggestPlatformAuthenticator {
    private final SharedPreferences preferences;

    public SuggestPlatformAuthenticator(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), 0);
    }

    public void addPlatformOnlyIntoExtrasIfFido2(ProtocolType protocolType, HashMap<String, String> extras) {
        // A non-FIDO2 or null protocol type leaves extras untouched.
        if (!ProtocolType.FIDO2.equals(protocolType)) {
            return;
        }

        JsonObject options;
        // An existing "options" string must parse as a JSON object. Its other fields are kept, and
        // only policyType is added or overwritten. Without one, the stored options hold just
        // policyType.
        if (extras.containsKey("options")) {
            options = JsonParser.parseString(extras.get("options")).getAsJsonObject();
        }
        else {
            options = new JsonObject();
        }
        options.add("policyType", new JsonPrimitive("reg_platform_only"));
        extras.put("options", options.toString());
    }

    public boolean isNeverAskChosen() {
        // A user with no stored key reads as false, so they are still asked.
        return preferences.getBoolean(AppSDKPlus.getActiveUser() + "NeverAsk", false);
    }

    public void resetSettings() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(AppSDKPlus.getActiveUser() + "NeverAsk");
        editor.apply();
    }

    public void setNeverAskAgain() {
        preferences.edit()
                .putBoolean(AppSDKPlus.getActiveUser() + "NeverAsk", true)
                .apply();
    }

    public void resetSettings(boolean value) {
        preferences.edit()
                .putBoolean(AppSDKPlus.getActiveUser() + "NeverAsk", value)
                .apply();
    }
}
