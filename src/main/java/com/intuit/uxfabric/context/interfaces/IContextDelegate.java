package com.intuit.uxfabric.context.interfaces;

import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback;
import com.intuit.uxfabric.shared.interfaces.sandbox.BuildType;
import com.intuit.uxfabric.shared.interfaces.sandbox.Environment;
import com.intuit.uxfabric.shared.interfaces.sandbox.IDelegate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Delegate that provides host app, realm, server, user, asset and widget context information.
 */
public interface IContextDelegate extends IDelegate {

    /**
     * This is a helper class that encapsulates all host app related information.
     */
    public static class HostAppInfo {
        /**
         * Fields are public and mutable; every toMap reads them at call time, so later assignments
         * show up in the next map.
         */
        public String appName;
        public String appVersion;
        public String appID;
        public String appToken;
        public Locale locale;
        public BuildType buildType;
        public String sku;
        public String offeringID;

        /**
         * The string form goes through BuildType.parse; the other constructor stores the enum
         * exactly as given.
         */
        public HostAppInfo(String appName, String appVersion, String appID, String appToken, Locale locale,
                           String buildType, String sku, String offeringID) {
            this.appName = appName;
            this.appVersion = appVersion;
            this.appID = appID;
            this.appToken = appToken;
            this.locale = locale;
            this.buildType = BuildType.parse(buildType);
            this.sku = sku;
            this.offeringID = offeringID;
        }

        public HostAppInfo(String appName, String appVersion, String appID, String appToken, Locale locale,
                           BuildType buildType, String sku, String offeringID) {
            this.appName = appName;
            this.appVersion = appVersion;
            this.appID = appID;
            this.appToken = appToken;
            this.locale = locale;
            this.buildType = buildType;
            this.sku = sku;
            this.offeringID = offeringID;
        }

        // Flattens this object into a map of String keys to string values.
        // NOTE: Sub-objects are not recursively parsed.
        public Map<String, String> toMap() {
            // These keys are what callers read; the locale goes out under "deviceLocale", not
            // "locale".
            Map<String, String> map = new HashMap<String, String>();
            map.put("appName", this.appName);
            map.put("appVersion", this.appVersion);
            map.put("appID", this.appID);
            map.put("appToken", this.appToken);
            // A null locale becomes an empty string, while other null fields are stored as null
            // values, which HashMap accepts.
            map.put("deviceLocale", (this.locale != null) ? this.locale.toString() : "");
            // buildType must not be null here, since toString is called on it directly.
            map.put("buildType", this.buildType.toString());
            map.put("offeringID", this.offeringID);
            return map;
        }
    }

    /**
     * This is a helper class that encapsulates all realm related information.
     */
    public static class RealmInfo {
        public String realmId;
        public String realmName;
        public String realmCountryCode;

        /**
         * The argument order is name then id, the reverse of the three-argument constructor;
         * realmCountryCode stays null.
         */
        public RealmInfo(String realmName, String realmId) {
            this.realmName = realmName;
            this.realmId = realmId;
        }

        public RealmInfo(String realmId, String realmName, String realmCountryCode) {
            this.realmId = realmId;
            this.realmName = realmName;
            this.realmCountryCode = realmCountryCode;
        }

