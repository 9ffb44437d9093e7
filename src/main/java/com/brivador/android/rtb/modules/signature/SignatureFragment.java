/*
 * Shows a timesheet's signature inside a nested fragment and lets the user capture a new one
 * through a modal activity. The arguments choose between two layouts. Only the new layout wires
 * its own tap handler, which opens GetSignatureFragment inside TSMModalActivity and gets the
 * result back in onActivityResult. A returned image is written to the attachments directory as a
 * new BrivaDorFile linked to the timesheet, replacing any earlier one, while a metadata-only
 * result updates the existing record. repaint rebuilds the view from the timesheet's stored
 * signature attachments after a result, when the timesheet id is set, and on sync or refresh
 * broadcasts received between onStart and onStop.
 */
package com.brivador.android.rtb.modules.signature;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.navigation.TSMModalActivity;
import com.brivador.android.rtb.components.BrivaDorNestedFragment;
import com.brivador.android.rtb.modules.files.BrivaDorFile;
import com.brivador.android.rtb.modules.files.BrivaDorFileException;
import com.brivador.android.rtb.modules.settings.FileService;
import com.brivador.android.rtb.modules.timesheetCrud.UpdateNotifier;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

public class SignatureFragment extends BrivaDorNestedFragment {
    private RelativeLayout signatureLayout;
    /**
     * Local id of the signature's BrivaDorFile record, where zero or less means none is known. It
     * is updated when a capture is saved or a stored signature is loaded, and it is kept across
     * recreation through the saved-instance bundle.
     */
    private int localSignatureFileId;
    private final String SAVEINSTANCEKEY_SIGNATURE_LOCAL_FILE_ID = "localFileSignatureFileId";
    /**
     * Set from the arguments in onCreateView. The new layout adds the tap-to-capture handler and
     * the header and edit-text views, and it is required for onActivityResult to act.
     */
    private Boolean useNewLayout = false;
    /**
     * Read only by the new layout's tap handler, which ignores taps while this is false. It starts
     * false, so a caller must call setIsEnabled(true) before capture is possible.
     */
    private Boolean isEnabled = false;
    /**
     * Timesheet whose signature is shown and to which a saved signature file is mapped; loading is
     * skipped unless this is above zero.
     */
    private int localTimesheetId = 0;
    private final String SAVEINSTANCEKEY_TIMESHEET_LOCAL_ID = "localTimesheetId";

    /**
     * Optional callback that is told "signature" after a captured signature or its metadata has
     * been stored.
     */
    private UpdateNotifier updateNotifier = null;
    /**
     * Created in onStart and dropped in onStop, so broadcasts drive repaint only while the
     * fragment is started.
     */
    private BroadcastReceiver broadcastReceiver;

