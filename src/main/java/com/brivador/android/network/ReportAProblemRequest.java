/*
 * Collects diagnostic data and uploads it as a problem report. A caller builds the object with an
 * email and notes, calls gatherInformationForSending, then reportAProblem.
 * gatherInformationForSending runs logDeviceInfo, which logs device, app and user details and
 * fills the username, clientUrl and version fields, then zips the databases, journals and both
 * TLog log files into the upload array. reportAProblem posts those fields and the zip as one
 * multipart request, or reports an error when upload is null. The fields are plain instance state,
 * so reportAProblem sends whatever the last gather call left.
 */
package com.brivador.android.network;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.ExecutorDelivery;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.brivador.android.api.BrivaDorAPI;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ReportAProblemRequest {
    public final String LOG_TAG = this.getClass().getName();

    // Context variables
    private Context context;

    // Data Helpers
    private BrivaDorDataHelper dataHelper;
    private BrivaDorDbHandler db = null;
    private DateTimeHelper dateTimeHelper;

    /**
     * Used when the constructor gets an empty email; a null email throws at isEmpty() in the
     * constructor.
     */
    private String email = "noemail@mail.example";
    private String notes;
    private String clientUrl;
    private String username;
    private String version;
    /**
     * Zip bytes filled by gatherInformationForSending; null before it runs and after it fails,
     * which reportAProblem turns into an error callback.
     */
    private byte[] upload;

    public ReportAProblemRequest(Context context, String email, String notes) {
        this.dataHelper = new BrivaDorDataHelper(context);
        this.dateTimeHelper = DateTimeHelper.getInstance();
        this.db = BrivaDorDbHandler.getInstance(context);

        this.context = context;
        this.notes = notes;

        if(!email.isEmpty())
        	this.email = email;
    }

    /**
     * Besides logging, this sets clientUrl, username and version, which reportAProblem sends as
     * form fields, so it has to run before the post; gatherInformationForSending calls it first.
     */
    public void logDeviceInfo() {
        BrivaDorUser currentUser = BrivaDorUser.getLoggedInUser();

        this.clientUrl = currentUser.getClientUrl();

        // A missing client URL becomes an empty string so neither the log line nor the form field
        // carries a null.
        if (this.clientUrl == null)
            this.clientUrl = "";

        this.username = "";

        // If the user record can't be loaded, the error is logged and username stays empty, which
        // also makes the upload file name start with "-debuginfo-".
        try {
            BrivaDorUser u = new BrivaDorUser(context, BrivaDorUser.getLoggedInUserId());
            this.username = u.getUsername();
        } catch (BrivaDorUserException e) {
            TLog.error(LOG_TAG, "Error accessing BrivaDorUser with local id ("+BrivaDorUser.getLoggedInUserId()+") - stackTrace: \n"
                    + Log.getStackTraceString(e));
        }

        // Kept if the package lookup fails, so version always starts with "Android - ".
        this.version = "Android - N/A";
        try {
            String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            this.version = "Android - " + v;
        } catch (PackageManager.NameNotFoundException e) {
            TLog.error(LOG_TAG, "Error accessing version - stackTrace: \n" + Log.getStackTraceString(e));
        }

        TelephonyManager manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);

        // Get memory info
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);

        int googlePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.context);
        // Stays 0 when Play Services is not reported available or its package lookup fails, so a
        // logged version of 0 covers both cases.
        int googlePlayServicesVersion = 0;
        if(googlePlayServicesAvailable == ConnectionResult.SUCCESS) {
            try {
                googlePlayServicesVersion = this.context.getPackageManager().getPackageInfo("com.google.android.gms", 0 ).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                TLog.error(LOG_TAG, "Error accessing googlePlayServicesVersion - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        // get location mode
        String locationMode = "N/A";
        // Settings.Secure.LOCATION_MODE exists from API 19; below that, and also when the mode is
        // off or unrecognized, the log shows "N/A".
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            int locationModeSetting = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);

            if(locationModeSetting == Settings.Secure.LOCATION_MODE_BATTERY_SAVING)
                locationMode = "Battery Saving";
            else if(locationModeSetting == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
                locationMode = "High Accuracy";
            else if(locationModeSetting == Settings.Secure.LOCATION_MODE_SENSORS_ONLY)
                locationMode = "Sensors Only";
        }

        // power saver mode
        String powerSaverMode = "N/A";
        // isPowerSaveMode exists from API 21. Older versions read two system settings keys in
        // turn: "1" means enabled, any other value disabled, and if neither key exists the mode
        // stays "N/A".
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if(pm.isPowerSaveMode()){
                powerSaverMode = "Enabled";
            } else {
                powerSaverMode = "Disabled";
            }
        } else {
            String powersaving = android.provider.Settings.System.getString(context.getContentResolver(), "user_powersaver_enable");
            if(powersaving != null){
                if(powersaving.equals("1")){
                    powerSaverMode = "Enabled";
                } else {
                    powerSaverMode = "Disabled";
                }
            } else {
                powersaving = android.provider.Settings.System.getString(context.getContentResolver(), "psm_switch");
                if(powersaving != null){
                    if(powersaving.equals("1")){
                        powerSaverMode = "Enabled";
                    } else {
                        powerSaverMode = "Disabled";
                    }
                }
            }
        }

        // Permission status for Marshmallow+
        String locationPermissions = "N/A";
        // Runtime permissions start at API 23; earlier versions report "N/A" because permissions
        // are granted at install.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this.context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationPermissions = "Granted";
            } else {
                locationPermissions = "Denied";
            }
        }

        TLog.debug(LOG_TAG, "##############################################################");
        TLog.debug(LOG_TAG, "## DEVICE INFORMATION:");
        TLog.debug(LOG_TAG, "## Device Model: " + android.os.Build.MODEL);
        TLog.debug(LOG_TAG, "## Device Manufacturer: " + android.os.Build.MANUFACTURER);
        TLog.debug(LOG_TAG, "## Device Brand: " + android.os.Build.BRAND);
        TLog.debug(LOG_TAG, "## GCM Token Id: " + this.dataHelper.getGCMRegistrationId());
        TLog.debug(LOG_TAG, "## Android OS Version: " + android.os.Build.VERSION.RELEASE);
        TLog.debug(LOG_TAG, "## Carrier Name: " + manager.getNetworkOperatorName());
        TLog.debug(LOG_TAG, "## Carrier Mobile Country+Network Code: " + manager.getNetworkOperator());
        TLog.debug(LOG_TAG, "## Carrier Iso Country Code: " + manager.getNetworkCountryIso());
        TLog.debug(LOG_TAG, "## Low memory: " + (mi.lowMemory ? "yes" : "no"));
        TLog.debug(LOG_TAG, "## Location Mode: " + locationMode);
        TLog.debug(LOG_TAG, "## Location Permission: " + locationPermissions);
        TLog.debug(LOG_TAG, "## Power Saving Mode: " + powerSaverMode);
        TLog.debug(LOG_TAG, "## APPLICATION INFORMATION:");
        TLog.debug(LOG_TAG, "## App Version: " + this.version);
        TLog.debug(LOG_TAG, "## Device Identifier: " + dataHelper.getDeviceIdentifier());
        TLog.debug(LOG_TAG, "## Google Play Services Available: " + (googlePlayServicesAvailable == ConnectionResult.SUCCESS ? "yes" : "no"));
        TLog.debug(LOG_TAG, "## Google Play Services Version: " + String.valueOf(googlePlayServicesVersion));
        TLog.debug(LOG_TAG, "## USER INFORMATION:");
        TLog.debug(LOG_TAG, "## Username: " + this.username);
        TLog.debug(LOG_TAG, "## Client URL: " + this.clientUrl);
        TLog.debug(LOG_TAG, "## Notes: " + this.notes);
        TLog.debug(LOG_TAG, "###############################################################");
    }

    /**
     * Zips the main database, the helper's database when its path differs, both log files and any
     * journal files that exist. The bytes are kept in upload and the staging file is deleted.
     * Databases and logs are opened without an existence check, so a missing one throws and ends
     * the whole step. An IOException is logged and leaves upload null, so reportAProblem reports
     * an error instead of posting.
     */
    public void gatherInformationForSending() {
        try {
            // Runs before the log files are read below, so the device details are logged ahead of
            // zipping.
            logDeviceInfo();
            // Add files for zipping
            File brivadorDatabaseFile = context.getDatabasePath("BrivaDorMobile.db");
            // SQLite keeps its rollback journal next to the database with a "-journal" suffix; it
            // is added only when it exists.
            File brivadorDatabaseFileJournal = new File(brivadorDatabaseFile.getPath() + "-journal");

            // The database handler's own file, which may be the same path as the fixed name above.
            File brivadorDatabaseFile2 = context.getDatabasePath(db.getDatabaseName());
            File brivadorDatabaseFileJournal2 = new File(brivadorDatabaseFile2.getPath() + "-journal");

            File logFile1 = TLog.getInstance().getLogFileOne();
            File logFile2 = TLog.getInstance().getLogFileTwo();

            ArrayList<String> theFiles = new ArrayList<String>();

            theFiles.add(brivadorDatabaseFile.getPath());
            // Skipping an equal path keeps the same file from being added twice; ZipOutputStream
            // throws on a duplicate entry name, which would end the whole step.
            if(!brivadorDatabaseFile2.getPath().equals(brivadorDatabaseFile.getPath()))
                theFiles.add(brivadorDatabaseFile2.getPath());
            theFiles.add(logFile1.getPath());
            theFiles.add(logFile2.getPath());

            if(brivadorDatabaseFileJournal.exists())
                theFiles.add(brivadorDatabaseFileJournal.getPath());

            // Same duplicate check for the second journal, added only when it exists.
            if(brivadorDatabaseFileJournal2.exists() && !brivadorDatabaseFileJournal2.getPath().equals(brivadorDatabaseFileJournal.getPath()))
                theFiles.add(brivadorDatabaseFileJournal2.getPath());

            // The zip is staged in the cache directory; FileOutputStream truncates any file left
            // by an earlier call.
            String cacheDir = new File(context.getCacheDir(), "debugnfo.zip").getPath();
            FileOutputStream dest = new FileOutputStream(cacheDir);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));

            BufferedInputStream origin = null;
            final int BUFFER = 2048;
            byte data[] = new byte[BUFFER];

            try {
            for(String i : theFiles) {
                TLog.debug(LOG_TAG, "Compressing and adding file: " + i);

                FileInputStream fi = new FileInputStream(i);
                origin = new BufferedInputStream(fi, BUFFER);

                // The name is the text from the last '/' on, e.g. "/a/b/BrivaDorMobile.db" gives
                // "/BrivaDorMobile.db".
                ZipEntry entry = new ZipEntry(i.substring(i.lastIndexOf('/')));
                // Starts the entry; the bytes written next belong to it until the next
                // putNextEntry or close.
                out.putNextEntry(entry);

                int count;

                // Copies in 2048-byte chunks: a 5000-byte file is written as 2048, 2048 and 904
                // bytes before read returns -1.
                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }
            } finally {
                // If a read or write throws, the file being copied is still open and is closed
                // here; out.close() writes the zip's central directory, which must happen before
                // its length is read below.
                if (origin != null)
                    origin.close();
                out.close();
            }

            File zipFile = new File(cacheDir);
            // The whole archive is read into memory, its size taken from the file length as an
            // int.
            upload = new byte[(int)zipFile.length()];

            DataInputStream dis = new DataInputStream(new FileInputStream(zipFile));
            try {
                // readFully throws EOFException, an IOException, if the file is shorter than the
                // array, which clears upload in the catch below.
                dis.readFully(upload);
            } finally {
                dis.close();
            }

            // delete() returns false rather than throwing if removal fails, and that result is not
            // checked, so upload stays set either way.
            zipFile.delete();
        } catch (IOException e) {
            TLog.error(LOG_TAG, "ReportAProblemActivity - gatherInformationForSending - stackTrace: \n" + Log.getStackTraceString(e));
            upload = null;
        }
    }

    /**
     * Posts upload and the text fields as a multipart POST. Either listener may be null. On
     * success the listener gets the text "success", not the server's reply. With no upload (the
     * files could not be gathered) nothing is posted and the error listener is called.
     */
    public void reportAProblem(final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        String url = "https://" + BrivaDorAPI.getServerAddress() + "/uploader.php/tsink";

        String dateString = dateTimeHelper.dateToISO8601String(null);
        // The ISO 8601 timestamp is reformatted to yyyyMMdd so the file name becomes
        // "<username>-debuginfo-<yyyyMMdd>.zip".
        String formattedDateString = dateTimeHelper.stringFromDateString(dateString, "yyyy-MM-dd'T'HH:mm:ssZ", "yyyyMMdd");

        final String fileName = this.username + "-debuginfo-" + formattedDateString + ".zip";

        // BrivaDorMultipartRequest is subclassed inline: getParams supplies the text fields and
        // getByteData the zip part, and its listeners adapt the NetworkResponse result to the
        // caller's String listener.
        BrivaDorMultipartRequest multipartRequest = new BrivaDorMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        if (listener != null) {
                            listener.onResponse("success");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the localized message is logged here, not a stack trace, and the error is
                // then passed on unchanged.
                TLog.error(LOG_TAG, "ReportAProblemUploader - loadDataFromNetwork - stackTrace: \n"
                        + error.getLocalizedMessage());

                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("client_url", clientUrl);
                params.put("username", username);
                params.put("version", version);
                params.put("notes", notes);
                params.put("email", email);

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<String, DataPart>();
                // The zip goes in the "upload" part with the date-stamped file name and an
                // application/zip content type.
                params.put("upload", new DataPart(fileName, upload, "application/zip"));

                return params;
            }
        };

        // No upload means the files could not be gathered: the request's error listener gets that
        // on the main thread, as Volley delivers its own errors, and nothing is posted.
        if (upload == null) {
            // deliverError on this request runs the anonymous error listener above, so the failure
            // is logged and then forwarded to errorListener.
            new ExecutorDelivery(new Handler(Looper.getMainLooper())).postError(multipartRequest, new VolleyError("The debug information could not be gathered"));
            return;
        }

        // add the request object to the queue to be executed
        BrivaDorRequestQueue.getInstance(this.context.getApplicationContext()).addToRequestQueue(multipartRequest);
    }
}