        // Flattens this object into a map of String keys to string values.
        // NOTE: Sub-objects are not recursively parsed.
        public Map<String, String> toMap() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("realmId", this.realmId);
            map.put("realmName", this.realmName);
            // The key is left out entirely rather than mapped to null, so a missing country code
            // shows as an absent key.
            if (this.realmCountryCode != null) {
                map.put("realmCountryCode", this.realmCountryCode);
            }
            return map;
        }
    }

    /**
     * This is a helper class that encapsulates all server related information.
     */
    public static class ServerInfo {
        public Environment environment;

        /**
         * Parsed through Environment.parse; the result must be non-null, because toMap calls
         * toString on it.
         */
        public ServerInfo(String environment) {
            this.environment = Environment.parse(environment);
        }

        public ServerInfo(Environment environment) {
            this.environment = environment;
        }

        // Flattens this object into a map of String keys to string values.
        // NOTE: Sub-objects are not recursively parsed.
        public Map<String, String> toMap() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("environment", this.environment.toString());
            return map;
        }
    }

    /**
     * This is a helper class that encapsulates all user related information.
     */
    public static class UserInfo {
        /**
         * UserProfilePhone class.
         */
        public static class UserProfilePhone {
            public String phoneNumber;
            public PhoneType type;

            public UserProfilePhone(String sPhoneNumber, PhoneType eType) {
                this.phoneNumber = sPhoneNumber;
                this.type = eType;
            }
        }

        /**
         * PhoneType enum.
         */
        public static enum PhoneType {
            /**
             * Each constant's string equals its name, so toString gives the same text as name().
             */
            NONE("NONE"), MAIN("MAIN"), WORK("WORK"), HOME("HOME"), MOBILE("MOBILE"), FAX("FAX"), RECOVERY("RECOVERY");

            private final String type;

            PhoneType(String type) {
                this.type = type;
            }

            /**
             * This overloads rather than overrides Object.equals; it compares the stored string
             * case-sensitively, and a null argument gives false.
             */
            public boolean equals(String type) {
                return this.type.equals(type);
            }

            @Override
            public String toString() {
                return this.type;
            }
        }

        public String userId;
        public String email;
        public String firstName;
        public String lastName;
        public List<UserProfilePhone> phones;

        /**
         * The short form leaves names and phones null, so toMap adds no "phones" key.
         */
        public UserInfo(String userId, String email) {
            this.userId = userId;
            this.email = email;
            this.firstName = null;
            this.lastName = null;
            this.phones = null;
        }

        public UserInfo(String userId, String email, String firstName, String lastName, List<UserProfilePhone> phones) {
            this.userId = userId;
            this.email = email;
            this.firstName = firstName;
            this.lastName = lastName;
            this.phones = phones;
        }

        // Flattens this object into a map of String keys to string values.
        // NOTE: Phones are joined into one string as "type:number" entries separated by "|".
        public Map<String, String> toMap() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", this.userId);
            map.put("email", this.email);
            map.put("firstName", this.firstName);
            map.put("lastName", this.lastName);
            // Null phones means no "phones" key, while an empty list maps "phones" to an empty
            // string. Example: MOBILE "1" and WORK "2" give "MOBILE:1|WORK:2".
            if (this.phones != null) {
                StringBuffer phoneStringBuffer = new StringBuffer("");
                for (int i = 0; i < this.phones.size(); i++) {
                    UserProfilePhone phone = this.phones.get(i);
                    // Each phone needs a non-null type; a null phoneNumber is appended as the text
                    // "null".
                    phoneStringBuffer = phoneStringBuffer.append(phone.type.toString()).append(":").append(phone.phoneNumber);
                    // The separator goes only between entries, so there is no trailing "|".
                    if (i < (this.phones.size() - 1)) {
                        phoneStringBuffer.append("|");
                    }
                }
                map.put("phones", phoneStringBuffer.toString());
            }
            return map;
        }

        // Flattens this object into a map of String keys to values, keeping the phones list as is.
        // NOTE: Sub-objects are not recursively parsed.
        public Map<String, Object> toMapWithPhones() {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", this.userId);
            map.put("email", this.email);
            map.put("firstName", this.firstName);
            map.put("lastName", this.lastName);
            // Unlike toMap, this stores the list object itself, so later changes to that list are
            // visible through this map.
            map.put("phones", this.phones);
            return map;
        }
    }

    /**
     * This is a helper class that encapsulates all customer asset related information.
     */
    public static class AssetInfo {
        public String assetId;
        public String assetAlias;

        /**
         * Alias comes first and id second.
         */
        public AssetInfo(String assetAlias, String assetId) {
            this.assetAlias = assetAlias;
            this.assetId = assetId;
        }

        // Flattens this object into a Map of String keys to string values.
        public Map<String, String> toMap() {
            Map<String, String> map = new HashMap<String, String>();
            // assetId is published under "mobileLibraryAssetId", not "assetId".
            map.put("mobileLibraryAssetId", this.assetId);
            map.put("assetAlias", this.assetAlias);
            return map;
        }
    }

    /**
     * This is a helper class that encapsulates all widget related information.
     */
    public static class WidgetInfo implements Serializable {
        public String widgetId;
        public String widgetVersion;

        public WidgetInfo(String widgetId, String widgetVersion) {
            this.widgetId = widgetId;
            this.widgetVersion = widgetVersion;
        }

        // Flattens this object into a Map of String keys to string values.
        public Map<String, String> toMap() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("widgetId", this.widgetId);
            map.put("widgetVersion", this.widgetVersion);
            return map;
        }
    }

    public void getRealmInfoAsync(final ICompletionCallback<RealmInfo> callback);

    public void getUserInfoAsync(final ICompletionCallback<Object> callback);

    public void getAdditionalContextInfo(final ICompletionCallback<Map<String, Object>> callback);

    public AssetInfo getAssetInfo();

    public HostAppInfo getHostAppInfo();

    public RealmInfo getRealmInfo();

    public ServerInfo getServerInfo();

    public UserInfo getUserInfo();

    public WidgetInfo getWidgetInfo();
}
