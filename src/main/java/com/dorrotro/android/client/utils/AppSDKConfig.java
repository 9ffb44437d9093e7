/*
 * Builds one shared JSON configuration object for the process. Every top-level entry of the asset
 * mfac_config_defaults.json is copied in first. The raw resource mfac_config is then laid on top,
 * and its pinConfig is merged into the default one entry by entry. Reads and writes go through
 * synchronized methods that copy values by reparsing them, so callers never share the stored tree.
 * The Key overloads use enum names as property names, and the String overloads accept any name.
 */
package com.dorrotro.android.client.utils;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Application configuration read from the bundled defaults and the mfac_config resource
 */
public class AppSDKConfig {

    /**
     * Each constant's name() is used verbatim as the JSON property name.
     */
    public enum Key {
        usePreloadedOnly, useAidlService,
        customClient, sendPlayIntegrity, sendLocation, sendMetrics,
        sendInCallState, sendWifiSSID, sendKSAttestation,
        sendJailBreakRiskSignal, asmSelectionEnabled, allowedSslProtocols,
        clientOrder, duplicateAuthenticatorSets, multiProtocolSupport, customExtensions,
        asmFixes, sendFakeUVI, pinConfig, allowedBrowsers, startOnNotification,
        requestTimeout, enableRsa,
        expireKeysIn2038, strictUpv10, defaultExtensions,
        fingerprintUI, pinSha256Only, useRemoteASM,
        conformanceTestEnabled, publicSuffixList,
        fido2ExcludeCredentials, keyguardValidityDuration,
        inactivityTimeout, adaptiveTimeout, otpConfig, metricConfig,
        maxLengthTransactionText, credentialManagerEnabled, useSHA256FacetID, sendCredentialProviderInfo,
        serverNamingEnabled
    }

    private final JsonObject config = new JsonObject();

    private static AppSDKConfig instance;

    /**
     * Defaults load first so the file can override them and the pinConfig merge has a base object.
     */
    private AppSDKConfig(Context context) {
        loadDefaults(context);
        loadConfigFile(context);
    }

    private void loadConfigFile(Context context) {
        Resources res;
        try {
            res = context.getResources();
            // getIdentifier returns 0 when the resource is missing, and openRawResource then
            // throws Resources.NotFoundException, which the outer catch handles.
            int id = res.getIdentifier("mfac_config", "raw", context.getPackageName());
            try (InputStream configStream = res.openRawResource(id); Reader reader = new InputStreamReader(configStream, Charsets.utf8Charset)){
                final JsonObject configFile = (JsonObject) JsonParser.parseReader(reader);
                Logger.i("ConfigReporter", "--- Read from mfac_config ---");

                for (Map.Entry<String, JsonElement> entry : configFile.entrySet()) {
                    String key = entry.getKey();
                    JsonElement value = entry.getValue();

                    // pinConfig is merged rather than replaced; every other key replaces the whole
                    // value.
                    if (Key.pinConfig.name().equals(key)) {
                        value = mergePinConfig(config.get(key), value);
                    }

                    config.add(key, value);
                    Logger.i("ConfigReporter", key + ": " + config.get(key));
                }
                Logger.i("ConfigReporter", "-----------------------------");
            } catch (JsonParseException ex) {
                // A malformed file leaves the defaults in place.
                Logger.w("AppSDKConfig", "Could not read mfac_config configuration file");
            } catch (IOException ex) {
                Logger.w("AppSDKConfig", "Could not close mfac_config configuration file");
            }
        } catch (Resources.NotFoundException ex) {
            Logger.w("AppSDKConfig", "mfac_config configuration file not found");
            return;
        }
    }

    private void loadDefaults(Context context) {
        try {
            InputStream propStream = context.getAssets().open("mfac_config_defaults.json");
            // The buffer is sized from available() and filled with a single read call.
            byte[] buffer = new byte[propStream.available()];
            propStream.read(buffer);
            propStream.close();

            // The cast requires the defaults file to be a top-level JSON object.
            final JsonObject config = (JsonObject) JsonParser.parseString(new String(buffer, StandardCharsets.UTF_8));

            for (Map.Entry<String, JsonElement> entry : config.entrySet()) {
                this.config.add(entry.getKey(), entry.getValue());
            }
        } catch (IOException | JsonParseException e) {
            Logger.w("AppSDKConfig", "Could not read mfac_config_defaults configuration file");
        }
    }


    public synchronized JsonElement get(Key key) {
        JsonElement elem = config.get(key.name());
        // Reparsing the text gives a detached copy, so changes to the returned element do not
        // reach the stored config; an absent key gives null.
        return elem != null ? JsonParser.parseString(elem.toString()) : null;
    }

    public synchronized void set(Key key, JsonElement value) {
        String keyName = key.name();
        JsonElement elem = null;
        if (value != null) {
            // The stored value is a reparsed copy, so later changes by the caller do not affect
            // it.
            elem = JsonParser.parseString(value.toString());
        }
        config.add(keyName, elem);
        Logger.i("ConfigReporter", keyName + ": " + config.get(keyName));
    }

    /**
     * Only the first Context passed is used to load the config; later calls return the same
     * instance.
     */
    public static synchronized AppSDKConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppSDKConfig(context);
        }

        return instance;
    }

    public synchronized JsonElement get(String keyName) {
        JsonElement elem = config.get(keyName);
        return elem != null ? JsonParser.parseString(elem.toString()) : null;
    }

    public synchronized void set(String keyName, JsonElement value) {
        JsonElement elem = null;
        if (value != null) {
            elem = JsonParser.parseString(value.toString());
        }
        config.add(keyName, elem);
        Logger.i("ConfigReporter", keyName + ": " + config.get(keyName));
    }

    /**
     * Entries from the file overwrite matching ones in the default object in place. For example,
     * defaults {"a":1,"b":2} and file {"b":3,"c":4} give {"a":1,"b":3,"c":4}.
     */
    private static JsonObject mergePinConfig(JsonElement globalPinConfig, JsonElement newPinConfig) {
        JsonObject newPinConfigObj = newPinConfig.getAsJsonObject();

        JsonObject pinConfig = globalPinConfig.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : newPinConfigObj.entrySet()) {
            pinConfig.add(entry.getKey(), entry.getValue());
        }

        return pinConfig;
    }
}