    public SignatureFragment() {
        localSignatureFileId = -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the ids written by onSaveInstanceState; each key is checked, so a missing one
        // leaves the default in place.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_SIGNATURE_LOCAL_FILE_ID)) {
                localSignatureFileId = savedInstanceState.getInt(SAVEINSTANCEKEY_SIGNATURE_LOCAL_FILE_ID);
            }
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_TIMESHEET_LOCAL_ID)) {
                localTimesheetId = savedInstanceState.getInt(SAVEINSTANCEKEY_TIMESHEET_LOCAL_ID);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        useNewLayout = false;
        final Bundle bundle = getArguments();
        // When arguments exist they override the timesheet id restored in onCreate, and a missing
        // "timesheetId" key gives -1, which turns off loading.
        if (bundle != null) {
            useNewLayout = bundle.getBoolean("useNewLayout", false);
            localTimesheetId = bundle.getInt("timesheetId", -1);
        }

        final int layoutId = useNewLayout
                ? R.layout.fragment_signature_new
                : R.layout.fragment_signature;

        // The base class inflates the chosen layout, and the returned view must be a
        // RelativeLayout or the cast fails.
        signatureLayout = (RelativeLayout) super.onCreateView(layoutId, inflater, container);
        layout.setTextIconText(R.id.toolbar_textIcon, getResources().getString(com.intuit.payroll.R.string.cancel));

        if (useNewLayout) {
            // The selector button, the image container and the image share one listener, so
            // tapping any of them starts a capture.
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Editing Disabled.
                    if (!isEnabled) {
                        return;
                    }

                    TLog.info("Clicked on Get Signature");

                    // On API level 28 and below, writing the signature file needs the storage
                    // permission. If it still has to be asked for, the request is made and this
                    // tap ends, so the capture screen opens only on a later tap.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        // get the storage permission required to write files
                        final String[] necessaryFilePermissions = new String[]{
                                FileService.INSTANCE.getNecessaryFilePermission(false),
                        };
                        if (alertDialogHelper.shouldAskForPermissions(layout, necessaryFilePermissions)) {
                            requestPermissions(necessaryFilePermissions,
                                    Flags.FLAG_PERMISSION_WRITE_EXTERNAL_STORAGE);
                            return;
                        }
                    }

                    final Intent intent = new Intent(
                            layout,
                            TSMModalActivity.class
                    );

                    // An existing signature is sent to the capture screen as compressed bytes.
                    // getSignatureImage returns null while the image view is hidden, and in that
                    // case no image extra is added.
                    if (getSignatureImage() != null) {
                        final byte[] imageBytes = BrivaDorFile
                                .getBitmapByteArray(getSignatureImage(), 64000);
                        intent.putExtra("signatureImage", imageBytes);
                    }

                    intent.putExtra("signatureUserName", getSignatureUserName());
                    // The result handler below works with this fragment's own id, not with any id
                    // returned by the capture screen.
                    intent.putExtra("localSignatureFileId", getLocalFileId());
                    intent.putExtra("useNewLayout", true);

                    intent.putExtra(
                            "fragmentClassnameKey",
                            GetSignatureFragment.class.getName()
                    );

                    // Starting from the fragment delivers the result to this fragment's
                    // onActivityResult, and the request code lets it pick out this result.
                    startActivityForResult(intent, Flags.FLAG_SELECT_SIGNATURE_RETURN_RESULT);
                }
            };

            signatureLayout.findViewById(R.id.signatureSelectorButton).setOnClickListener(
                    onClickListener
            );

            signatureLayout.findViewById(R.id.signatureImageLayout).setOnClickListener(
                    onClickListener
            );

            signatureLayout.findViewById(R.id.signatureImage).setOnClickListener(
                    onClickListener
            );
        }

        return signatureLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the new layout starts the capture screen, so results are ignored otherwise. A
        // cancelled result changes nothing, while RESULT_OK repaints even when no image extra came
        // back.
        if (useNewLayout && requestCode == Flags.FLAG_SELECT_SIGNATURE_RETURN_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.hasExtra("signatureImage")) {
                    final String signatureUserName = data.getStringExtra("signatureUserName");
                    final String signatureTimestamp = data.getStringExtra("signatureTimestamp");
                    // Missing coordinates default to -1 and are stored as that value.
                    final double signatureGpsLatitude =
                            data.getDoubleExtra("signatureGpsLatitude", -1);
                    final double signatureGpsLongitude =
                            data.getDoubleExtra("signatureGpsLongitude", -1);

                    setSignatureUserName(signatureUserName);
                    setSignatureTimestamp(signatureTimestamp);

                    // A full result writes a new file, while a metadata-only result keeps the
                    // stored bitmap and updates only its record. Example: id 12 with a new image
                    // deletes file 12 and stores the id of the new record, or -1 if saving failed.
                    if (!data.getBooleanExtra("signatureSaveMetaDataOnly", false)) {
                        final byte[] imageBytes = data.getByteArrayExtra("signatureImage");
                        final Bitmap signatureImage = BitmapFactory.decodeByteArray(
                                imageBytes,
                                0,
                                imageBytes.length
                        );

                        setSignatureImage(signatureImage);
                        // The returned id replaces the old one, so later edits and the saved
                        // instance state refer to the new record.
                        setLocalFileId(saveSignatureFile(
                                getLocalFileId(),
                                signatureImage,
                                signatureUserName,
                                signatureTimestamp,
                                signatureGpsLatitude,
                                signatureGpsLongitude
                        ));
                    } else {
                        saveSignatureMetadata(
                                getLocalFileId(),
                                signatureUserName,
                                signatureTimestamp,
                                signatureGpsLatitude,
                                signatureGpsLongitude
                        );
                    }

                    if (updateNotifier != null) {
                        updateNotifier.notifyChanged("signature");
                    }
                }

                // Reloads from the timesheet's stored attachments, so the view shows what was
                // actually saved.
                repaint();
            }
        }
    }

    // Returns the local Id of the File that the signature was saved to
    private int saveSignatureFile(
            int localSignatureFileId,
            Bitmap signatureBitmap,
            String signatureUserName,
            String signatureTimestamp,
            double signatureGpsLatitude,
            double signatureGpsLongitude
    ) {
        // An id of zero or less means there is no earlier file. Otherwise the old record is loaded
        // and deleted first, and a failure there is only logged, so the new file is still written.
        if (localSignatureFileId > 0) {
            // Delete the existing file.
            BrivaDorFile existingFile = null;
            try {
                existingFile = new BrivaDorFile(getContext(), localSignatureFileId);
                existingFile.delete();
            } catch (BrivaDorFileException ex) {
                TLog.error("saveSignatureFile - stackTrace: \n" + Log.getStackTraceString(ex));
            }
        }

        // A fresh record is created rather than reusing the deleted one, so the saved signature
        // gets a new local id.
        final BrivaDorFile brivadorFile = new BrivaDorFile(getContext());
        brivadorFile.setType("signature");

        // Save the signature bitmap in the attachments directory
        final String fileLocation = BrivaDorFile.createAttachmentsDirectoryAndSaveFile(
                getContext(),
                null,
                signatureBitmap,
                "signature"
        );

        // create the File object using the location that the signature was saved to
        final File signatureFile = new File(fileLocation);

        // The name, and the size below, come from the path the bitmap was written to, so the
        // record matches the file on disk.
        final String fileName = BrivaDorFile.getFileNameFromFileLocation(fileLocation);

        // save file metadata and link to the timesheet
        brivadorFile.setUploadedByUserId(UserService.getLoggedInUser().getApiId());
        brivadorFile.setFileName(fileName);
        brivadorFile.setLocalUri(fileLocation);
        brivadorFile.setActive(true);
        brivadorFile.setSize(signatureFile.length());
        brivadorFile.setLocationLatitude(signatureGpsLatitude);
        brivadorFile.setLocationLongitude(signatureGpsLongitude);
        brivadorFile.setTimeStamp(signatureTimestamp);
        // The signer's name is kept in the description, and loadSignatureFromTimesheet reads it
        // back from there.
        brivadorFile.setDescription(signatureUserName);

        // Stays -1 if saving throws, and the caller then stores -1 as the file id.
        int localSignatureId = -1;
        try {
            localSignatureId = (int) brivadorFile.save();
            boolean isCreatedOffline = false;
            // Maps the new file to the current timesheet, the same id that
            // loadSignatureFromTimesheet uses to look up signature attachments.
            brivadorFile.addFileMappingForTimesheet(localTimesheetId, isCreatedOffline);
        } catch (BrivaDorFileException ex) {
            TLog.error("ViewCurrentTimesheetFragment - saveSignatureFile - stackTrace: \n" +
                    Log.getStackTraceString(ex));
        }

        return localSignatureId;
    }

    /**
     * Updates the location, timestamp and signer name of an existing record without touching its
     * image. It does nothing when the id is zero or less, so a metadata-only result with no stored
     * file saves nothing.
     */
    private void saveSignatureMetadata(
            int localSignatureFileId,
            String signatureUserName,
            String signatureTimestamp,
            double signatureGpsLatitude,
            double signatureGpsLongitude
    ) {
        if (localSignatureFileId > 0) {
            try {

                BrivaDorFile existingBrivaDorFile = new BrivaDorFile(
                        getContext(),
                        localSignatureFileId
                );

                existingBrivaDorFile.setLocationLatitude(signatureGpsLatitude);
                existingBrivaDorFile.setLocationLongitude(signatureGpsLongitude);
                existingBrivaDorFile.setTimeStamp(signatureTimestamp);
                // Besides the new metadata, the record is marked as not synchronized and its
                // modification time is set to now.
                existingBrivaDorFile.setSynchronized(false);
                existingBrivaDorFile.setMTime(new Date());
                existingBrivaDorFile.setDescription(signatureUserName);
                existingBrivaDorFile.save();
            } catch (BrivaDorFileException ex) {
                TLog.error(
                        "ViewCurrentTimesheetFragment - saveSignatureMetadata - stackTrace: \n" +
                                Log.getStackTraceString(ex)
                );
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Pairs with onCreate. The timesheet id saved here is overridden again by the arguments in
        // onCreateView whenever arguments exist.
        outState.putInt(SAVEINSTANCEKEY_SIGNATURE_LOCAL_FILE_ID, localSignatureFileId);
        outState.putInt(SAVEINSTANCEKEY_TIMESHEET_LOCAL_ID, localTimesheetId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A new receiver is made on each start, since onStop discards the previous one.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // Both actions trigger the same reload, and any other action is ignored.
                    switch (intent.getAction()) {
                        case "regular_sync_complete":
                        case "force_refresh":
                            repaint();
                            break;
                    }
                }
            }
        };

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("regular_sync_complete");
        intentFilter.addAction("force_refresh");

        // Registration uses the activity as context, so when no activity is attached the receiver
        // is not registered.
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                    broadcastReceiver, intentFilter
            );
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The reference is cleared only after unregistering, so the next onStart builds and
        // registers a fresh receiver.
        if (broadcastReceiver != null) {
            if (getActivity() != null) {
                LocalBroadcastManager.getInstance(getActivity())
                        .unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
        }
    }

    /**
     * Results, broadcasts and setLocalTimesheetId all refresh the view through this method.
     */
    public void repaint() {
        loadSignatureFromTimesheet();
    }

    public void setLocalTimesheetId(int localTimesheetId) {
        // When the id is above zero the reload reads the view hierarchy, so call this only after
        // onCreateView.
        this.localTimesheetId = localTimesheetId;
        this.repaint();
    }

    /**
     * Disabling hides the selector button and, in the new layout, clears the edit-text field.
     * Enabling only sets the flag and does not show the button again.
     */
    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
        if (!isEnabled) {
            signatureLayout.findViewById(R.id.signatureSelectorButton).setVisibility(View.GONE);

            if (useNewLayout) {
                ((TextView) signatureLayout.findViewById(R.id.signatureEditText)).setText("");
            }
        }
    }

    private void loadSignatureFromTimesheet() {
        // An id of zero or less skips loading and leaves whatever the views already show.
        if (localTimesheetId > 0) {

            List<BrivaDorFile> signatures = BrivaDorFile.getAllActiveTimesheetAttachments(
                    getContext(),
                    localTimesheetId,
                    "signature"
            );

            // More than one match is treated as an error that is logged, and the view is left
            // unchanged. Exactly one match fills the views, and no match hides the signature area
            // in the new layout.
            if (signatures.size() > 1) {
                TLog.error("More than 1 signature has been found for this timesheet. Shouldn't " +
                        "occur!");
            } else if (signatures.size() == 1) {
                BrivaDorFile existingSignatureFile = signatures.get(0);
                // Adopts the stored record's id, so a later capture deletes and replaces this
                // file.
                localSignatureFileId = existingSignatureFile.getLocalId();
                setSignatureUserName(existingSignatureFile.getDescription());
                setSignatureTimestamp(existingSignatureFile.getTimeStamp());
                Bitmap signatureBitmap = null;

                // A non-empty local path means the bitmap is on the device, and it is decoded here
                // on the calling thread. A read failure is logged and leaves the image unset.
                if (existingSignatureFile.getLocalUri() != null &&
                        existingSignatureFile.getLocalUri().length() > 0) {
                    try (InputStream signatureStream =
                                 BrivaDorMobile.getContext().getContentResolver().openInputStream(
                                        Uri.fromFile(new File(existingSignatureFile.getLocalUri()))
                                 )) {
                        signatureBitmap = BitmapFactory.decodeStream(
                                signatureStream, null, new BitmapFactory.Options()
                        );
                        setSignatureImage(signatureBitmap);
                    } catch (IOException ex) {
                        TLog.error("loadSignatureFromTimesheet -  stacktrace: \n" +
                                Log.getStackTraceString(ex));
                    }
                } else {
                    // try to grab the file from the server

                    final ViewGroup.MarginLayoutParams layoutParams =
                            (ViewGroup.MarginLayoutParams) signatureLayout.getLayoutParams();

                    // Otherwise the bitmap is requested through BrivaDorFile, sized by the
                    // container's layout width. The callback may arrive after the fragment is
                    // gone, so it checks that the fragment is still attached before touching the
                    // view.
                    existingSignatureFile.getBitmap(
                            false,
                            false,
                            layoutParams.width,
                            new BrivaDorFile.GetBitmapListener() {
                                @Override
                                public void onCompletionHandler(
                                        final Bitmap bitmapImage,
                                        boolean isDefaultImage
                                ) {
                                    if (getActivity() != null && isAdded()) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                setSignatureImage(bitmapImage);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            });
                }

                // When no signature exists, the branch below hides the header and image container,
                // so they are shown again here.
                if (useNewLayout) {
                    signatureLayout.findViewById(R.id.signatureHeaderText).setVisibility(
                            View.VISIBLE
                    );
                    signatureLayout.findViewById(R.id.signatureImageLayout).setVisibility(
                            View.VISIBLE
                    );
                }
            } else if (useNewLayout) {
                signatureLayout.findViewById(R.id.signatureImageLayout).setVisibility(View.GONE);
                signatureLayout.findViewById(R.id.signatureHeaderText).setVisibility(
                        View.GONE
                );
            }
        }
    }

    public void setVisibility(boolean showFragment) {
        if (!showFragment) {
            signatureLayout.setVisibility(View.GONE);
        } else {
            signatureLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports a signature only while the image view is visible, and setSignatureImage is what
     * makes it visible. The drawable must be a BitmapDrawable for the cast to work.
     */
    public Bitmap getSignatureImage() {
        final ImageView signatureImageView = (ImageView) signatureLayout.findViewById(R.id.signatureImage);

        if (signatureImageView.getVisibility() == View.VISIBLE) {
            return ((BitmapDrawable) signatureImageView.getDrawable()).getBitmap();
        } else {
            return null;
        }
    }

    /**
     * Posts to the UI thread so that callers on other threads, such as the download callback, can
     * use it. It is skipped when the fragment is not attached, and showing an image also hides the
     * selector button.
     */
    public void setSignatureImage(final Bitmap bitmapImage) {
        if (getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageView signatureImageView = (ImageView) signatureLayout
                            .findViewById(R.id.signatureImage);

                    signatureImageView.setVisibility(View.VISIBLE);

                    signatureImageView.setImageBitmap(bitmapImage);

                    // hide the button when we have a signature
                    signatureLayout.findViewById(R.id.signatureSelectorButton).setVisibility(
                            View.GONE
                    );
                }
            });
        }
    }

    public String getSignatureUserName() {
        TextView signatureUserNameTextView = (TextView) signatureLayout.findViewById(R.id.signatureUsernameText);
        return signatureUserNameTextView.getText().toString();
    }

    /**
     * Shows the name view; userName must not be null, since it is trimmed.
     */
    public void setSignatureUserName(String userName) {
        TextView signatureUserNameTextView = (TextView) signatureLayout.findViewById(R.id.signatureUsernameText);
        signatureUserNameTextView.setVisibility(View.VISIBLE);
        signatureUserNameTextView.setText(userName.trim());
    }

    /**
     * Converts the stored timestamp from yyyy-MM-dd'T'HH:mm:ssZ form into month/day/year with a
     * 12-hour time and AM/PM marker for display.
     */
    public void setSignatureTimestamp(String timestamp) {
        TextView signatureTimestampTextView = (TextView) signatureLayout.findViewById(R.id.signatureTimestampText);
        signatureTimestampTextView.setVisibility(View.VISIBLE);

        // In the new layout, setting a timestamp also shows the edit-text field.
        if (useNewLayout) {
            signatureLayout.findViewById(R.id.signatureEditText).setVisibility(View.VISIBLE);
        }

        String formattedTimestamp = DateTimeHelper.getInstance().stringFromDateString(
                timestamp,
                "yyyy-MM-dd'T'HH:mm:ssZ",
                "M/dd/yyyy h:mm a"
        );

        signatureTimestampTextView.setText(formattedTimestamp);
    }

    /**
     * Lets a caller replace the capture handler on the button and the image. The image container
     * keeps the listener set in onCreateView.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        signatureLayout.findViewById(R.id.signatureSelectorButton).setOnClickListener(onClickListener);
        signatureLayout.findViewById(R.id.signatureImage).setOnClickListener(onClickListener);
    }

    /**
     * Returns -1 from the constructor until a file is saved or loaded, and -1 again after a failed
     * save.
     */
    public int getLocalFileId() {
        return localSignatureFileId;
    }

    public void setLocalFileId(int localSignatureFileId) {
        this.localSignatureFileId = localSignatureFileId;
    }

    /**
     * Without a notifier, stored captures are not reported to anyone.
     */
    public void setUpdateNotifier(UpdateNotifier updateNotifier) {
        this.updateNotifier = updateNotifier;
    }
}
