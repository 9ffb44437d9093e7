/*
 * Provides the common base for the app's screens. It wraps each screen's layout inside a shared
 * layout that has a custom toolbar, keeps that toolbar's colours, action icons and left-hand
 * picture or back icon current, and sends refresh events to the subclass's repaint. onCreate sets
 * up crash reporting and the helpers, onStart registers one receiver for the minute tick and for
 * the app's local broadcasts, and onStop or onDestroy removes it. Setting the content view runs
 * setupTopBar, which calls redrawNavigationBar to reset the toolbar to its default state before a
 * subclass adjusts it. Permission results for several request codes are handled here, and the rest
 * go to fragments through onFragmentRequestPermissionsResult.
 */
package com.brivador.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.exceptions.BrivaDorObjectException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.location.BrivaDorLocationHelper;
import com.brivador.android.location.BrivaDorLocationManager;
import com.brivador.android.location.v2.BrivaDorLocationService;
import com.brivador.android.modules.CacheEngine.CacheEngine;
import com.brivador.android.modules.CacheEngine.CacheType;
import com.brivador.android.objects.BrivaDorPreference;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.AlertDialogHelper;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.UIHelper;

import io.fabric.sdk.android.Fabric;

public abstract class BrivaDorActivity extends AppCompatActivity {

    /**
     * Built from the runtime class, so log lines written from a subclass carry the subclass's name
     * rather than this base class's name.
     */
    private final String LOG_TAG = this.getClass().getName();

    protected AlertDialogHelper alertDialogHelper;
    protected DateTimeHelper dateTimeHelper;
    protected BrivaDorDataHelper dataHelper;
    protected BroadcastReceiver broadcastReceiver;
    /**
     * Holds false until onCreate reads the real value from the data helper.
     */
    protected Boolean isUnitTesting = false;
    /**
     * URL of the profile image last requested for the toolbar. setLeftToolbarItemIcon compares
     * against it so the same image is not read again on every redraw.
     * setDefaultAccountProfileImage resets it to empty so the next call reads the image again.
     */
    protected String lastProfileImageUrl = "";

    /**
     * Called on resume, on each minute tick, on the refresh, profile image and location
     * broadcasts, and from syncComplete, so implementations should stay cheap to run repeatedly.
     */
    public abstract void repaint();

    /**
     * Chooses the left icon when no user picture is shown: BACK shows the grey back arrow and
     * CANCEL shows the grey clear icon.
     */
    public enum LeftIconType {
        BACK,
        CANCEL
    }

    // callbacks and lifecycle

