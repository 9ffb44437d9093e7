/*
 * Derives a per-app device identifier and caches it. A static ID set through setCustomDeviceID
 * takes precedence; otherwise the value stored in "AppSDKPreferences" is reused. Only when none is
 * stored is a new one computed and saved.
 */
package com.dorrotro.android.client.appsdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import com.dorrotro.android.client.utils.AppUtils;
import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.CryptoProviderHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

public class DeviceIDUtil {
    private static String customDeviceId;
    private final Context context;

    public DeviceIDUtil(Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        if (customDeviceId != null)
            return customDeviceId;

        SharedPreferences sharedPref = context.getSharedPreferences("AppSDKPreferences", Context.MODE_PRIVATE);
        String deviceId = sharedPref.getString("DEVICE_ID", "");

        // An empty stored string counts as not yet computed.
        if (!deviceId.isEmpty()) {
            return deviceId;
        }

        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The facet ID joins the fixed prefix with the URL-safe, unpadded Base64 of the SHA-256
        // signing digest, so 32 digest bytes give 43 characters.
        String apkHash = Base64.encodeToString(AppUtils.computeSignatureDigest(context, null, "SHA-256"), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        String facetId = "android:apk-key-hash:" + apkHash;

        MessageDigest mda;
        try {
            mda = CryptoProviderHelper.getMessageDigestInstance("SHA-256");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new IllegalStateException("Failed to calculate the Device ID", e);
        }

        // SHA-256 over ANDROID_ID followed directly by the facet ID, encoded the same way (43
        // characters), so the result depends on both the ANDROID_ID and the app's signing key.
        mda.update((androidId + facetId).getBytes(Charsets.utf8Charset));
        deviceId = Base64.encodeToString(mda.digest(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);

        // apply() writes asynchronously. Later calls return this stored value even if the inputs
        // change.
        sharedPref.edit().putString("DEVICE_ID", deviceId).apply();

        return deviceId;
    }

    public static void setCustomDeviceID(String customDeviceId) {
        DeviceIDUtil.customDeviceId = customDeviceId;
    }
}
