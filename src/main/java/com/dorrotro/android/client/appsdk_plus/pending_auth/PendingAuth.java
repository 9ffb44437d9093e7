/*
 * Models one pending authentication request and builds a list of them from a JSON array.
 * parsePendingAuths reads the required rawData and remainingTimeMillis strings from each element.
 * It then fills the optional title from a URL-safe Base64 "transaction.text" and the status code
 * and device info from "push" when those keys exist. A null array yields null, while an empty
 * array yields an empty list.
 */
package com.dorrotro.android.client.appsdk_plus.pending_auth;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class PendingAuth
{
    public PendingAuth(@NonNull String rawData, @NonNull String remainingTime)
    {
        this.rawData = rawData;
        this.remainingTime = remainingTime;
    }

    @SuppressWarnings("unused")
    @NonNull
    public final String rawData;

    /**
     * Holds the remaining time as the raw millisecond count in text form;
     * PendingAuthsFragment.formatRemainingTime parses it for display.
     */
    @NonNull
    public final String remainingTime;

    @Nullable
    public String title;

    @Nullable
    public String statusCode;

    @Nullable
    public String deviceInfo;

    @Nullable
    public static List<PendingAuth> parsePendingAuths(@Nullable JsonArray jsonArray)
    {
        if (jsonArray == null)
        {
            return null;
        }

        final List<PendingAuth> pendingAuthList = new ArrayList<>();

        jsonArray.forEach(jsonElement ->
        {
            // Each element must be a JSON object carrying both rawData and remainingTimeMillis;
            // otherwise the get or getAsString calls throw and no list is returned.
            JsonObject authDataJSON = jsonElement.getAsJsonObject();

            PendingAuth pendingAuth = new PendingAuth(
                    authDataJSON.get("rawData").getAsString(),
                    authDataJSON.get("remainingTimeMillis").getAsString());

            if (authDataJSON.has("transaction"))
            {
                String base64Text = authDataJSON.getAsJsonObject("transaction").get("text").getAsString();
                // The decoded bytes become text using the platform default charset.
                pendingAuth.title = new String(Base64.decode(base64Text, Base64.URL_SAFE));
            }

            if (authDataJSON.has("push"))
            {
                pendingAuth.statusCode = authDataJSON.getAsJsonObject("push").get("status").getAsString();
                // A "push" object needs both "status" and "device.info"; either missing makes the
                // parse throw.
                pendingAuth.deviceInfo = authDataJSON.getAsJsonObject("push").getAsJsonObject("device").get("info").getAsString();
            }

            pendingAuthList.add(pendingAuth);
        });

        return pendingAuthList;
    }
}
