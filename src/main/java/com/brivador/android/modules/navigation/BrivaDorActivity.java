/*
 * Serves as the abstract base activity for screens that share one custom toolbar, status bar
 * handling and set of lifecycle hooks. onCreate sets up the theme, helpers and entry animation.
 * onStart builds one BroadcastReceiver that is registered with the system and with
 * LocalBroadcastManager for the app's sync, location, refresh, time-offset, profile-image and
 * branch-link actions; onStop and onDestroy release it. Most of these events end in repaint(), an
 * empty hook for subclasses. setContentView wires the toolbar, and redrawNavigationBar resets the
 * left icon, divider, colors and action items to defaults that a screen then adjusts. Permission
 * results are routed by request code, and unknown codes go to onFragmentRequestPermissionsResult.
 */
package com.brivador.android.modules.navigation;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.intuit.workforcecommons.compose.AppComposeView;
import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.auth.SignOutService;
import com.brivador.android.modules.javaLogin.LoginHelper;
import com.brivador.android.modules.profile.UserProfileImageChangedEvent;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.cacheEngine.CacheEngine;
import com.brivador.android.rtb.modules.cacheEngine.CacheType;
import com.brivador.android.rtb.modules.firebase.CrashlyticsService;
import com.brivador.android.rtb.modules.location.LocationDelegateManager;
import com.brivador.android.rtb.modules.location.LocationPermissionService;
import com.brivador.android.rtb.modules.location.LocationService;
import com.brivador.android.rtb.modules.location.LocationSettingService;
import com.brivador.android.rtb.modules.location.config.LocationConfigurationService;
import com.brivador.android.rtb.modules.location.config.LocationTrackerSource;
import com.brivador.android.rtb.modules.notification.EventBusUtils;
import com.brivador.android.rtb.modules.settings.FileService;
import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.rtb.widget.WidgetManager;
import com.brivador.android.rtb.widget.WidgetType;
import com.brivador.android.utils.AppBuildConfig;
import com.brivador.android.utils.DevModeService;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.helpers.AlertDialogHelper;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;
import com.brivador.android.utils.helpers.UIHelper;
import com.brivador.android.utils.helpers.UIHelperKt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Being abstract, it is used only through subclasses, which can override hooks such as repaint,
 * syncComplete, firstSyncFinished, onToolbarItemSelected and onFragmentRequestPermissionsResult.
 */
public abstract class BrivaDorActivity extends Hilt_BrivaDorActivity {

    /**
     * Built once in onCreate and shared by the receiver's dialogs and every permission branch;
     * onPause checks it for null before asking whether its dialog is showing.
     */
    protected AlertDialogHelper alertDialogHelper;
    /**
     * Set only between onStart and onStop. onStop and onDestroy both test it for null and reset it
     * to null after unregistering, so the receiver is released once, and onStart makes a new one
     * on each start.
     */
    protected BroadcastReceiver broadcastReceiver;
    /**
     * URL of the profile image last requested for the left icon. setLeftToolbarItemIcon compares
     * against it to skip reloading an unchanged image; setDefaultAccountProfileImage resets it to
     * empty so the next non-empty URL always triggers a load.
     */
    protected String lastProfileImageUrl = "";
    /**
     * Per-activity helper created in onCreate; the left icon code asks it for break status and
     * support-user status.
     */
    protected BrivaDorDataHelper dataHelper;
    /**
     * Assigned from DateTimeHelper.getInstance() in onCreate and left for subclasses; this class
     * does not read it.
     */
    protected DateTimeHelper dateTimeHelper;
    /**
     * Chosen in onCreate from the window or theme, then replaced whenever setStatusBarColor or
     * setStatusBarColorForModal runs.
     */
    private int statusBarColor;

    /**
     * Theme setup runs first, ahead of super.onCreate, so the theme is in place before the
     * superclass or any view is created; helpers are built after super.onCreate returns.
     */
    protected void onCreate(Bundle savedInstanceState, String gaTrackScreenName) {
        UIHelperKt.INSTANCE.setTheme(this);
        super.onCreate(savedInstanceState);

        CrashlyticsService.INSTANCE.setupCrashlytics();

        dataHelper = new BrivaDorDataHelper(this);
        dateTimeHelper = DateTimeHelper.getInstance();
        alertDialogHelper = new AlertDialogHelper();

        // Worked case: if the window reports pieBlue, the field keeps pieBlue; if it reports any
        // other value, such as black, the field gets the theme's tsStatusBarColor instead.
        int pieBlue = getResources().getColor(R.color.pieBlue);
        int intuitOrange = getResources().getColor(R.color.intuitOrange);
        int statusBarColorDefault = UIHelper.resolveColorFor(this, R.attr.tsStatusBarColor);
        // Local variable shadowing the field; the field is assigned from the comparison just
        // below.
        int statusBarColor = getWindow().getStatusBarColor();
		// Default to use theme attr color unless intuit colors set.
        this.statusBarColor = (statusBarColor == pieBlue || statusBarColor == intuitOrange) ? statusBarColor : statusBarColorDefault;

        // Only on a fresh creation, not when the activity is recreated from saved state, does the
        // slide-left transition replace the default one.
        if (savedInstanceState == null) {
            overridePendingTransition(com.intuit.payroll.R.anim.anim_slide_in_left, com.intuit.time.R.anim.anim_slide_out_left);
        }
    }

