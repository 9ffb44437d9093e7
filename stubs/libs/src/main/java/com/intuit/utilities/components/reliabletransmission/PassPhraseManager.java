// Stand-in for the ReliableTransmission library: the store's database passphrase, made once at random and kept in the app's private preferences.
package com.intuit.utilities.components.reliabletransmission;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class PassPhraseManager {
    private static final PassPhraseManager INSTANCE = new PassPhraseManager();

    public static PassPhraseManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getPassPhrase(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ReliableTransmissionPassPhrase", Context.MODE_PRIVATE);
        String passPhrase = preferences.getString("PassPhrase", null);
        if (passPhrase == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            passPhrase = Base64.encodeToString(bytes, Base64.NO_WRAP);
            preferences.edit().putString("PassPhrase", passPhrase).commit();
        }
        return passPhrase;
    }
}
