/*
 * Records a completed login and keeps small login-related values in the app's default shared
 * preferences. processTimeLoginData normalizes the username and switches the local database to
 * this user and company. It then writes identity values to PreferenceService, flags support users,
 * seeds an auth row when no user is signed in, and copies two flags into shared preferences. When
 * a sync-down time has been recorded, it runs setupAuthenticatedUser. The instance methods read
 * and write the username, client URL, OII and branch-link values through the base-class context,
 * reached via the lazily created shared instance.
 */
package com.brivador.android.modules.javaLogin;

import android.content.ContentValues;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.intuit.workforcecommons.util.CommonDevModeService;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.auth.AuthClient;
import com.brivador.android.modules.capabilities.CapabilityService;
import com.brivador.android.modules.capabilities.TimeCapability;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.database.BaseObjectHelper;
import com.brivador.android.rtb.modules.database.DbHelper;
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.notification.FcmService;
import com.brivador.android.rtb.modules.notification.LocalNotificationScheduler;
import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.rtb.modules.version.TimeVersionService;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.prefs.Prefs;

import java.util.Locale;

public class LoginHelper extends BaseObjectHelper {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static LoginHelper loginHelper;
    private static final String USER_USERNAME = "username";
    private static final String USER_URL = "clientURL";
    private static final String BRANCH_LINK_CLICKED = "branchLinkClicked";
    private static final String USER_OII = "oiiUser";
    public static final long SUCCESSFUL_LOGIN_DELAY = 600L;

    public LoginHelper()
    {
        super(BrivaDorMobile.getContext());
    }

    public static LoginHelper getInstance()
    {
        if (loginHelper == null)
            loginHelper = new LoginHelper();

        return loginHelper;
    }

    /**
     * Order matters here. The database key is stored before the old handler is closed, so the
     * handler fetched next is obtained after the key change; the logs record the database name
     * before and after.
     */
    public static void processTimeLoginData(String username, int companyId, String url, long userId, String legacyAccessToken)
    {
        // perform tasks that need to happen for any user or support user to login
        BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext());

        //Clear ever loaded capabilities
        CapabilityService.INSTANCE.clearEverLoadedCapabilities();

        // Strips spaces, tabs and newlines and lowercases with a fixed locale, so " Ab Cd\n"
        // becomes "abcd". A null username throws here.
        username = username.replace(" ", "").replace("\t", "").replace("\n", "").toLowerCase(Locale.US);
        TLog.debug("Username = " + username);

        DbHelper.storeDatabaseKey(userId, companyId);

        TLog.debug("Current db name was " + TimeDatabase.Companion.getDatabaseName());
        dbHandler.close();

        BrivaDorDbHandler newDbHandler = BrivaDorDbHandler.getInstance();
        TLog.debug("Current db name is now " + TimeDatabase.Companion.getDatabaseName());

        PreferenceService.INSTANCE.set("user_id", userId);
        PreferenceService.INSTANCE.set("company_id", companyId);
        PreferenceService.INSTANCE.set("username", username);
        PreferenceService.INSTANCE.set("client_url", url);
        // The support flag is cleared first so a previous support session does not carry over.
        // Only a non-null legacy token sets it again.
        CommonDevModeService.INSTANCE.setSupportUser(false);

        // perform tasks specific to a support user login
        if(legacyAccessToken != null) {
            TLog.info("Support user authenticated as " + username +
                    ", geolocation data will be ignored and syncs will only occur when forced");

            CommonDevModeService.INSTANCE.setSupportUser(true);
        }

        // Seeds the auth table with a row whose only filled value is the legacy token, which is
        // null for a non-support login. The other columns are empty strings.
        if(!AuthClient.INSTANCE.isUserSignedIn()) {
            ContentValues authValues = new ContentValues();
            authValues.put("access_token", legacyAccessToken);
            authValues.put("expires_in", "");
            authValues.put("refresh_token", "");
            authValues.put("scope", "");
            authValues.put("token_type", "");
            authValues.put("access_token_utc_ctime", "");
            newDbHandler.insert("auth", authValues);
        }

