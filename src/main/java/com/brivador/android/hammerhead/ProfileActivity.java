/*
 * Shows the signed-in user's profile as a list of rows and handles profile-picture changes, manual
 * sync and sign-out. Row text comes from four index-aligned string-array resources, patched with
 * user, last-sync and version details, and is pushed into the list adapter along with a rounded
 * picture read from the image cache. Choosing or taking a photo passes through permission checks
 * and then an activity result that decodes, rotates, crops and stores the image. Sign-out chains a
 * confirmation, an optional timed location capture and an optional sync through callbacks that
 * share one progress dialog, and then clears the stored credentials.
 */
package com.brivador.android.hammerhead;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brivador.android.BrivaDorActivity;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.adapters.ProfileListAdapter;
import com.brivador.android.api.BrivaDorSyncJob;
import com.brivador.android.api.BrivaDorSyncService;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.interfaces.ChangeUserProfileOnClick;
import com.brivador.android.location.BrivaDorLocationChangedService;
import com.brivador.android.location.BrivaDorLocationHelper;
import com.brivador.android.location.BrivaDorLocationManager;
import com.brivador.android.location.v2.BrivaDorLocationService;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsAction;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.modules.CacheEngine.CacheEngine;
import com.brivador.android.modules.CacheEngine.CacheType;
import com.brivador.android.objects.BrivaDorFile;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.receivers.NotificationBroadcastReceiver;
import com.brivador.android.utils.AlertDialogHelper;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.HelperLibrary;
import com.brivador.android.utils.NotificationHelper;
import com.brivador.android.utils.UIHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class ProfileActivity extends BrivaDorActivity {
    /**
     * getClass().getName() yields the runtime class's fully qualified name, and every log line in
     * this class uses it as the tag.
     */
    public final String LOG_TAG = getClass().getName();

    /**
     * Bundle key for the pending camera output path, so the path survives if the activity is
     * recreated while the camera app is in front.
     */
    private final String SAVEINSTANCEKEY_TAKEN_PHOTO_FILE_LOCATION = "takenPhotoFileLocation";
    /**
     * Profile pictures are cropped to a 300 by 300 square. The height is tied to the width so the
     * crop stays square.
     */
    private final int profileImageWidth = 300;
    private final int profileImageHeight = profileImageWidth;
    /**
     * The adapter is built during field initialisation with this activity as context. Its picture
     * callback opens the change-picture popup anchored to the tapped view.
     */
    public ProfileListAdapter profileListAdapter = new ProfileListAdapter(this, new ChangeUserProfileOnClick() {
        @Override
        public void changeProfilePictureSelected(View view) {
            showUserProfilePictureMenuPopup(view);
        }
    });
    /**
     * Icon of the Sync Now row while its rotation runs. When it is non-null, a manual sync is in
     * progress, and syncComplete relies on that to decide whether a failure alert belongs to the
     * user. onPause and syncComplete reset it to null.
     */
    private ImageView syncNow = null;
    /**
     * Posts the location-gathering timeout. removeCallbacksAndMessages(null) in the location
     * receiver cancels it, and that call is safe to use because this handler posts nothing else in
     * this class.
     */
    private Handler handler = new Handler();
    /**
     * An empty string means no capture is pending. The path is set just before the camera is
     * launched and cleared once onActivityResult has read the file.
     */
    private String takePhotoFileLocationString = "";
    /**
     * True while the sign-out syncing dialog is up. syncComplete checks it so that a failed sync
     * does not stack a failure alert on top of that dialog.
     */
    private boolean showingSyncingDialog = false;
    /**
     * A fresh receiver is created in onStart. Whichever of onStop or onDestroy runs first
     * unregisters it and sets this field to null.
     */
    private BroadcastReceiver profileActivityBroadcastReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "Profile");
        // Slides the screen up on entry. onPause plays the matching slide-down when the activity
        // finishes.
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
        setContentView(R.layout.activity_profile, savedInstanceState);
        // Restores the capture path, so a camera result delivered to a recreated activity can
        // still find the photo file.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVEINSTANCEKEY_TAKEN_PHOTO_FILE_LOCATION))
            takePhotoFileLocationString = savedInstanceState.getString(SAVEINSTANCEKEY_TAKEN_PHOTO_FILE_LOCATION);
        // init looks up views, so it must run after setContentView.
        init();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri targetUri;
        Bitmap targetUriBitmap = null;
        int rotatedDegrees = 0;
        if (resultCode == RESULT_OK) {
            if (requestCode == Flags.FLAG_SELECT_PHOTO_RETURN_RESULT) {
                targetUri = data.getData();
                try {
                    // The stream is closed even when decoding returns null. The rotation is then
                    // read from both the content URI and its path.
                    targetUriBitmap = decodeStreamAndClose(getContentResolver().openInputStream(targetUri));
                    rotatedDegrees = BrivaDorFile.getImageRotation(this, targetUri, targetUri.getPath());
                } catch (FileNotFoundException e) {
                    TLog.error(LOG_TAG, "Exception attempting to apply photo from library for user. Message = " + e.getMessage());
                }
            } else if (requestCode == Flags.FLAG_TAKE_PHOTO_RETURN_RESULT) {
                try {
                    if (!takePhotoFileLocationString.isEmpty()) {
                        // The camera wrote to the path chosen before launch, so the file is opened
                        // directly. The rotation lookup gets no URI, only that path.
                        targetUriBitmap = decodeStreamAndClose(getContentResolver().openInputStream(Uri.fromFile(new File(takePhotoFileLocationString))));
                        rotatedDegrees = BrivaDorFile.getImageRotation(this, null, takePhotoFileLocationString);
                        takePhotoFileLocationString = ""; // the captured file location is no longer needed
                    } else {
                        TLog.error(LOG_TAG, "Error. A file location for the picture is not here!");
                    }
                } catch (FileNotFoundException e) {
                    TLog.error(LOG_TAG, "Exception attempting to apply photo capture for user. Message = " + e.getMessage());
                }
            }
        }

        if (targetUriBitmap != null) {
            // Passes the negated angle, so a measured rotation of 90 is undone by rotating -90.
            targetUriBitmap = BrivaDorFile.rotateImage(targetUriBitmap, -rotatedDegrees);
            // With transform set, the picture is shown at once as a rounded 300 by 300 crop. The
            // square thumbnail is returned unrounded, so the full-size source can be recycled
            // immediately afterwards.
            final Bitmap userProfileBitmap = setProfilePictureWithBitmap(targetUriBitmap, true);
            targetUriBitmap.recycle();
            // Stores the thumbnail as the user's photo. On success it is shown again with
            // transform false, so the square thumbnail itself replaces the rounded preview, posted
            // to the UI thread from the completion callback.
            BrivaDorUser.setCurrentUserPhotoImage(userProfileBitmap, new BrivaDorUser.UserSetProfileImageListener() {
                @Override
                public void completionHandler(boolean success) {
                    if(success)
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setProfilePictureWithBitmap(userProfileBitmap, false);
                            }
                        });
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the spinning sync icon and drops the reference, so a later syncComplete no longer
        // treats the sync as a manual one.
        if(syncNow != null) {
            syncNow.clearAnimation();
            syncNow = null;
        }
        if(isFinishing()){
            // Mirrors the slide-in from onCreate, but only when the activity is really finishing.
            overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Screen tracking runs on every start, not just on creation.
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.USER_PROFILE);

        profileActivityBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A local image-changed broadcast is handled as a successful sync. That stops any
                // icon animation, repaints if the window has focus and clears syncNow.
                if (intent != null) {
                    switch (intent.getAction()) {
                        case "user_profile_image_changed":
                            TLog.info(LOG_TAG, "User profile image has changed. Repainting.");
                            syncComplete(true);
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        // The same receiver is registered twice: with the system for time ticks and with the local
        // broadcast manager for image changes. The switch ignores every action other than the
        // image change.
        registerReceiver(profileActivityBroadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        IntentFilter filter = new IntentFilter();
        filter.addAction("user_profile_image_changed");
        LocalBroadcastManager.getInstance(this).registerReceiver(profileActivityBroadcastReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check makes the cleanup run once, whether onStop or onDestroy gets there first.
        if(profileActivityBroadcastReceiver != null) {
            unregisterReceiver(profileActivityBroadcastReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(profileActivityBroadcastReceiver);
            profileActivityBroadcastReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(profileActivityBroadcastReceiver != null) {
            unregisterReceiver(profileActivityBroadcastReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(profileActivityBroadcastReceiver);
            profileActivityBroadcastReceiver = null;
        }
    }

    @Override
    protected void syncComplete(boolean success) {
        if(syncNow != null)
            syncNow.clearAnimation();
        if (hasWindowFocus()) {
            repaint();
            if (!success && syncNow != null) { // we need to check syncNow because sync complete applies to both the before sign out sync and user hit sync button events
                if (!showingSyncingDialog) {
                    TLog.error(LOG_TAG, "Error occurred during manual sync attempt. Showing sync alert failure dialog.");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertDialogHelper.createSyncFailureAlertDialog(ProfileActivity.this);
                        }
                    });
                }
            }
        }
        syncNow = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        TLog.info(LOG_TAG, "Saving instance state");
        // An empty path is saved too. onCreate restores it as empty, which again means no capture
        // is pending.
        outState.putString(SAVEINSTANCEKEY_TAKEN_PHOTO_FILE_LOCATION, takePhotoFileLocationString);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String [] permissions, @NonNull int[] grantResults)
    {
        // Each granted request carries on with the action that asked for it. Any denial, and any
        // unknown request code, goes to the superclass.
        switch(requestCode){
            case Flags.FLAG_PERMISSION_WRITE_EXTERNAL_STORAGE:
                // This request asks for a single permission, so only the first result is checked.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Intent selectPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(selectPhotoIntent, Flags.FLAG_SELECT_PHOTO_RETURN_RESULT);
                }
                else
                {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            case Flags.FLAG_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_STORAGE:
                // Any single denial defers to the superclass. An empty grantResults array, from an
                // interrupted request, also defers to the superclass.
                if(grantResults.length == 0) {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    return;
                }
                for(int i = 0; i < grantResults.length; i++) {
                    if(grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                        return;
                    }
                }

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Same launch as the popup's direct path. A new timestamped path is stored before
                // launch so onActivityResult can open it, and the camera receives it as a content
                // URI from the FileProvider authority.
                takePhotoFileLocationString = getOutputMediaFileForPhotoCapture();
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.brivador.android.fileprovider", new File(takePhotoFileLocationString)));

                startActivityForResult(cameraIntent, Flags.FLAG_TAKE_PHOTO_RETURN_RESULT);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    public void init() {
        // The footer is added before the adapter is set, which is the order older Android versions
        // require for ListView footers.
        ListView profileList = (ListView) findViewById(R.id.profileList);
        LayoutInflater layoutInflater = (LayoutInflater)  getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = layoutInflater.inflate(R.layout.footer_gradient_card_elevation, null, false);
        profileList.addFooterView(footerView);


        profileList.setAdapter(profileListAdapter);

        // The adapter gets its rows first. The picture comes later, from the asynchronous cache
        // read.
        profileListAdapter.setProfileItems(createProfileItems());
        profileListAdapter.notifyDataSetChanged();

        profileList.setOnItemClickListener(new profileClickListener());
        String profileImageUrl = BrivaDorUser.getLoggedInUser().getProfileImageUrl();
        // Reads the current user's picture from the image cache by URL. The result is applied on
        // the UI thread because the read completes through a callback.
        CacheEngine.shared.read(CacheType.USERIMAGE, profileImageUrl, new CacheEngine.ReadListener() {
            @Override
            public void onReadCompletionHandler(final byte[] data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setProfilePictureWithData(data);
                        // A download starts only when the cache holds nothing and the user has no
                        // unsynchronised local photo. A successful download triggers a repaint
                        // only if the window has focus.
                        if(data == null && !BrivaDorUser.getCurrentUserHasUnsyncronizedProfilePhotoImage())
                        {
                            BrivaDorUser.downloadBrivadorImageForUser(BrivaDorUser.getLoggedInUser(), new BrivaDorUser.UserProfileImageDownloadListener() {
                                @Override
                                public void onDownloadCompletionHandler(final boolean success, VolleyError error) {
                                    // Repaint on the UI thread once the download has succeeded
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (success && hasWindowFocus())
                                                repaint();
                                        }
                                    });
                                }
                            });

                        }
                    }
                });
            }
        });
    }

    private ArrayList<ProfileItem> createProfileItems() {
        // The four resource arrays are index-aligned, so row i takes element i from each one. The
        // click listener also switches on these same positions.
        ArrayList<String> titleStrings = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.profile_title_strings)));
        ArrayList<String> subtitleStrings = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.profile_subtitle_strings)));
        ArrayList<String> icons = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.profile_icons)));
        ArrayList<String> intentToStart = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.profile_intent_to_start)));

        BrivaDorUser user = BrivaDorUser.getLoggedInUser();

        String userFullName = user.getFullName();
        String userName = user.getUsername();
        // Row 1's subtitle becomes "full name (username), company" from the logged-in user.
        subtitleStrings.set(1, userFullName + " (" + userName + "), " + user.getCompanyName());

        // The stored last-sync-up time, written as year-month-day T time with a zone offset, is
        // reformatted as short month, day, weekday and 12-hour time.
        subtitleStrings.set(3, "Last sync: " + this.dateTimeHelper.stringFromDateString(this.dataHelper.getLastSyncUp(), "yyyy-MM-dd'T'HH:mm:ssZ", "MMM d EEE h:mm a"));

        try {
            // If the package lookup fails, row 5 keeps its resource subtitle and the error is
            // logged.
            subtitleStrings.set(5, "Version: " + BrivaDorMobile.getContext().getPackageManager().getPackageInfo(BrivaDorMobile.getContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            TLog.error(LOG_TAG, "ProfileActivity - init - stackTrace: \n" + Log.getStackTraceString(e));
        }

        // A size mismatch is only logged. The loop below still runs for as many rows as there are
        // titles.
        if (!areAllArrayListSameSize(titleStrings.size(), subtitleStrings, icons, intentToStart))
            TLog.error(LOG_TAG, "Array sizes do not match!");

        ArrayList<ProfileItem> profileItems = new ArrayList<>();
        for (int i = 0; i < titleStrings.size(); i++) {
            ProfileItem profileItem = new ProfileItem(titleStrings.get(i), subtitleStrings.get(i), icons.get(i), intentToStart.get(i));
            profileItems.add(profileItem);
        }

        return profileItems;
    }

    @Override
    public void repaint() {
        redrawNavigationBar();
        String profileImageUrl = BrivaDorUser.getLoggedInUser().getProfileImageUrl();
        CacheEngine.shared.read(CacheType.USERIMAGE, profileImageUrl, new CacheEngine.ReadListener() {
            @Override
            public void onReadCompletionHandler(final byte[] data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setProfilePictureWithData(data);
                    }
                });

            }
        });
        profileListAdapter.setProfileItems(createProfileItems());
        profileListAdapter.notifyDataSetChanged();
    }

    /**
     * Each list's int size is compared with the unboxed checkValue, so the check is numeric. With
     * no lists passed in, it returns true.
     */
    private Boolean areAllArrayListSameSize(Integer checkValue, ArrayList<String>... values) {
        for (ArrayList<String> value : values) {
            if (value.size() != checkValue) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns null when the data cannot be decoded. The stream is closed in finally whatever
     * happens, and a failure to close is only logged.
     */
    private Bitmap decodeStreamAndClose(InputStream in) {
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    TLog.error(LOG_TAG, "Exception closing photo stream. Message = " + e.getMessage());
                }
            }
        }
    }

    /**
     * Null data, or bytes that do not decode, produce a null bitmap, which clears the adapter's
     * picture.
     */
    private Bitmap setProfilePictureWithData(byte [] data) {
        Bitmap databasePhotoBitmap = data != null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
        return setProfilePictureWithBitmap(databasePhotoBitmap, true);
    }

    /**
     * With transform set, the bitmap is centre-cropped to 300 by 300 and corner-rounded with a
     * radius of 100 times the density divided by 2. For example, density 2 gives a radius of 100,
     * which is a circle. The crop, not the rounded copy, is returned.
     */
    private Bitmap setProfilePictureWithBitmap(Bitmap bm, boolean transform) {
        if(bm != null) {
            BitmapDrawable bitmapDrawable;
            if(transform) {
                bm = ThumbnailUtils.extractThumbnail(bm, profileImageWidth, profileImageHeight);
                bitmapDrawable = new BitmapDrawable(BrivaDorMobile.getContext().getResources(), UIHelper.roundCornerImage(bm, profileImageWidth, profileImageHeight, 100 * BrivaDorMobile.getContext().getResources().getDisplayMetrics().density / 2));
            }
            else
                bitmapDrawable = new BitmapDrawable(BrivaDorMobile.getContext().getResources(), bm);

            profileListAdapter.setProfilePicture(bitmapDrawable);
        }
        else
            profileListAdapter.setProfilePicture(null);

        profileListAdapter.notifyDataSetChanged();
        return bm;
    }

    private void showUserProfilePictureMenuPopup(View v) {
        // Check if the phone has enough space
        if (!HelperLibrary.checkAvailableStorage()) {
            AlertDialogHelper.createLowStorageAlertDialog(this);
            AnalyticsEngine.shared.trackEvent(AnalyticsAction.DATA, AnalyticsLabel.STORAGE, "Add profile picture failed.  Not enough storage space");
        } else {
            PopupMenu popup = new PopupMenu(this, v);
            MenuInflater inflater = popup.getMenuInflater();
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.popupSelectPhoto:
                            // If permission must be requested, the flow continues in
                            // onRequestPermissionsResult. Otherwise the picker opens straight
                            // away.
                            if (alertDialogHelper.shouldAskForPermission(ProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                alertDialogHelper.askForPermission(ProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Flags.FLAG_PERMISSION_WRITE_EXTERNAL_STORAGE);
                            } else {
                                Intent selectPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(selectPhotoIntent, Flags.FLAG_SELECT_PHOTO_RETURN_RESULT);
                            }
                            break;
                        case R.id.popupTakePhoto:
                            // Taking a photo needs both camera and storage permissions. A single
                            // request covers the two, and its grants are checked together in
                            // onRequestPermissionsResult.
                            if (alertDialogHelper.shouldAskForPermissions(ProfileActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                                alertDialogHelper.askForPermissions(ProfileActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Flags.FLAG_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_STORAGE);
                            } else {
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                takePhotoFileLocationString = getOutputMediaFileForPhotoCapture();
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ProfileActivity.this, "com.brivador.android.fileprovider", new File(takePhotoFileLocationString)));

                                startActivityForResult(cameraIntent, Flags.FLAG_TAKE_PHOTO_RETURN_RESULT);
                            }
                            break;
                        case R.id.popupRemovePhoto:
                            // After a successful removal, the cache is read again for the user's
                            // current image URL. Whatever comes back is shown, and null data
                            // clears the picture.
                            BrivaDorUser.removeCurrentUserPhotoImage(new BrivaDorUser.UserProfileImageDownloadListener() {
                                @Override
                                public void onDownloadCompletionHandler(final boolean success, VolleyError error) {
                                    if (success) {
                                        BrivaDorUser loggedInUser = BrivaDorUser.getLoggedInUser();
                                        String profileImageUrl = loggedInUser.getProfileImageUrl();
                                        TLog.info(LOG_TAG, "Success setting profile image for local user id: " + loggedInUser.getLocalId() + " and image url: " + profileImageUrl);
                                        CacheEngine.shared.read(CacheType.USERIMAGE, profileImageUrl, new CacheEngine.ReadListener() {
                                            @Override
                                            public void onReadCompletionHandler(final byte[] data) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setProfilePictureWithData(data);
                                                    }
                                                });

                                            }
                                        });
                                    } else
                                        TLog.error(LOG_TAG, "Failed or did not attempt to download profile image for local user id: " + BrivaDorUser.getLoggedInUserId() + " and image url: " + BrivaDorUser.getLoggedInUser().getProfileImageUrl());
                                }
                            });
                            break;
                    }
                    // Returns true for any item, marking the click handled even for ids with no
                    // case.
                    return true;
                }
            });
            inflater.inflate(R.menu.popup_change_picture, popup.getMenu());

            // Visibility is recomputed every time the popup opens, so it follows the current photo
            // and cache state.
            popup.getMenu().findItem(R.id.popupRemovePhoto).setVisible(isRemovePhotoOptionVisible());

            popup.show();
        }
    }

    /**
     * Determines if "Remove Photo" option should be visible for user to select. Hidden when the user has the default photo
     * or when a profile image url is set but the image is not cached.
     *
     * @return true if the "Remove Photo" option should be shown
     */
    private boolean isRemovePhotoOptionVisible() {
        boolean currentUserHasDefaultPhotoImage = BrivaDorUser.currentUserHasDefaultPhotoImage();
        if (!currentUserHasDefaultPhotoImage) {
            String profileImageUrl = BrivaDorUser.getLoggedInUser().getProfileImageUrl();
            // A non-default photo with a non-empty URL that is missing from the cache hides the
            // option. A non-default photo that is cached, or has an empty URL, shows it.
            if (!profileImageUrl.isEmpty() && !CacheEngine.shared.exists(CacheType.USERIMAGE, profileImageUrl)) {
                return false;
            }
        }

        return !currentUserHasDefaultPhotoImage;
    }

    /**
     * Only builds a path in the public Pictures directory, of the form IMG_yyyyMMdd_HHmmss.png. It
     * creates no file, and two captures within the same second get the same name.
     */
    public String getOutputMediaFileForPhotoCapture() {
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        String timeStamp = this.dateTimeHelper.stringFromDate(new Date(), "yyyyMMdd_HHmmss");
        String fileName = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".png";

        return fileName;
    }

    /**
     * One profile row. intentToStart holds a fully qualified class name that the click listener
     * resolves with Class.forName.
     */
    public class ProfileItem {
        private String title;
        private String subTitle;
        private String icon;
        private String intentToStart;

        /**
         * Private, so rows are only created by the enclosing activity.
         */
        private ProfileItem(String title, String subTitle, String icon, String intentToStart) {
            this.title = title;
            this.subTitle = subTitle;
            this.icon = icon;
            this.intentToStart = intentToStart;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return this.title;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getSubTitle() {
            return this.subTitle;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIcon() {
            return this.icon;
        }

        public void setIntentToStart(String intentToStart) {
            this.intentToStart = intentToStart;
        }

        public String getIntentToStart() {
            return this.intentToStart;
        }
    }

    /**
     * One step in the sign-out chain. Each step either does its work and then calls the next step,
     * or calls the next step directly.
     */
    public interface ContinuousDialogCallback {
        void next();
    }

    /**
     * Dispatches on row position, not on row content, so the positions here must match the order
     * of the resource arrays. listener holds whichever one-shot local receiver is currently
     * active, either for sync or for location, so every exit path can unregister it.
     */
    private class profileClickListener implements AdapterView.OnItemClickListener {
        /**
         * Only one receiver is held at a time. Each path that ends a step unregisters it and sets
         * it to null before the chain moves on.
         */
        public BroadcastReceiver listener;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps on positions with no item are ignored.
            ProfileItem profileItem = (ProfileItem) profileListAdapter.getItem(position);

            if (profileItem != null) {
                switch (position) {
                    case 0:
                        // Row 0 does nothing here.
                        break;
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                        Class c = null;
                        try {
                            // Rows 1, 2, 4 and 5 start the activity named by the row. If the name
                            // does not resolve, the error is logged and nothing starts.
                            c = Class.forName(profileItem.getIntentToStart());
                        } catch (ClassNotFoundException e) {
                            TLog.error(LOG_TAG, "Class not found! - stackTrace: " + Log.getStackTraceString(e));
                            // if we cannot find the class let's not try and create a new intent
                            break;
                        }
                        Intent intentToStart = new Intent(ProfileActivity.this, c);
                        startActivity(intentToStart);
                        break;
                    case 3: // Sync Now
                        TLog.debug(LOG_TAG, "BEGIN: User selected sync now");

                        // Starts rotating the tapped row's icon and stores that icon in syncNow,
                        // so syncComplete can stop it and knows a failure belongs to this manual
                        // sync.
                        Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sync_now_rotation);

                        ProfileListAdapter.ProfileViewHolder viewHolder = (ProfileListAdapter.ProfileViewHolder) view.getTag();
                        viewHolder.profileIconView.startAnimation(rotation);
                        syncNow = viewHolder.profileIconView;
                        AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.USER_PROFILESYNCNOW, null);

                        Toast.makeText(BrivaDorMobile.getContext(), "Starting Sync...", Toast.LENGTH_SHORT).show();

                        BrivaDorSyncJob brivaDorSyncJob = new BrivaDorSyncJob(getBaseContext());
                        brivaDorSyncJob.forceSync(true);
                        break;
                    case 6: // Sign Out
                        signOut();
                        break;
                    // The override is removed in both branches. Only an override containing
                    // brivador-dev forces a full sign out; otherwise the activity is just
                    // recreated.
                    case 7: // Hidden dev mode so devs can switch between brivador-dev and prod.
                        // commit writes synchronously, so the override is already removed before
                        // the sign-out or the recreate reads preferences.
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        String apiOverrideUrl = prefs.getString("application_remember_apiOverrideUrl", null);
                        if (apiOverrideUrl != null && apiOverrideUrl.contains("brivador-dev")) {
                            prefs.edit().remove("application_remember_apiOverrideUrl").commit();
                            fullSignOut();
                        } else {
                            prefs.edit().remove("application_remember_apiOverrideUrl").commit();
                            recreate();
                        }
                        break;
                    default:
                        TLog.error(LOG_TAG, "Unknown profile index hit");
                        break;
                }
            }
        }

        private void signOut() {
            // Does nothing while a dialog is already showing. The connectivity check is
            // asynchronous, and its result picks the dialog text and later decides whether a sync
            // is attempted.
            TLog.debug(LOG_TAG, "Navigation: User selected 'Sign Out'");
            if (!alertDialogHelper.isDialogShowing()) {
                dataHelper.isConnectedToInternet(new BrivaDorDataHelper.onConnectedToInternet() {
                    @Override
                    public void onConnectedToInternet(final boolean connected) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                        builder.setTitle("Sign out?");
                        if (!connected) {
                            builder.setTitle("Sign out without syncing?");
                            builder.setMessage("Pending changes can’t be synced because there’s no network. Your changes are saved and will be synced the next time you sign in and have a network connection.");
                        }

                        builder.setPositiveButton("Sign Out", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                TLog.info(LOG_TAG, "User confirmed sign out dialog");

                                // Last step: sync before signing out only when online, when
                                // unsynced items exist and when the user is not a support user.
                                // Otherwise sign out immediately.
                                final ContinuousDialogCallback showSyncDialog = new ContinuousDialogCallback() {
                                    @Override
                                    public void next() {
                                        if (connected && dataHelper.unsyncedItems() && !dataHelper.isSupportUser()) { // anyone other than support...
                                            // Before signing out let's perform a sync
                                            BrivaDorSyncJob brivaDorSyncJob = new BrivaDorSyncJob(getBaseContext());
                                            brivaDorSyncJob.forceSync(true);
                                            TLog.info(LOG_TAG, "User has unsynchronized data, performing a sync before full signout...");

                                            // Records whether this call actually showed the
                                            // syncing dialog. If the dialog was already showing,
                                            // the flag stays false.
                                            showingSyncingDialog = showSyncingDialog(new ContinuousDialogCallback() {
                                                @Override
                                                public void next() {
                                                    dialog.dismiss();
                                                    fullSignOut();
                                                }
                                            });
                                        } else {
                                            // nothing to sync first, sign out right away
                                            TLog.info(LOG_TAG, "User has synchronized data, performing sign out");
                                            dialog.dismiss();
                                            fullSignOut();
                                        }
                                    }
                                };

                                // First step: capture location only for a non-support user who is
                                // on the clock, not on a break and required to be tracked. The
                                // capture gets a 15000 ms timeout, and every other case goes
                                // straight to the sync step.
                                final ContinuousDialogCallback showLocationDialog = new ContinuousDialogCallback() {
                                    @Override
                                    public void next() {
                                        if (!dataHelper.isSupportUser() &&
                                                dataHelper.isUserOnTheClock(BrivaDorUser.getLoggedInUserId()) &&
                                                !dataHelper.isUserOnBreak(BrivaDorUser.getLoggedInUserId()) &&
                                                BrivaDorLocationHelper.isLocationTrackingRequired(ProfileActivity.this)) {
                                            TLog.info(LOG_TAG, "User required location services, performing location gathering before syncing/signing out...");

                                            // Before signing out let's perform a location capture
                                            showLocationGatheringDialog(15000, showSyncDialog);
                                        } else {
                                            showSyncDialog.next();
                                        }
                                    }
                                };

                                // A non-cancellable spinner is registered with the helper before
                                // the first step runs, because the location and sync steps both
                                // fetch this dialog through getAlertDialog and rewrite its
                                // message.
                                ProgressDialog pd = new ProgressDialog(ProfileActivity.this);
                                pd.setTitle("Sign out");
                                pd.setCancelable(false);
                                pd.setIndeterminate(true);
                                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                alertDialogHelper.setAlertDialog(pd);
                                showLocationDialog.next();
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // no need to do anything
                            }
                        });
                        // Not cancellable, so only the two buttons can close the prompt.
                        builder.setCancelable(false);
                        alertDialogHelper.showDialog(builder, ProfileActivity.this, false);
                    }
                });
            }
        }

        private void fullSignOut() {
            // Stops location tracking, the alarm, the on-the-clock notification and both services
            // before removing the stored user and token. commit writes these changes synchronously
            // before the data helper performs its own sign-out.
            BrivaDorLocationManager.stopLocationServices(); // we need to stop the location service so that location updates cease
            new NotificationBroadcastReceiver().cancelAlarm(BrivaDorMobile.getContext());

            NotificationHelper.updateOnTheClockStateNotification(BrivaDorMobile.getContext(), false, dataHelper.getTaskTotalActionBarString(BrivaDorUser.getLoggedInUserId()));

            Intent syncServiceIntent = new Intent(BrivaDorMobile.getContext(), BrivaDorSyncService.class);
            BrivaDorMobile.getContext().stopService(syncServiceIntent);
            Intent locationServiceIntent = new Intent(BrivaDorMobile.getContext(), BrivaDorLocationChangedService.class);
            BrivaDorMobile.getContext().stopService(locationServiceIntent);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("current_user");
            editor.remove("apiToken");
            editor.commit();
            dataHelper.userSignOut(BrivaDorMobile.getContext());
        }

        private boolean showSyncingDialog(final ContinuousDialogCallback cb) {
            // Registers a one-shot receiver for the local sync-complete broadcast. Whichever comes
            // first, the broadcast, Skip or Cancel, unregisters it and clears the flag, and the
            // later ones skip the unregister because listener is null.
            listener = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && intent.getAction().equalsIgnoreCase("sync_complete")) {
                        TLog.info(LOG_TAG, "Sync complete, completing syncing dialog.");
                        if(listener != null) {
                            LocalBroadcastManager.getInstance(ProfileActivity.this).unregisterReceiver(listener);
                            listener = null;
                        }
                        showingSyncingDialog = false;
                        cb.next();
                    }
                }
            };
            IntentFilter filter = new IntentFilter("sync_complete");
            LocalBroadcastManager.getInstance(ProfileActivity.this).registerReceiver(listener, filter);

            AlertDialog alertDialog = alertDialogHelper.getAlertDialog();
            alertDialog.setMessage("Syncing data...");
            // Skip continues the chain and signs out without waiting for the sync.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Skip Sync", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TLog.info(LOG_TAG, "User selected 'skip sync' dialog button");
                    if(listener != null) {
                        LocalBroadcastManager.getInstance(ProfileActivity.this).unregisterReceiver(listener);
                        listener = null;
                    }
                    showingSyncingDialog = false;
                    cb.next();
                }
            });
            // Cancel only dismisses the dialog, which ends the chain and leaves the user signed in
            // while the sync already started continues.
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TLog.info(LOG_TAG, "User selected 'Cancel' dialog button");
                    if(listener != null) {
                        LocalBroadcastManager.getInstance(ProfileActivity.this).unregisterReceiver(listener);
                        listener = null;
                    }
                    showingSyncingDialog = false;
                    dialog.dismiss();
                }
            });
            // Returns true only if this call showed the dialog. A dialog that was already visible,
            // for example left over from the location step, returns false.
            boolean showingDialog = false;
            if (!alertDialog.isShowing()) {
                alertDialog.show();
                showingDialog = true;
            }
            return showingDialog;
        }





        private void showLocationGatheringDialog(int timeoutMilli, final ContinuousDialogCallback cb) {
            // The receiver is registered before the forced update, so even a fast location
            // broadcast is caught. On arrival it cancels the pending timeout and moves on to the
            // sync step.
            listener = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && intent.getAction().equalsIgnoreCase("location_gathered")) {
                        if(listener != null) {
                            LocalBroadcastManager.getInstance(ProfileActivity.this).unregisterReceiver(listener);
                            listener = null;
                        }
                        handler.removeCallbacksAndMessages(null);
                        cb.next();
                    }
                }
            };
            IntentFilter filter = new IntentFilter("location_gathered");
            LocalBroadcastManager.getInstance(ProfileActivity.this).registerReceiver(listener, filter);

            // Forces a location update tagged as the sign-out event.
            BrivaDorLocationManager.forceLocationUpdate(BrivaDorLocationService.locationEventSignOut);

            final AlertDialog alertDialog = alertDialogHelper.getAlertDialog();
            alertDialog.setMessage("Gathering location data...");
            if(!alertDialog.isShowing()) {
                alertDialog.show();
            }

            // After timeoutMilli, if the dialog is still showing, location services and the
            // location service are stopped, the receiver is removed and the chain continues
            // without a location.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(alertDialog.isShowing()) {
                        TLog.info(LOG_TAG, "Location timeout occurred, canceling location gathering");
                        BrivaDorLocationManager.stopLocationServices(); // we need to stop the location service so that location updates cease
                        Intent locationServiceIntent = new Intent(ProfileActivity.this, BrivaDorLocationChangedService.class);
                        stopService(locationServiceIntent); // we need to stop the service...
                        if(listener != null) {
                            LocalBroadcastManager.getInstance(ProfileActivity.this).unregisterReceiver(listener);
                            listener = null;
                        }

                        cb.next();
                    }
                }
            }, timeoutMilli);
        }
    }
}