    /**
     * A fresh receiver is created and registered on every start and released in onStop, so
     * broadcasts reach the activity only while it is started.
     */
    protected void onStart() {
        super.onStart();

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Intents from both registrations arrive here and are told apart only by their
                // action string.
                if(intent != null) {
                    String action = intent.getAction();

                    switch (action) {
                        case "first_sync_complete":
                            firstSyncFinished();
                            break;
                        case "regular_sync_complete":
                            // Defaults are success with error -1 when the sender adds no extras.
                            // Only the presence of "success" gates reading both extras, so an
                            // intent carrying just "error" is still treated as success with -1.
                            boolean success = true;
                            int error = -1;
                            if (intent.hasExtra("success")) {
                                success = intent.getBooleanExtra("success", true);
                                error = intent.getIntExtra("error", -1);
                            }
                            syncComplete(success, error);
                            break;
                        case "location_gathered":
                            repaint();
                            break;
                        case "force_refresh":
                            repaint();
                            break;
                        case "time_offset_unacceptable":
                            // The alert is shown only while this window has focus, so an activity
                            // that is covered, for example by another dialog, does not stack a
                            // second one.
                            if (hasWindowFocus()) {
                                alertDialogHelper.createServerTimeOffsetAlertDialog(BrivaDorActivity.this);
                            }
                            break;
                        case "user_profile_image_changed":
                            repaint();
                            break;
                        case "branch_link_clicked_while_signed_in":
                            WLog.INSTANCE.info("Received branch_link_clicked_while_signed_in broadcast");
                            // The flag is cleared first and set back to true only in the Sign Out
                            // handler below, so it stays false when the user cancels or no dialog
                            // is shown.
                            LoginHelper.getInstance().setBranchLinkClicked(false);

                            // Show alert letting user know they are already signed in
                            if (hasWindowFocus()) {
                                alertDialogHelper.createAlertDialogWithActions(
                                        BrivaDorActivity.this,
                                        getString(R.string.alert_branch_sign_in_already_title), // title
                                        getString(R.string.alert_branch_sign_in_already_body), // message
                                        getString(R.string.fragment_profile_sign_out_title), // positiveButtonText
                                        (dialogInterface, i) -> { // positiveButtonListener
                                            // User taps 'Sign Out' button
                                            WLog.INSTANCE.info("User tapped Sign Out from Branch alert dialog");
                                            LoginHelper.getInstance().setBranchLinkClicked(true);
                                            // The tap is tracked before sign-out starts;
                                            // signOutAsync returns without waiting, so the dialog
                                            // closes right away.
                                            AnalyticsEngine.Companion.getShared().trackButtonTap(
                                                    AnalyticsLabel.BRANCHLINK_WHILE_SIGNEDIN,
                                                    "branch",
                                                    "alert",
                                                    "sign out"
                                            );
                                            SignOutService.INSTANCE.signOutAsync();
                                        },
                                        getString(com.intuit.payroll.R.string.cancel), // negativeButtonText
                                        (dialogInterface, i) -> { // negativeButtonListener
                                            // User taps 'Cancel'
                                            WLog.INSTANCE.info("User tapped Cancel from Branch alert dialog");
                                            // Cancel only logs and tracks the tap; the flag
                                            // cleared above stays false.
                                            AnalyticsEngine.Companion.getShared().trackButtonTap(
                                                    AnalyticsLabel.BRANCHLINK_WHILE_SIGNEDIN,
                                                    "branch",
                                                    "alert",
                                                    "cancel"
                                            );
                                        }
                                );
                            }
                            break;
                    }
                }
            }
        };

        // The same receiver is registered twice: with the system for ACTION_TIME_TICK, and below
        // with LocalBroadcastManager for the app's own actions, which are delivered only inside
        // this process.
        IntentFilter broadcastReceiverIntent = new IntentFilter(Intent.ACTION_TIME_TICK);
        registerReceiver(broadcastReceiver, broadcastReceiverIntent);

        final IntentFilter localBroadcastReceiverIntent = new IntentFilter();
        localBroadcastReceiverIntent.addAction("first_sync_complete");
        localBroadcastReceiverIntent.addAction("regular_sync_complete");
        localBroadcastReceiverIntent.addAction("force_refresh");
        localBroadcastReceiverIntent.addAction("time_offset_unacceptable");
        localBroadcastReceiverIntent.addAction("location_gathered");
        localBroadcastReceiverIntent.addAction("user_profile_image_changed");
		localBroadcastReceiverIntent.addAction("branch_link_clicked_while_signed_in");
        // Both registrations share the one receiver object, which is why onStop and onDestroy
        // unregister it from both places.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, localBroadcastReceiverIntent);

        // Paired with EventBusUtils.unregister in onStop.
        EventBusUtils.registerIfNeeded(this);
    }

    /**
     * MAIN_ORDERED delivers on the main thread and always queues the call rather than running it
     * inside the poster's call, so repaint touches views on the UI thread. Covers the same case as
     * the user_profile_image_changed broadcast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void userProfileImageChangedEventListener(UserProfileImageChangedEvent event) {
        repaint();
    }

    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent() calls return the newest one rather than
        // the one that first started the activity.
        setIntent(intent);
    }

    protected void onResume() {
        super.onResume();

        // Every return to the foreground redraws; in this class repaint does nothing unless a
        // subclass overrides it.
        repaint();
    }

    protected void onStop() {
        super.onStop();
        // Mirrors onStart: unregisters from the system and from LocalBroadcastManager, then nulls
        // the field so onDestroy skips its own copy of this block.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }

        EventBusUtils.unregister(this);
    }

    protected void onPause() {
        // A dialog from the helper is cancelled when the activity leaves the foreground, before
        // super.onPause() clears the current activity that isDialogShowing needs.
        if ((alertDialogHelper != null) && alertDialogHelper.isDialogShowing()) {
            alertDialogHelper.cancelDialog();
        }
        // Dialog handling happens before this call, as the existing note requires.
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
        // After a normal onStop the field is already null and this block is skipped; it only acts
        // if the activity is destroyed while the receiver is still set.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * The two-argument form only defers to the superclass and adds no state of its own.
     */
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
    }

    /**
     * Routes results by request code. On a denial where shouldShowRequestPermissionRationale is
     * false, meaning the user will not be asked again by the system, each handled code shows a
     * dialog that leads to settings. FLAG_PERMISSION_LOCATION_FOREGROUND,
     * FLAG_PERMISSION_LOCATION_NEARBY_JOBCODE and unknown codes are also forwarded to
     * onFragmentRequestPermissionsResult.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Cleared before the empty-array check, so even a cancelled request with no results resets
        // the shared flag.
        AlertDialogHelper.isRequestingPermission = false;

        // If request was cancelled, the result arrays are empty, so check length beforehand.
        if (permissions.length <= 0) {
            return;
        }

        // Picks the branches that read a second result entry at index 1, expected on Android 10
        // (Q) and above where foreground and background location are requested together.
        boolean isAndroidTenOrGreater = AppBuildConfig.INSTANCE.isSdkIntGreaterThanOrEqualTo(Build.VERSION_CODES.Q);

        switch (requestCode) {
            case Flags.FLAG_PERMISSION_LOCATION_BACKGROUND:
                // Granted needs entries 0 and 1 both granted on Android 10+, but only entry 0
                // below it. Example: on Android 10 the results [GRANTED, DENIED] take the denied
                // branch; on Android 9 the same array counts as granted.
                if ((grantResults.length > 0 && isAndroidTenOrGreater && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) || // Android 10+, background location requested as well
                        (grantResults.length > 0 && !isAndroidTenOrGreater && grantResults[0] == PackageManager.PERMISSION_GRANTED)) { // below Android 10
                    WLog.INSTANCE.info("Permission - LOCATION - granted");

                    // Tracking starts only when LocationService says locations should be on; a
                    // grant alone does not start it.
                    if (LocationService.INSTANCE.locationsShouldTurnOn()) {
                        // Starts tracking with the stored configuration; the callback then saves
                        // one current location tagged PERMISSION_GRANTED and returns null because
                        // the callback type needs a return value.
                        LocationDelegateManager.INSTANCE.startLocationTracking(getApplication(), LocationConfigurationService.INSTANCE.getLocationConfig(this), (LocationRequest) -> {
                            LocationDelegateManager.INSTANCE.getAndSaveCurrentLocation(LocationTrackerSource.PERMISSION_GRANTED);
                            return null;
                        });
                    }
                } else {
                    WLog.INSTANCE.info("Permission - LOCATION - denied");
                    // When tracking is not mandatory, a denial turns track_location off in both
                    // PreferenceService and the default SharedPreferences so the two stores agree;
                    // an exception is only logged and does not stop the settings-dialog check
                    // below.
                    if (!LocationSettingService.INSTANCE.isLocationTrackingRequired()) {
                        try {
                            WLog.INSTANCE.info("Setting 'Track Location' preference to false");
                            PreferenceService.INSTANCE.set("track_location", false);
                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                            sharedPref.edit().putBoolean("track_location", false).apply();
                        } catch (Exception e) {
                            WLog.INSTANCE.error("Error saving track location preference: " + e.toString());
                        }
                    }

                    // On Android 10+ the dialog appears if either entry can no longer show a
                    // rationale; the second clause, true on any version, fires whenever entry 0
                    // cannot.
                    if ((isAndroidTenOrGreater && (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) || !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1]))) || // Android 10+
                            (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]))) { // below Android 10
                        // User checked "Don't ask me again" - send them to settings
                        alertDialogHelper.showPermissionRequestDialog(this, permissions[0], Flags.FLAG_PERMISSION_LOCATION_BACKGROUND);
                    }
                }
                break;
            case Flags.FLAG_PERMISSION_LOCATION_FOREGROUND:
                // Denied when results are empty, when entry 0 is denied, or on Android 10+ when
                // entry 1 is denied; each length check guards its index. Example: on Android 9,
                // [GRANTED, DENIED] is not denied because only entry 0 counts there.
                if (grantResults.length == 0
                        || (isAndroidTenOrGreater && ((grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_DENIED)
                        || (grantResults.length >= 2 && grantResults[1] == PackageManager.PERMISSION_DENIED)))
                        || (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_DENIED)) {
                    WLog.INSTANCE.info("Permission - LOCATION - denied");

                    if (!LocationSettingService.INSTANCE.isLocationTrackingRequired()) {
                        try {
                            WLog.INSTANCE.info("Setting 'Track Location' preference to false");
                            PreferenceService.INSTANCE.set("track_location", false);
                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                            sharedPref.edit().putBoolean("track_location", false).apply();
                        } catch (Exception e) {
                            WLog.INSTANCE.error("Error saving track location preference: " + e.toString());
                        }
                    }

                    if ((isAndroidTenOrGreater && (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) || !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1]))) || // Android 10+
                            (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]))) { // below Android 10
                        // User checked "Don't ask me again" - send them to settings
                        alertDialogHelper.showPermissionRequestDialog(this, Manifest.permission.ACCESS_FINE_LOCATION, Flags.FLAG_PERMISSION_LOCATION_FOREGROUND);
                    }
                }
                // Runs for grants and denials alike, so fragments and LocationPermissionService
                // see every foreground-location result.
                onFragmentRequestPermissionsResult(requestCode, permissions, grantResults);
                LocationPermissionService.INSTANCE.checkForLocationPermissionChange(getApplicationContext());
                break;
            case Flags.FLAG_PERMISSION_CALL_PHONE:
                // On grant the support number is opened with ACTION_DIAL, which puts it in the
                // dialer without placing the call.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // if permission was granted, just re-invoke the call intent
                    String tel = "tel:" + getResources().getString(R.string.contact_brivador_support_call_us_number);
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(tel));
                    startActivity(intent);

                } else {
                    WLog.INSTANCE.info("Permission - CALL_PHONE - denied.");
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {// User checked Don't ask me again, send them to settings
                        alertDialogHelper.showPermissionRequestDialog(this, permissions[0], Flags.FLAG_PERMISSION_CALL_PHONE);
                    }
                }
                break;
            case Flags.FLAG_PERMISSION_CAMERA:
                // A grant only logs here; nothing is retried by this class.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {	 // permission granted
                    WLog.INSTANCE.info("Permission - CAMERA - granted");

                } else {
                    // permission was denied, or activity was canceled, request canceled.
                    WLog.INSTANCE.info("Permission - CAMERA - denied");
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) { // User checked Don't ask me again, send them to settings
                        alertDialogHelper.showPermissionRequestDialog(this, Manifest.permission.CAMERA, Flags.FLAG_PERMISSION_CAMERA);
                    }
                }
                break;
            case Flags.FLAG_PERMISSION_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // permission granted
                    WLog.INSTANCE.info("Permission - EXTERNAL_STORAGE - granted");

                } else {
                    // permission was denied, or activity was canceled
                    WLog.INSTANCE.info("Permission - EXTERNAL_STORAGE - denied");
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) { // user checked Don't ask me again, send them to settings
                        // The settings dialog names whatever
                        // FileService.getNecessaryFilePermission(false) returns rather than
                        // permissions[0].
                        alertDialogHelper.showPermissionRequestDialog(this, FileService.INSTANCE.getNecessaryFilePermission(false), Flags.FLAG_PERMISSION_WRITE_EXTERNAL_STORAGE);
                    }
                }
                break;
            case Flags.FLAG_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_STORAGE:
                // Stops at the first denied entry that can no longer show a rationale, so at most
                // one dialog appears. That dialog names the denied permission.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) { // One of the permission requests were denied
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) { // For now, just checking camera permission
                            alertDialogHelper.showPermissionRequestDialog(this, permissions[i], Flags.FLAG_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_STORAGE);
                            break;
                        }
                    }
                }
                break;
            // Request code 608 only logs the outcome; a denial shows no dialog.
            case 608:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // permission granted
                    WLog.INSTANCE.info("Permission - READ EXTERNAL_STORAGE - granted");

                } else {
                    // permission was denied, or activity was canceled
                    WLog.INSTANCE.info("Permission - READ EXTERNAL_STORAGE - denied");
                }
                break;
            case Flags.FLAG_PERMISSION_LOCATION_NEARBY_JOBCODE:
                // Denied when results are empty or entry 0 is denied; a grant only reaches the
                // forwarding calls below.
                if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    WLog.INSTANCE.info("Permission - LOCATION - denied");

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) { // User checked Don't ask me again, send them to settings
                        alertDialogHelper.showPermissionRequestDialog(this, Manifest.permission.ACCESS_FINE_LOCATION, Flags.FLAG_PERMISSION_LOCATION_NEARBY_JOBCODE);
                    }
                }
                onFragmentRequestPermissionsResult(requestCode, permissions, grantResults);
                LocationPermissionService.INSTANCE.checkForLocationPermissionChange(getApplicationContext());
        
                break;
            default:
                // Any code not listed above goes to the hook without being logged or handled here.
                onFragmentRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Every setContentView(View) call rebuilds the toolbar, so the view passed in must contain the
     * toolbar and the ids setupTopBar looks up; setContentView with a layout id does not pass
     * through this override.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupTopBar();
    }

    /**
     * Installs the toolbar as the support action bar, resets it through redrawNavigationBar, hides
     * the built-in title because the toolbar_title view shows it, styles the search field and
     * sends three buttons to onToolbarItemSelected.
     */
    public void setupTopBar() {
        //Set up nav bar
        Toolbar toolbar = findViewById(com.intuit.time.R.id.toolbar);
        setSupportActionBar(toolbar);
        redrawNavigationBar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        SearchView searchIconButton = toolbar.findViewById(R.id.toolbar_searchIcon);
        TextView searchText = (TextView) searchIconButton.findViewById(com.qualtrics.R.id.search_src_text);
        ImageView closeBtn = (ImageView) searchIconButton.findViewById(com.qualtrics.R.id.search_close_btn);

        // getDimensionPixelSize already converts to pixels, so COMPLEX_UNIT_PX keeps the size from
        // being scaled a second time.
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_body));
        closeBtn.setColorFilter(UIHelper.resolveColorFor(this, R.attr.toolbarIconColor));

        // Only textIcon, secondTextIcon and saveIcon get a click listener in code here.
        toolbar.findViewById(R.id.toolbar_textIcon).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onToolbarItemSelected(view);
            }
        });

        toolbar.findViewById(R.id.toolbar_secondTextIcon).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onToolbarItemSelected(view);
            }
        });

        toolbar.findViewById(R.id.toolbar_saveIcon).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onToolbarItemSelected(view);
            }
        });
    }

    /**
     * Writes to the custom toolbar_title view, which is what the user sees since the action bar's
     * own title is hidden in setupTopBar.
     */
    public void setTitle(CharSequence title) {
        Toolbar toolbar = findViewById(com.intuit.time.R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
    }

    /**
     * Like setTitle, but also sets a separate content description, so screen readers announce
     * titleAccessibility instead of the visible text.
     */
    public void setTitleWithAccessibility(CharSequence title, CharSequence titleAccessibility) {
        Toolbar toolbar = findViewById(com.intuit.time.R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
        toolbarTitle.setContentDescription(titleAccessibility);
    }

    /**
     * Returns the visible toolbar_title text, so it reflects the last setTitle or
     * setTitleWithAccessibility call.
     */
    public String getToolbarTitle() {
        Toolbar toolbar = findViewById(com.intuit.time.R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        return toolbarTitle.getText().toString();
    }

    /**
     * colorResId must be a color resource id; it is resolved with ContextCompat.getColor, so
     * passing a raw color value here would be read as an id.
     */
    public void setTitleTextColor(int colorResId) {
        Toolbar toolbar = findViewById(com.intuit.time.R.id.toolbar);

        @ColorInt int color = ContextCompat.getColor(this, colorResId);
        toolbar.setTitleTextColor(color);
    }

    /**
     * Hides the soft keyboard state, finishes, then plays the slide-right transition, the opposite
     * direction of the slide-left used in onCreate.
     */
    public void onBackPressed() {
        WLog.INSTANCE.debug("[System Back Button Pressed]");
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        finish();
        overridePendingTransition(com.intuit.time.R.anim.anim_slide_in_right, com.intuit.time.R.anim.anim_slide_out_right);
    }

    /**
     * Applies the theme's colorBackground to the action bar and three icon backgrounds,
     * textColorPrimary to the title, then toolbarIconColor as tint or text color of the icons and
     * text buttons. devColorLeftIcon runs in between and reads the left layout's tag, which must
     * already be set.
     */
    protected void resetNavigationBarColor() {
        ActionBar bar = getSupportActionBar();
        Toolbar toolbar = (Toolbar) findViewById(com.intuit.time.R.id.toolbar);

        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        ImageView addIcon = toolbar.findViewById(R.id.toolbar_addIcon);
        ImageView locationPinIcon = toolbar.findViewById(R.id.toolbar_locationPinIcon);
        Button textIcon = toolbar.findViewById(R.id.toolbar_textIcon);
        Button secondTextIcon = toolbar.findViewById(R.id.toolbar_secondTextIcon);
        SearchView searchIconButton = toolbar.findViewById(R.id.toolbar_searchIcon);
        ImageView searchIcon = (ImageView) searchIconButton.findViewById(com.qualtrics.R.id.search_button);
        Button saveIcon = toolbar.findViewById(R.id.toolbar_saveIcon);
        ImageView editIcon = toolbar.findViewById(R.id.toolbar_editIcon);
        ImageView moreIcon = toolbar.findViewById(R.id.toolbar_moreIcon);
        ImageView shareIcon = toolbar.findViewById(R.id.toolbar_shareIcon);
        ImageView deleteIcon = toolbar.findViewById(R.id.toolbar_deleteIcon);

        int color = UIHelper.resolveColorFor(this, android.R.attr.colorBackground);
        if (bar != null) {
            bar.setBackgroundDrawable(new ColorDrawable(color));
        }

        searchIcon.setBackgroundColor(color);
        editIcon.setBackgroundColor(color);
        moreIcon.setBackgroundColor(color);
        toolbarTitle.setTextColor(UIHelper.resolveColorFor(this, android.R.attr.textColorPrimary));
        devColorLeftIcon();

        color = UIHelper.resolveColorFor(this, R.attr.toolbarIconColor);

        addIcon.setColorFilter(color);
        locationPinIcon.setColorFilter(color);
        textIcon.setTextColor(color);
        secondTextIcon.setTextColor(color);
        searchIcon.setColorFilter(color);
        saveIcon.setTextColor(color);
        editIcon.setColorFilter(color);
        moreIcon.setColorFilter(color);
        shareIcon.setColorFilter(color);
        deleteIcon.setColorFilter(color);

        // Disabled text buttons get the same toolbarIconColor here as enabled ones; only
        // setActionMenuItemEnabled turns a disabled button gray.
        if (!textIcon.isEnabled()) {
            textIcon.setTextColor(color);
        }

        if (!secondTextIcon.isEnabled()) {
            secondTextIcon.setTextColor(color);
        }
    }

    /**
     * Returning false from both menu callbacks keeps the options menu from being shown; actions
     * live as views inside the toolbar layout instead.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * The home (up) item finishes the activity and is reported as handled; unlike onBackPressed,
     * no slide transition is set. Other ids go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                WLog.INSTANCE.info("Clicked options item");
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * An empty handler with the View signature that layout onClick attributes use; a view given
     * this handler becomes clickable and so absorbs taps.
     */
    public void preventClicks(View view) {
        // Intentionally empty
    }

    /**
     * Only logs which item was tapped. textIcon is logged as the submit time icon, while
     * secondTextIcon and saveIcon, though wired in setupTopBar, reach the default case.
     */
    public void onToolbarItemSelected(View view) {
        switch (view.getId()) {
            case R.id.toolbar_addIcon:
                WLog.INSTANCE.info("User selected add icon");
                break;
            case R.id.toolbar_deleteIcon:
                WLog.INSTANCE.info("User selected delete icon");
                break;
            case R.id.toolbar_locationPinIcon:
                WLog.INSTANCE.info("User selected location pin icon");
                break;
            case R.id.toolbar_shareIcon:
                WLog.INSTANCE.info("User selected share icon");
                break;
            case R.id.toolbar_textIcon:
                WLog.INSTANCE.info("User selected submit time icon");
                break;
            default:
                WLog.INSTANCE.info("Unknown toolbar item selected");
                break;
        }
    }

    /**
     * Empty hook run from onResume, sync completion, several broadcasts and the profile-image
     * event; every call from this class happens on the main thread, and an override must cope with
     * being called many times.
     */
    public void repaint() {
    }

    public void setLeftToolbarItemIconVisibility(int visibility) {
        Toolbar toolbar = findViewById(com.intuit.time.R.id.toolbar);
        ImageView leftIcon = toolbar.findViewById(R.id.toolbar_leftIcon);
        leftIcon.setVisibility(visibility);
    }

    // This method checks if the user has an active timesheet to know when to set the Root View Account Icon for clocked in status
    public void setLeftToolbarItemIcon(boolean rootView, LeftIconType leftIconType) {
        int loggedInUserId = UserService.getLoggedInUserId();
        boolean shouldDrawOnBreakIndicator = dataHelper.isUserOnBreak(loggedInUserId);
        // Being on break also counts as clocked in, so the on-break flag forces the clocked-in
        // flag true; the next overload then shows only the on-break dot.
        boolean shouldDrawClockedInIndicator = shouldDrawOnBreakIndicator || BrivaDorTimesheet.isUserOnTheClock(loggedInUserId);

        setLeftToolbarItemIcon(rootView, leftIconType, shouldDrawClockedInIndicator, shouldDrawOnBreakIndicator);
    }

    // Draws the left icon, showing the root view's Account Icon with the given clocked in / on break status
    public void setLeftToolbarItemIcon(boolean rootView, LeftIconType leftIconType, boolean shouldDrawClockedInIndicator, boolean shouldDrawOnBreakIndicator) {
        Toolbar toolbar = findViewById(com.intuit.time.R.id.toolbar);
        LinearLayout leftIconLayout = toolbar.findViewById(R.id.toolbar_leftIconLayout);
        ImageView leftIcon = toolbar.findViewById(R.id.toolbar_leftIcon);

        // Set icon
        if (rootView) {
            // At most one dot shows: clocked in and not on break shows the clocked-in dot, clocked
            // in and on break shows the on-break dot, and not clocked in shows neither even if the
            // on-break flag is true.
            toolbar.findViewById(R.id.toolbar_leftIconUserStatusClockedInIndicator).setVisibility(shouldDrawClockedInIndicator && !shouldDrawOnBreakIndicator ? View.VISIBLE : View.GONE);
            toolbar.findViewById(R.id.toolbar_leftIconUserStatusOnBreakIndicator).setVisibility(shouldDrawClockedInIndicator && shouldDrawOnBreakIndicator ? View.VISIBLE : View.GONE);

            DbUser currentDbUser = UserService.getLoggedInUser();

            String profileImageURL = "";
            if (currentDbUser != null) {
                profileImageURL = currentDbUser.getProfileImageUrl();
                // Loads only for a non-empty URL that differs from lastProfileImageUrl or when the
                // layout is not tagged user_profile; for example, the same URL after a fallback to
                // ic_account still reloads. The tag is compared with equals, so the layout must
                // carry a tag whenever a non-empty URL reaches these checks.
                if (!profileImageURL.isEmpty() && (!lastProfileImageUrl.equals(profileImageURL) || !leftIconLayout.getTag().equals("user_profile"))) {
                    // URL and tag are stored before the asynchronous read, so a repaint that
                    // arrives before it finishes sees both unchanged and does not start a second
                    // read.
                    lastProfileImageUrl = profileImageURL;
                    leftIconLayout.setTag("user_profile");

                    // The cache may answer off the main thread, so the view work is posted with
                    // runOnUiThread.
                    CacheEngine.shared.read(CacheType.USERIMAGE, profileImageURL, new CacheEngine.ReadListener() {
                        public void onReadCompletionHandler(final byte[] data) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // only update while this is the root view
                                    if (!isRootView()) {
                                        return;
                                    }

                                    // A missing image falls back to the default icon; bytes that
                                    // fail to decode leave the icon as it was.
                                    if (data != null) {
                                        setProfilePicture(data);
                                    } else {
                                        setDefaultAccountProfileImage(currentDbUser);
                                    }
                                }
                            });
                        }
                    });
                }
            }

            // Runs right after a read is started, when the tag is already user_profile, so the
            // default is not drawn over a pending load. It is drawn when there is no URL,
            // including when no user is logged in and the URL stays empty.
            if (profileImageURL.isEmpty() || !leftIconLayout.getTag().equals("user_profile")) {
                // fall back to the default image when no profile image is shown
                setDefaultAccountProfileImage(currentDbUser);
            }

            // Removes any tint left by the non-root branch so the profile picture keeps its own
            // colors.
            leftIcon.setColorFilter(null);

            leftIcon.setContentDescription(getResources().getString(R.string.view_profile));
        } else {
            // Hiding everything user profile type
            toolbar.findViewById(R.id.toolbar_leftIconInitialsView).setVisibility(View.GONE);
            toolbar.findViewById(R.id.toolbar_leftIconUserStatusClockedInIndicator).setVisibility(View.GONE);
            toolbar.findViewById(R.id.toolbar_leftIconUserStatusOnBreakIndicator).setVisibility(View.GONE);

            leftIcon.setVisibility(View.VISIBLE);
            // BACK shows the back arrow with the back description; any other type, which here
            // means CANCEL, shows the close icon.
            leftIcon.setImageResource(leftIconType == LeftIconType.BACK ? R.drawable.ic_back_arrow : com.intuit.time.R.drawable.ic_close);
            leftIcon.setContentDescription(getResources().getString(leftIconType == LeftIconType.BACK ? R.string.back : com.intuit.time.R.string.close));

            leftIcon.setColorFilter(null);
            // The filter is cleared and reapplied with SRC_ATOP, which paints toolbarIconColor
            // only over the icon's opaque pixels.
            leftIcon.setColorFilter(UIHelper.resolveColorFor(this, R.attr.toolbarIconColor), PorterDuff.Mode.SRC_ATOP);

            // The tag becomes an Integer drawable id, so later equals checks against ic_account or
            // user_profile fail: devColorLeftIcon leaves the border transparent and a later
            // root-view call reloads the profile image.
            leftIconLayout.setTag(leftIconType == LeftIconType.BACK ? R.drawable.ic_back_arrow : com.intuit.time.R.drawable.ic_close);
        }
    }


    /**
     * Order matters: setLeftToolbarItemIcon sets the left layout's tag before
     * resetNavigationBarColor, whose devColorLeftIcon reads it. The last two steps hide every
     * action item and re-enable textIcon, so a caller must show the items it needs afterwards.
     */
    public void redrawNavigationBar() {
        setLeftToolbarItemIcon(isRootView(), LeftIconType.BACK);
        showToolbarDivider();
        resetNavigationBarColor();
        resetActionMenuItemVisibility();
        resetActionMenuItemEnabled();
    }

    protected Boolean isRootView() {
        // Root view means this activity is the first in its task; that choice picks the profile
        // icon over the back arrow and stops leftToolbarItemPressed from going back.
        return isTaskRoot();
    }

    private void setDefaultAccountProfileImage(DbUser dbUser) {
        Toolbar toolbar = findViewById(com.intuit.time.R.id.toolbar);
        // Returns without change when no toolbar is found.
        if(toolbar != null) {
            LinearLayout tv = toolbar.findViewById(R.id.toolbar_leftIconLayout);
            TextView initials = toolbar.findViewById(R.id.toolbar_leftIconInitialsView);
            ImageButton leftIcon = toolbar.findViewById(R.id.toolbar_leftIcon);

            // Tagging ic_account and clearing lastProfileImageUrl make the next root-view call
            // with a URL start a fresh load.
            tv.setTag("ic_account");
            lastProfileImageUrl = "";

            initials.setVisibility(View.GONE);
            leftIcon.setImageResource(R.drawable.ic_profile_empty);
            leftIcon.setVisibility(View.VISIBLE);
        }
    }

    // Highlights the profile icon border for support users and when dev mode is enabled
    private void devColorLeftIcon() {
        Toolbar toolbar = findViewById(com.intuit.time.R.id.toolbar);
        LinearLayout toolbar_leftIconLayout = toolbar.findViewById(R.id.toolbar_leftIconLayout);
        ImageButton toolbar_leftIconBorderImage = toolbar.findViewById(R.id.toolbar_leftIconBorderImage);
        int color;

        // Support users take precedence: orange border for them, red for other users in dev mode,
        // and transparent otherwise or whenever the tag is neither ic_account nor user_profile, as
        // with the back or close icon.
        boolean isSupport = dataHelper.isSupportUser();
        if (isSupport && (toolbar_leftIconLayout.getTag().equals("ic_account") || toolbar_leftIconLayout.getTag().equals("user_profile"))) {
            color = getResources().getColor(R.color.orange);
            toolbar_leftIconBorderImage.setBackgroundColor(color);
        } else if (DevModeService.INSTANCE.isDevModeEnabled() && (toolbar_leftIconLayout.getTag().equals("ic_account") || toolbar_leftIconLayout.getTag().equals("user_profile"))) {
            color = getResources().getColor(R.color.red);
            toolbar_leftIconBorderImage.setBackgroundColor(color);
        } else {
            color = getResources().getColor(android.R.color.transparent);
            toolbar_leftIconBorderImage.setBackgroundColor(color);
        }
    }

    public void leftToolbarItemPressed(View view) {
        // At the root the tap does nothing; elsewhere it goes through onBackPressed, so the
        // slide-right transition plays too.
        if (!isRootView()) {
            onBackPressed();
        }
    }

    public void setToolbarVisibility(int visibility) {
        Toolbar toolbar = findViewById(com.intuit.time.R.id.toolbar);
        // The toolbar must exist in the current layout; no null check is made.
        toolbar.setVisibility(visibility);
    }

    public void showToolbarDivider() {
        // Tolerates layouts without the divider view, unlike the toolbar helpers, which expect the
        // toolbar to exist.
        View toolbarDivider = findViewById(R.id.activity_layout_toolbar_simple_divider);
        if (toolbarDivider != null) {
            toolbarDivider.setVisibility(View.VISIBLE);
        }
    }

    public void hideToolbarDividers() {
        // Same null tolerance as showToolbarDivider, with GONE so the divider takes no space.
        View toolbarDivider = findViewById(R.id.activity_layout_toolbar_simple_divider);
        if (toolbarDivider != null) {
            toolbarDivider.setVisibility(View.GONE);
        }
    }

    private void resetActionMenuItemVisibility() {
        // Hides every known action item, including the button container and the compose container.
        setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_textIcon, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_secondTextIcon, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_addIcon, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_locationPinIcon, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_searchIcon, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_saveIcon, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_editIcon, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_moreIcon, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_shareIcon, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_deleteIcon, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_refreshIcon, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_reorderIcon, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_barcodeIcon, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_personAddIcon, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_filter, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_archived, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_printer, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_benefit_feedback, View.GONE);
        setActionMenuItemVisibility(R.id.toolbar_compose_container, View.GONE);
    }

    private void resetActionMenuItemEnabled() {
        // Only textIcon is re-enabled, which also restores its toolbarIconColor text through
        // setActionMenuItemEnabled.
        setActionMenuItemEnabled(R.id.toolbar_textIcon, true);
    }

    /**
     * An id missing from the toolbar gives a null view, which fails every instanceof check and is
     * left alone, as is any other view type. ImageView is tested first, so an ImageButton matches
     * there, and Button comes before its superclass TextView.
     */
    public void setActionMenuItemVisibility(int id, int visibility) {
        Toolbar toolbar = findViewById(com.intuit.time.R.id.toolbar);
        View view = toolbar.findViewById(id);
        if (view instanceof ImageView) {
            ImageView buttonView = (ImageView) view;
            buttonView.setVisibility(visibility);
        } else if (view instanceof Button) {
            Button buttonView = (Button) view;
            buttonView.setVisibility(visibility);
        } else if (view instanceof LinearLayout) {
            LinearLayout layoutView = (LinearLayout) view;
            layoutView.setVisibility(visibility);
        } else if (view instanceof SearchView) {
            SearchView searchView = (SearchView) view;
            searchView.setVisibility(visibility);
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setVisibility(visibility);
        } else if (view instanceof AppComposeView) {
            AppComposeView appComposeView = (AppComposeView) view;
            appComposeView.setVisibility(visibility);
        }
    }

    /**
     * Enabling also sets clickability and color: a Button turns gray when disabled and back to
     * toolbarIconColor when enabled, and for a SearchView only its inner search_button icon is
     * enabled and tinted. Plain TextViews, other types and missing ids are ignored.
     */
    public void setActionMenuItemEnabled(int id, boolean enabled) {
        Toolbar toolbar = findViewById(com.intuit.time.R.id.toolbar);
        View view = toolbar.findViewById(id);

        if (view instanceof ImageView) {
            ImageView buttonView = (ImageView) view;
            buttonView.setEnabled(enabled);
            buttonView.setClickable(enabled);
        } else if (view instanceof Button) {
            Button buttonView = (Button) view;
            buttonView.setEnabled(enabled);
            buttonView.setClickable(enabled);

            if (!enabled) {
                buttonView.setTextColor(getResources().getColor(com.qualtrics.R.color.gray));
            } else {
                int color = UIHelper.resolveColorFor(this, R.attr.toolbarIconColor);
                buttonView.setTextColor(color);
            }
        } else if (view instanceof LinearLayout) {
            LinearLayout layoutView = (LinearLayout) view;
            layoutView.setEnabled(enabled);
            layoutView.setClickable(enabled);
        } else if (view instanceof SearchView) {
            SearchView searchView = (SearchView) view;
            AppCompatImageView searchIcon = (AppCompatImageView) searchView.findViewById(com.qualtrics.R.id.search_button);
            searchIcon.setEnabled(enabled);
            if (!enabled) {
                searchIcon.setColorFilter(getResources().getColor(com.qualtrics.R.color.gray));
            } else {
                int color = UIHelper.resolveColorFor(this, R.attr.toolbarIconColor);
                searchIcon.setColorFilter(color);
            }
        }
    }

    /**
     * id must name a Button inside the toolbar; any other view type or a missing id fails here.
     */
    public void setTextIconText(int id, String text) {
        Toolbar toolbar = findViewById(com.intuit.time.R.id.toolbar);

        Button textIconButton = toolbar.findViewById(id);

        textIconButton.setText(text);
    }

    /**
     * colorId is a color resource id, not a color value.
     */
    public void setTextIconColor(int id, int colorId) {
        Toolbar toolbar = findViewById(com.intuit.time.R.id.toolbar);

        Button textIconButton = toolbar.findViewById(id);

        textIconButton.setTextColor(getResources().getColor(colorId));
    }

    /**
     * Returns the Button's current text, such as the value last set by setTextIconText.
     */
    public String getTextIconText(int id) {
        Toolbar toolbar = findViewById(com.intuit.time.R.id.toolbar);

        Button textIconButton = toolbar.findViewById(id);

        return textIconButton.getText().toString();
    }

    /**
     * Receives the regular_sync_complete extras; this version ignores both values and only
     * repaints.
     */
    protected void syncComplete(boolean success, int error) {
        repaint();
    }

    protected void syncComplete(boolean success) {
        // Passes error -1, the same default the receiver uses when the intent carries no extras.
        syncComplete(success, -1);
    }

    /**
     * After the first sync, repaints and asks WidgetManager to update every widget type.
     */
    protected void firstSyncFinished() {
        repaint();
        WidgetManager.updateWidget(WidgetType.All);
    }

    /**
     * Hook for the codes this class forwards or does not know; this version goes straight to the
     * superclass handler, and a subclass can override it for its own request codes.
     */
    protected void onFragmentRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Decodes the bytes, scales them to the left icon's layout width and height, clips to a circle
     * and shows the result; a null decode changes nothing. Those layout sizes must be fixed pixel
     * values because they go straight to createScaledBitmap.
     */
    private void setProfilePicture(byte[] data) {
        if (data != null) {
            Bitmap profilePicBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (profilePicBitmap != null) {
                Toolbar toolbar = findViewById(com.intuit.time.R.id.toolbar);
                ImageView leftIcon = toolbar.findViewById(R.id.toolbar_leftIcon);
                toolbar.findViewById(R.id.toolbar_leftIconInitialsView).setVisibility(View.GONE);
                leftIcon.setVisibility(View.VISIBLE);

                Bitmap roundedProfilePicBitmap = UIHelper.clipImageToCircle(Bitmap.createScaledBitmap(profilePicBitmap, leftIcon.getLayoutParams().width, leftIcon.getLayoutParams().height, false));
                BitmapDrawable dr = new BitmapDrawable(BrivaDorMobile.getContext().getResources(), roundedProfilePicBitmap);
                leftIcon.setImageDrawable(dr);
                // The decoded bitmap is recycled only after the scaled, clipped copy has been made
                // and set.
                profilePicBitmap.recycle();
            }
        }
    }

    /**
     * Used in the non-root branch of setLeftToolbarItemIcon: BACK gives the back arrow, CANCEL the
     * close icon.
     */
    public enum LeftIconType {BACK, CANCEL}

    /**
     * Clearing translucent status and adding the system-bar-background flag lets setStatusBarColor
     * take effect. In dark theme only the light-status-bar flag is removed from the current flags;
     * in light theme the flags are replaced outright by light status and navigation bars, dropping
     * any other system UI flags.
     */
    private void colorStatusBar(int color, boolean isModal) {
        Window window = getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);

        boolean darkTheme =  UIHelper.getDarkThemeIsOn();

        if (darkTheme) {
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void setStatusBarColor (int color) {
        // Stores the color and applies it at once through colorStatusBar.
        statusBarColor = color;
        colorStatusBar(color, false);
    }

    public void setStatusBarColorForModal (int color) {
        // Takes the same path as setStatusBarColor, passing true for the modal flag.
        statusBarColor = color;
        colorStatusBar(color, true);
    }
}