        // set the admin as manager and track location prefs
        SharedPreferences.Editor editor = settings.edit();
        // Copies two PreferenceService values into default shared preferences, defaulting to false
        // and true when unset. commit writes synchronously before the later steps run.
        editor.putBoolean("treat_admin_as_manager", PreferenceService.INSTANCE.getBoolean("treat_admin_as_manager", false));
        editor.putBoolean("track_location", PreferenceService.INSTANCE.getBoolean("track_location", true));
        editor.commit();

        // Post-login setup runs only when a sync-down time has been recorded.
        if (PreferenceService.INSTANCE.get("last_sync_down") != null) {
            LoginHelper.setupAuthenticatedUser();
        }

        LoginHelper.getInstance().saveUserName(username);
        LoginHelper.getInstance().saveClientURL(url);
    }

    /**
     * With a non-empty name such as "team" and suffix "qa", the header becomes "team.qa" after
     * sanitizing, the subdomain becomes "team", and the method returns true. An empty name clears
     * both to "" and returns false, and a null name throws.
     */
    public boolean processDevApiOverride(String suffix, String customEndpointName)
    {
        if(!customEndpointName.equals("")) {
            String endpoint = customEndpointName + "." + suffix;
            TLog.info("Setting brivador_url header and override subdomain for: " + endpoint);
            Prefs.INSTANCE.setDevBrivadorUrlHeader(sanitizeInput(endpoint));
            Prefs.INSTANCE.setOverrideSubdomain(customEndpointName);
            return true;
        } else {
            TLog.info("No custom header or override subdomain set for dev mode.");
            Prefs.INSTANCE.setDevBrivadorUrlHeader("");
            Prefs.INSTANCE.setOverrideSubdomain("");
            return false;
        }
    }

    /**
     * Lowercases with the US locale, then drops spaces, tabs and newlines, so " A B\t" becomes
     * "ab".
     */
    public String sanitizeInput(String string) {
        return string.toLowerCase(Locale.US).replace(" ", "").replace("\t", "").replace("\n", "");
    }

    /**
     * apply saves in the background, unlike the synchronous commit used during login.
     */
    public void saveUserName(String userName) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(USER_USERNAME, userName);
        editor.apply();
    }

    public String getUsername() {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns "" when no username has been saved.
        return mSharedPreferences.getString(USER_USERNAME, "");
    }

    public void saveClientURL(String clientURL) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(USER_URL, clientURL);
        editor.apply();
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws.
     */
    public void saveIsUserOII(Boolean isOII) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(USER_OII, isOII);
        editor.apply();
    }

    public void setBranchLinkClicked(boolean bool){
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(BRANCH_LINK_CLICKED, bool);
        editor.apply();
    }

    /**
     * Defaults to false when never set.
     */
    public boolean getBranchLinkClicked(){
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return  mSharedPreferences.getBoolean(BRANCH_LINK_CLICKED, false);
    }

    /**
     * When the time capability has loaded, a missing logged-in user ends the method early, which
     * also skips the analytics traits and token renewal. When it has not loaded, cache, version
     * and alarm setup are skipped, but the last two calls still run.
     */
    public static void setupAuthenticatedUser() {
        if (CapabilityService.INSTANCE.isLoadedSuccessfully(TimeCapability.INSTANCE.getCapabilityType())) {
            if (UserService.getLoggedInUser() == null) {
                return;
            }
            SettingService.INSTANCE.initializeCache();
            TimeVersionService.INSTANCE.saveCurrentVersionIfNeeded();
            LocalNotificationScheduler.rescheduleAlarms();
        }
        AnalyticsEngine.Companion.getShared().setUserTraits(false);
        FcmService.regenerateTokenAsync();
    }
}