    protected void onCreate(Bundle savedInstanceState, String gaTrackScreenName) {
        // This is an overload, not an override of the one-argument onCreate. A subclass must call
        // this variant itself, or crash reporting, the helpers and the opening animation are never
        // set up.
        super.onCreate(savedInstanceState);

        // Crash reporting is started before the user lookup so the name and identifier set below
        // attach to it.
        Fabric.with(this, new Crashlytics());

        // A stored id of 0 means nobody is logged in, and the report is then labelled "Unknown"
        // with an empty identifier. If the id is set but the user record cannot be loaded, neither
        // value is changed.
        int loggedInUserId = BrivaDorUser.getLoggedInUserIdFromPreferencesTable();
        if (loggedInUserId != 0) {
            BrivaDorUser loggedInUser = BrivaDorUser.getLoggedInUser();
            if (loggedInUser != null) {
                String clientUrl = loggedInUser.getClientUrl();
                Crashlytics.setUserName(clientUrl);
                Crashlytics.setUserIdentifier(String.valueOf(loggedInUser.getBrivadorId()));
            }
        } else {
            Crashlytics.setUserName("Unknown");
            Crashlytics.setUserIdentifier("");
        }
        // The data helper must exist before the toolbar is set up or repaint runs, because
        // setLeftToolbarItemIcon and devColorLeftIcon both call it.
        dataHelper = new BrivaDorDataHelper(this);
        dataHelper.gcmRegistrationCheck();

        dateTimeHelper = DateTimeHelper.getInstance();
        alertDialogHelper = new AlertDialogHelper();

        isUnitTesting = dataHelper.isUnitTesting();

        // slide-in transition only on first creation
        if (savedInstanceState == null) {
            // This left slide is reversed by the right slide in onBackPressed.
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new receiver is built on every start and dropped in onStop, so nothing is received
        // while the screen is stopped. The repaint in onResume brings the screen up to date
        // afterwards.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    intent.getAction();
                    // The minute tick and the refresh, profile image and location actions all lead
                    // to the same repaint. Any action not listed is ignored.
                    switch (intent.getAction()) {
                        case Intent.ACTION_TIME_TICK:
                        case "force_refresh":
                        case "user_profile_image_changed":
                        case "location_gathered":
                            repaint();
                            break;
                        case "sync_complete":
                            // When the sender leaves out the "success" extra, the sync is treated
                            // as successful.
                            boolean success = true;
                            if (intent.hasExtra("success")) {
                                success = intent.getBooleanExtra("success", true);
                            }
                            syncComplete(success);
                            break;
                        case "time_offset_unacceptable":
                            // The offset warning is raised only while this screen has window
                            // focus, so only the screen the user is looking at shows it.
                            if (hasWindowFocus()) {
                                alertDialogHelper.createServerTimeOffsetAlertDialog(BrivaDorActivity.this);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        // local broadcast
        IntentFilter filter = new IntentFilter();
        // The minute tick is a system broadcast, so it needs a context registration. The app's own
        // actions go through the local broadcast manager instead. Because the same receiver object
        // is registered both ways, the teardown has to unregister it from both.
        registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        filter.addAction("sync_complete");
        filter.addAction("force_refresh");
        filter.addAction("time_offset_unacceptable");
        filter.addAction("location_gathered");
        filter.addAction("user_profile_image_changed");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repaints on every return to the foreground, which covers any broadcasts that arrived
        // while the receiver was gone.
        repaint();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // An open dialog is cancelled so it is not left attached to a stopped screen.
        if (alertDialogHelper != null && alertDialogHelper.isDialogShowing()) {
            alertDialogHelper.cancelDialog();
        }
        // Both registrations are removed and the field is cleared. After a normal stop, the
        // matching block in onDestroy then skips them; without the null reset that second
        // unregister would throw, because the receiver is no longer registered.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers an onDestroy that arrives while the receiver is still registered.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /** Handles the permission results of the base activity and passes the rest on to fragments. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Cleared first, so the dialog helper sees no pending request whatever the outcome below.
        AlertDialogHelper.isRequestingPermission = false;

        // Codes 600 to 605 and 607 read only the first result. An empty result array means the
        // request was cancelled. Codes 601 and 607 also forward to fragments whether the permission
        // was granted or not. Code 600 does not forward.
        if (grantResults.length == 0 && (requestCode == Flags.FLAG_PERMISSION_LOCATION_BACKGROUND || (requestCode >= Flags.FLAG_PERMISSION_CALL_PHONE && requestCode <= Flags.FLAG_PERMISSION_WRITE_EXTERNAL_STORAGE))) {
            return;
        }
        switch (requestCode) {
            case Flags.FLAG_PERMISSION_LOCATION_BACKGROUND:
                // On a grant, a location fix is forced only when the user is on the clock. The
                // permission-change check then runs on the grant path only, not on denial.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TLog.info(LOG_TAG, "Permission - LOCATION - granted");
                    if (dataHelper.isUserOnTheClock()) {
                        BrivaDorLocationManager.forceLocationUpdate(BrivaDorLocationService.locationEventFirstStart);
                    }
                    // notify of the location permission change
                    BrivaDorLocationHelper.checkForLocationPermissionChange(getApplicationContext());
                } else {
                    TLog.info(LOG_TAG, "Permission - LOCATION - denied");
                    // When tracking is not mandatory, the track_location setting is switched off
                    // in both the app's preference table and the default shared preferences, so
                    // readers of either store see the same value. A save failure is only logged.
                    if (!BrivaDorLocationHelper.isLocationTrackingRequired(this)) {
                        try {
                            TLog.info(LOG_TAG, "Setting 'Track Location' preference to false");
                            BrivaDorPreference preferenceToSet = BrivaDorPreference.getPreference("track_location", "true");
                            preferenceToSet.setValue("false").save();
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                            prefs.edit().putBoolean("track_location", false).apply();
                        } catch (BrivaDorObjectException e) {
                            TLog.error(LOG_TAG, "Error saving track location preference: " + e.toString());
                        }
                    }

                    // After a denial, a false rationale result means the system prompt can no
                    // longer be shown, so the app's own permission dialog is opened instead,
                    // carrying the same request code.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        // Permission denied with checking "Do not ask again".
                        alertDialogHelper.showPermissionRequestDialog(this, permissions[0], Flags.FLAG_PERMISSION_LOCATION_BACKGROUND);
                    }
                }
                break;
            case Flags.FLAG_PERMISSION_LOCATION_FOREGROUND:
                // Unlike the background case, nothing extra happens on a grant. The result is
                // always forwarded to fragments and always followed by the permission-change
                // check, whether granted or denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    TLog.info(LOG_TAG, "Permission - LOCATION - denied");

                    if (!BrivaDorLocationHelper.isLocationTrackingRequired(this)) {
                        try {
                            TLog.info(LOG_TAG, "Setting 'Track Location' preference to false");
                            BrivaDorPreference preferenceToSet = BrivaDorPreference.getPreference("track_location", "true");
                            preferenceToSet.setValue("false").save();
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                            prefs.edit().putBoolean("track_location", false).apply();
                        } catch (BrivaDorObjectException e) {
                            TLog.error(LOG_TAG, "Error saving track location preference: " + e.toString());
                        }
                    }

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        // Permission denied with checking "Do not ask again".
                        alertDialogHelper.showPermissionRequestDialog(this, "android.permission.ACCESS_FINE_LOCATION", Flags.FLAG_PERMISSION_LOCATION_FOREGROUND);
                    }
                }
                onFragmentRequestPermissionsResult(requestCode, permissions, grantResults);
                // notify of any location permission change
                BrivaDorLocationHelper.checkForLocationPermissionChange(getApplicationContext());
                break;
            case Flags.FLAG_PERMISSION_CAMERA:
                // A camera grant is only logged; nothing else runs here.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TLog.info(LOG_TAG, "Permission - CAMERA - granted");
                } else {
                    TLog.info(LOG_TAG, "Permission - CAMERA - denied");
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        // Permission denied with checking "Do not ask again".
                        alertDialogHelper.showPermissionRequestDialog(this, "android.permission.CAMERA", Flags.FLAG_PERMISSION_CAMERA);
                    }
                }
                break;
            case Flags.FLAG_PERMISSION_WRITE_EXTERNAL_STORAGE:
                // A storage grant is likewise only logged.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TLog.info(LOG_TAG, "Permission - EXTERNAL_STORAGE - granted");
                } else {
                    TLog.info(LOG_TAG, "Permission - EXTERNAL_STORAGE - denied");
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        // Permission denied with checking "Do not ask again".
                        alertDialogHelper.showPermissionRequestDialog(this, "android.permission.WRITE_EXTERNAL_STORAGE", Flags.FLAG_PERMISSION_WRITE_EXTERNAL_STORAGE);
                    }
                }
                break;
            case Flags.FLAG_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_STORAGE:
                // The permissions arrive together. The first one denied with no rationale
                // available opens the dialog and the loop stops, so at most one dialog appears. A
                // denial that still allows a rationale shows nothing, and an empty result array
                // simply skips the loop.
                for (int i=0; i<grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            // Permission denied with checking "Do not ask again".
                            alertDialogHelper.showPermissionRequestDialog(this, permissions[i], Flags.FLAG_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_STORAGE);
                            // This break leaves only the for loop; the switch is left by the break
                            // that follows it.
                            break;
                        }
                    }
                }
                break;
            case Flags.FLAG_PERMISSION_CALL_PHONE:
                // A grant opens the dialer with a tel: URI built from the support number in
                // resources. ACTION_DIAL fills in the number and lets the user place the call.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // invoke the dialer
                    String phoneNumber = getResources().getString(R.string.contact_brivador_support_call_us_number);
                    String phoneUri = "tel:" + phoneNumber;
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(phoneUri));
                    startActivity(intent);
                } else {
                    TLog.info(LOG_TAG, "Permission - CALL_PHONE - denied.");
                    // Permission denied with checking "Do not ask again".
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        alertDialogHelper.showPermissionRequestDialog(this, permissions[0], Flags.FLAG_PERMISSION_CALL_PHONE);
                    }
                }
                break;
            case Flags.FLAG_PERMISSION_LOCATION_NEARBY_JOBCODE:
                // Unlike the foreground location case, a denial here leaves the track_location
                // setting untouched.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    TLog.info(LOG_TAG, "Permission - LOCATION - denied");
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        // Permission denied with checking "Do not ask again".
                        alertDialogHelper.showPermissionRequestDialog(this, "android.permission.ACCESS_FINE_LOCATION", Flags.FLAG_PERMISSION_LOCATION_NEARBY_JOBCODE);
                    }
                }
                // Fragments receive the result whether it was granted or denied.
                onFragmentRequestPermissionsResult(requestCode, permissions, grantResults);
                // notify of any location permission change
                BrivaDorLocationHelper.checkForLocationPermissionChange(getApplicationContext());
                break;
            default:
                // call through to fragments
                onFragmentRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // base activity methods

    /** Inflates the given layout into the content container of the activity_base layout. */
    public void setContentView(int layoutResID, @Nullable Bundle savedInstanceState) {
        // The base layout is inflated with no parent, and the screen's own layout is attached into
        // its activity_content frame. The combined tree is then handed to setContentView(View),
        // which also runs setupTopBar.
        RelativeLayout fullView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_base, null);
        FrameLayout activityContainer = (FrameLayout) fullView.findViewById(R.id.activity_content);
        getLayoutInflater().inflate(layoutResID, activityContainer, true);
        setContentView(fullView);
    }

    @Override
    public void setContentView(View view) {
        // The toolbar lives in the base layout, so setupTopBar must run after super.setContentView
        // has attached the views. Any view passed here must therefore contain the toolbar.
        super.setContentView(view);
        setupTopBar();
    }

    private void setupTopBar() {
        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        // setSupportActionBar must come before redrawNavigationBar, because the colouring step
        // reads getSupportActionBar and sets its background.
        setSupportActionBar(toolbar);

        redrawNavigationBar();

        // The built-in title is hidden, and the title text goes into the toolbar_title view, which
        // setTitle also writes.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView titleTextView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleTextView.setText(getTitle());

        SearchView searchTextView = (SearchView) toolbar.findViewById(R.id.toolbar_searchIcon);
        // The search field's text view and close button are reached through the support library's
        // internal view ids inside the SearchView.
        TextView textView = (TextView) searchTextView.findViewById(android.support.design.R.id.search_src_text);
        ImageView closeButton = (ImageView) searchTextView.findViewById(android.support.design.R.id.search_close_btn);
        // COMPLEX_UNIT_PX is used because getDimensionPixelSize already returns pixels, so the
        // size is not scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_body));
        closeButton.setColorFilter(getResources().getColor(R.color.darkGray));
    }

    @Override
    public void setTitle(CharSequence value) {
        // Writes only to the custom title view, in line with the hidden action bar title.
        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        TextView titleTextView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleTextView.setText(value);
    }

    @Override
    public void onBackPressed(){
        TLog.debug(LOG_TAG, "[System Back Button Pressed]");
        if (getWindow() != null)
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.finish();
        // The right-hand slide reverses the left-hand slide used when the screen opened.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown; the toolbar's actions are plain views in
        // the custom layout.
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false here also keeps the options menu from being displayed.
        return false;
    }

    public void colorNavigationBar() {
        // Public entry point for the colour scheme. It currently uses the white scheme, and a
        // subclass can override it to use another.
        colorNavigationBarPlainWhite();
    }

    public void colorNavigationBarPlainWhite() {
        ActionBar actionBar = getSupportActionBar();

        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        TextView titleTextView    = (TextView) toolbar.findViewById(R.id.toolbar_title);
        ImageView addIcon         = (ImageView) toolbar.findViewById(R.id.toolbar_addIcon);
        ImageView locationPinIcon = (ImageView) toolbar.findViewById(R.id.toolbar_locationPinIcon);
        Button textIcon           = (Button)    toolbar.findViewById(R.id.toolbar_textIcon);
        Button secondTextIcon     = (Button)    toolbar.findViewById(R.id.toolbar_secondTextIcon);
        ImageView searchIcon      = (ImageView) ((SearchView) toolbar.findViewById(R.id.toolbar_searchIcon)).findViewById(android.support.design.R.id.search_button);
        Button saveIcon           = (Button)    toolbar.findViewById(R.id.toolbar_saveIcon);
        ImageView editIcon        = (ImageView) toolbar.findViewById(R.id.toolbar_editIcon);
        ImageView moreIcon        = (ImageView) toolbar.findViewById(R.id.toolbar_moreIcon);
        ImageView shareIcon       = (ImageView) toolbar.findViewById(R.id.toolbar_shareIcon);
        ImageView deleteIcon      = (ImageView) toolbar.findViewById(R.id.toolbar_deleteIcon);

        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.TSWhite)));
        searchIcon.setBackgroundColor(getResources().getColor(R.color.TSWhite));

        // The status bar is set to gray while the toolbar itself is white.
        colorStatusBar(getResources().getColor(R.color.gray));

        editIcon.setBackgroundColor(getResources().getColor(R.color.TSWhite));
        moreIcon.setBackgroundColor(getResources().getColor(R.color.TSWhite));

        titleTextView.setTextColor(getResources().getColor(R.color.darkDarkGray));

        // Relies on the left icon layout's tag, which redrawNavigationBar sets through
        // setLeftToolbarItemIcon before calling this colouring step.
        devColorLeftIcon();

        addIcon.setColorFilter(getResources().getColor(R.color.blue));
        locationPinIcon.setColorFilter(getResources().getColor(R.color.blue));
        textIcon.setTextColor(getResources().getColor(R.color.blue));
        secondTextIcon.setTextColor(getResources().getColor(R.color.blue));
        searchIcon.setColorFilter(getResources().getColor(R.color.blue));
        saveIcon.setTextColor(getResources().getColor(R.color.blue));
        editIcon.setColorFilter(getResources().getColor(R.color.blue));
        moreIcon.setColorFilter(getResources().getColor(R.color.blue));
        shareIcon.setColorFilter(getResources().getColor(R.color.blue));
        deleteIcon.setColorFilter(getResources().getColor(R.color.blue));

        // This runs after the blue pass, so disabled text buttons end up gray. Calling
        // setActionMenuItemEnabled later does not recolour them until this method runs again.
        if (!textIcon.isEnabled()) {
            textIcon.setTextColor(getResources().getColor(R.color.gray));
        }
        if (!secondTextIcon.isEnabled()) {
            secondTextIcon.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean processed = true;
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                TLog.info("Test", "Clicked options item");
                // The home item finishes the screen directly, without the slide animation of
                // onBackPressed. Other items go to the superclass, whose return value is passed
                // back.
                finish();
                break;
            default:
                processed = super.onOptionsItemSelected(menuItem);
        }
        return processed;
    }

    public void onToolbarItemSelected(View view) {
        // Only logs which toolbar view was tapped; a subclass that needs real actions overrides
        // this.
        switch (view.getId()) {
            case R.id.toolbar_addIcon:
                TLog.info(LOG_TAG, "User selected add icon");
                break;
            case R.id.toolbar_deleteIcon:
                TLog.info(LOG_TAG, "User selected delete icon");
                break;
            case R.id.toolbar_locationPinIcon:
                TLog.info(LOG_TAG, "User selected location pin icon");
                break;
            case R.id.toolbar_shareIcon:
                TLog.info(LOG_TAG, "User selected share icon");
                break;
            case R.id.toolbar_textIcon:
                TLog.info(LOG_TAG, "User selected submit time icon");
                break;
            default:
                TLog.info(LOG_TAG, "Unknown toolbar item selected");
                break;
        }
    }

    public void setLeftToolbarItemIcon(boolean showPicture, LeftIconType iconType) {
        int loggedInUserId = BrivaDorUser.getLoggedInUserId();
        // Being on break counts as being on the clock, so onClock is true whenever onBreak is
        // true.
        boolean onBreak = dataHelper.isUserOnBreak(loggedInUserId);
        boolean onClock = onBreak || dataHelper.isUserOnTheClock(loggedInUserId);
        setLeftToolbarItemIcon(showPicture, iconType, onClock, onBreak);
    }

    public void setLeftToolbarItemIcon(boolean showPicture, LeftIconType iconType, boolean onClock, boolean onBreak) {
        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        LinearLayout leftIconLayout = (LinearLayout) toolbar.findViewById(R.id.toolbar_leftIconLayout);
        int backDrawableId = R.drawable.ic_arrow_back_grey;
        if (showPicture) {
            // At most one indicator shows. Clocked in shows when onClock is true and onBreak is
            // false, on break shows when both are true, and neither shows when off the clock.
            toolbar.findViewById(R.id.toolbar_leftIconUserStatusClockedInIndicator).setVisibility(onClock && !onBreak ? View.VISIBLE : View.GONE);
            toolbar.findViewById(R.id.toolbar_leftIconUserStatusOnBreakIndicator).setVisibility(onClock && onBreak ? View.VISIBLE : View.GONE);

            String profileUrl = "";

            final BrivaDorUser currentBrivaDorUser = BrivaDorUser.getLoggedInUser();
            if (currentBrivaDorUser != null) {
                profileUrl = currentBrivaDorUser.getProfileImageUrl();
                if (!profileUrl.isEmpty()) {
                    // The layout's tag records what the left icon shows: "user_profile" for a
                    // picture that is loaded or loading, "ic_account" for initials, or a drawable
                    // id for the back or clear icon. A cache read starts only when the URL changed
                    // or the tag is not already "user_profile", so repeated redraws do not read
                    // the image again.
                    if (!lastProfileImageUrl.equals(profileUrl) || !leftIconLayout.getTag().equals("user_profile")) {
                        lastProfileImageUrl = profileUrl;
                        leftIconLayout.setTag("user_profile");
                        // The cache answers through a callback, so the result is posted to the UI
                        // thread before it touches views. Null data falls back to the initials.
                        CacheEngine.shared.read(CacheType.USERIMAGE, profileUrl, new CacheEngine.ReadListener() {
                            @Override
                            public void onReadCompletionHandler(final byte[] data) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (data != null) {
                                            setProfilePicture(data);
                                        } else {
                                            setDefaultAccountProfileImage(currentBrivaDorUser);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
            // Once a read has started, the tag is already "user_profile", so the initials are not
            // drawn over the pending picture. The initials are drawn when there is no user, the
            // URL is empty, or the tag still shows another state. With no user, profileUrl stays
            // "" and the initials view shows "?".
            if (profileUrl.isEmpty() || !leftIconLayout.getTag().equals("user_profile")) {
                setDefaultAccountProfileImage(currentBrivaDorUser);
            }
        } else {
            toolbar.findViewById(R.id.toolbar_leftIconInitialsView).setVisibility(View.GONE);
            toolbar.findViewById(R.id.toolbar_leftIconUserStatusClockedInIndicator).setVisibility(View.GONE);
            toolbar.findViewById(R.id.toolbar_leftIconUserStatusOnBreakIndicator).setVisibility(View.GONE);
            ImageView iconView = (ImageView) toolbar.findViewById(R.id.toolbar_leftIcon);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource((iconType == LeftIconType.BACK) ? R.drawable.ic_arrow_back_grey
                                                                      : R.drawable.ic_clear_grey);
            // backDrawableId is the same drawable used for BACK, so the tag always holds the id of
            // the icon actually shown.
            leftIconLayout.setTag((iconType != LeftIconType.BACK) ? R.drawable.ic_clear_grey : backDrawableId);
        }
    }

    public void redrawNavigationBar() {
        // The task root has no screen to go back to, so it shows the user picture or initials,
        // while other screens show the back arrow. The left icon is set before colorNavigationBar
        // because devColorLeftIcon reads the tag it leaves. Every action item is then hidden, so a
        // screen shows only the items it turns back on after this call.
        setLeftToolbarItemIcon(isTaskRoot(), LeftIconType.BACK);
        showToolbarShadowDivider(true);
        colorNavigationBar();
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
    }

    public void setToolbarVisibility(int visibilityState) {
        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        toolbar.setVisibility(visibilityState);
    }

    public void showToolbarShadowDivider(boolean shouldShow) {
        // Exactly one of the two dividers is visible at a time. Each is looked up in the whole
        // window and skipped when the layout does not have it.
        View shadowDivider = findViewById(R.id.activity_layout_toolbar_shadow_divider);
        View simpleDivider = findViewById(R.id.activity_layout_toolbar_simple_divider);
        if (shadowDivider != null) {
            shadowDivider.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
        if (simpleDivider != null) {
            simpleDivider.setVisibility(shouldShow ? View.GONE : View.VISIBLE);
        }
    }

    public void setActionMenuItemVisibility(int viewIdToHide, int visibilityState) {
        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        View view = toolbar.findViewById(viewIdToHide);
        // Only image views, buttons, linear layouts and search views are changed. Any other view
        // type, or an id not found in the toolbar, is ignored without error.
        if (view instanceof ImageView) {
            ((ImageView)view).setVisibility(visibilityState);
        } else if (view instanceof Button) {
            ((Button)view).setVisibility(visibilityState);
        } else if (view instanceof LinearLayout) {
            ((LinearLayout)view).setVisibility(visibilityState);
        } else if (view instanceof SearchView) {
            ((SearchView)view).setVisibility(visibilityState);
        }
    }

    public void setActionMenuItemEnabled(int viewIdToHide, boolean enabled) {
        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        View view = toolbar.findViewById(viewIdToHide);
        // Uses the same type filter as setActionMenuItemVisibility. Enabling or disabling a text
        // button does not change its colour until colorNavigationBar runs again.
        if (view instanceof ImageView) {
            ((ImageView)view).setEnabled(enabled);
        } else if (view instanceof Button) {
            ((Button)view).setEnabled(enabled);
        } else if (view instanceof LinearLayout) {
            ((LinearLayout)view).setEnabled(enabled);
        } else if (view instanceof SearchView) {
            ((SearchView)view).setEnabled(enabled);
        }
    }

    public void setTextIconText(int itemId, String newText) {
        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        // The id must name a Button inside the toolbar, such as the text icons.
        Button textIcon = (Button) toolbar.findViewById(itemId);
        textIcon.setText(newText);
    }

    public String getTextIconText(int itemId) {
        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        Button textIcon = (Button) toolbar.findViewById(itemId);
        return textIcon.getText().toString();
    }

    public void leftToolbarItemPressed(View view) {
        // Matches redrawNavigationBar: at the task root the left item shows the user picture, so a
        // tap there does nothing.
        if (!isTaskRoot()) {
            onBackPressed();
        }
    }

    // callbacks and handlers

    protected void syncComplete(boolean success) {
        // By default the screen repaints whether or not the sync succeeded; a subclass overrides
        // this to react to a failure.
        repaint();
    }

    protected void onFragmentRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Calls the inherited permission handler directly, bypassing this class's switch, so the
        // result reaches fragments. A subclass can override this to add its own handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void setProfilePicture(byte[] data) {
        if (data != null) {
            // decodeByteArray returns null for bytes it cannot decode, and the icon is then left
            // as it was.
            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bm != null) {
                Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
                ImageView leftIconImageView = (ImageView) toolbar.findViewById(R.id.toolbar_leftIcon);
                (toolbar.findViewById(R.id.toolbar_leftIconInitialsView)).setVisibility(View.GONE);
                leftIconImageView.setVisibility(View.VISIBLE);
                // The bitmap is scaled to the image view's layout width and height, so those must
                // be fixed pixel sizes. The corner radius passed on is density × 100 / 2; on a
                // device with density 3.0 that is 150 px.
                Bitmap bmRounded = Bitmap.createScaledBitmap(bm, leftIconImageView.getLayoutParams().width, leftIconImageView.getLayoutParams().height, false);
                bmRounded = UIHelper.roundCornerImage(bmRounded, bmRounded.getWidth(), bmRounded.getHeight(), BrivaDorMobile.getContext().getResources().getDisplayMetrics().density * 100 / 2);
                leftIconImageView.setImageDrawable(new BitmapDrawable(BrivaDorMobile.getContext().getResources(), bmRounded));
            }
        }
    }

    private void setDefaultAccountProfileImage(BrivaDorUser brivaDorUser) {
        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        LinearLayout leftIconLayout = (LinearLayout) toolbar.findViewById(R.id.toolbar_leftIconLayout);
        TextView leftIconInitialsTextView = (TextView) toolbar.findViewById(R.id.toolbar_leftIconInitialsView);
        // Switches to the initials view: the image is hidden, the layout is tagged "ic_account",
        // and lastProfileImageUrl is cleared so the next call reads the picture again. A null user
        // shows "?".
        toolbar.findViewById(R.id.toolbar_leftIcon).setVisibility(View.GONE);
        leftIconInitialsTextView.setVisibility(View.VISIBLE);
        leftIconLayout.setTag("ic_account");
        lastProfileImageUrl = "";
        leftIconInitialsTextView.setText(brivaDorUser != null ? brivaDorUser.getInitials() : "?");
    }

    private void devColorLeftIcon() {
        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        LinearLayout leftIconLayout = (LinearLayout) toolbar.findViewById(R.id.toolbar_leftIconLayout);
        ImageButton leftIconButton  = (ImageButton) toolbar.findViewById(R.id.toolbar_leftIconBorderImage);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The border colour is chosen in this order: orange for a support user, red when an API
        // override URL is stored in preferences, yellow when the database name contains
        // "sideload", and transparent otherwise. Only the picture and initials states can be
        // coloured; the back and clear icons always get a transparent border.
        if ((dataHelper.isSupportUser() && (leftIconLayout.getTag().equals("ic_account") || leftIconLayout.getTag().equals("user_profile")))) {
            leftIconButton.setBackgroundColor(getResources().getColor(R.color.orange));
        } else if (prefs.getString("application_remember_apiOverrideUrl", null) != null && (leftIconLayout.getTag().equals("ic_account") || leftIconLayout.getTag().equals("user_profile"))) {
            leftIconButton.setBackgroundColor(getResources().getColor(R.color.red));
        } else if (BrivaDorDbHandler.DATABASE_NAME.contains("sideload") && (leftIconLayout.getTag().equals("ic_account") || leftIconLayout.getTag().equals("user_profile"))) {
            leftIconButton.setBackgroundColor(getResources().getColor(R.color.yellow));
        } else {
            leftIconButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    private void colorStatusBar(int color) {
        // Status bar colouring needs API 21 or later, and on older versions this does nothing.
        // Clearing the translucent status flag and adding the system bar backgrounds flag are both
        // needed for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
