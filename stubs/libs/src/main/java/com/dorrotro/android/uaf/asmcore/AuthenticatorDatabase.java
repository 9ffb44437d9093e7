// Stand-in for the DorroTro FIDO client SDK: an authenticator's persistent state (anti-hammering counters, AK configuration), kept in private preferences.
package com.dorrotro.android.uaf.asmcore;

import android.content.Context;
import android.content.SharedPreferences;

public class AuthenticatorDatabase {

    private static final String FAILED_ATTEMPTS = "antiHammeringFailedAttempts";
    private static final String FAILED_TIME = "antiHammeringFailedTime";
    private static final String AK_CONFIG = "akConfig";

    private final SharedPreferences preferences;

    public AuthenticatorDatabase(Context context, String authenticatorName) {
        preferences = context.getSharedPreferences("nnl_asm_db_" + authenticatorName, Context.MODE_PRIVATE);
    }

    public String getAntiHammeringFailedAttempts() {
        return preferences.getString(FAILED_ATTEMPTS, null);
    }

    public void storeAntiHammeringFailedAttempts(String value) {
        preferences.edit().putString(FAILED_ATTEMPTS, value).commit();
    }

    public String getAntiHammeringFailedTime() {
        return preferences.getString(FAILED_TIME, null);
    }

    public void storeAntiHammeringFailedTime(String value) {
        preferences.edit().putString(FAILED_TIME, value).commit();
    }

    public String getAKConfig() {
        return preferences.getString(AK_CONFIG, null);
    }

    public void storeAKConfig(String value) {
        preferences.edit().putString(AK_CONFIG, value).commit();
    }

    public void eraseDatabase() {
        preferences.edit().clear().commit();
    }
}
